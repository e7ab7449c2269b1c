/*
 * Lets the user create a new service address or edit an existing one, and posts it to the server.
 * onCreate reads a Bundle from the intent. An address_id of "0" means a new address, prefilled
 * with the user's mobile; any other id prefills every field from the bundle. The service address
 * is picked in RequestLocationActivity, whose result supplies the address text and lat/lng. The
 * fields lat, lng and is_default are written by onCreate, onActivityResult and the default-address
 * row, then read by saveAddress. saveAddress validates the inputs, posts them with a bearer token
 * and closes the screen when the server reports success.
 */
package com.calrafen.horseinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAddressActivity extends BaseAct implements OnClickListener {

    private RelativeLayout server_address;
    private TextView title;
    private TextView tv_server_address_value;
    private TextView save;
    private ImageButton spBack;
    private TextView address_mobile;
    private ImageView clear_mobile;
    private TextView address_detail;
    private ImageView clear_address_detail;
    private RelativeLayout re_head;
    /**
     * Latest mobile text, captured in onTextChanged; afterTextChanged reads it to decide whether
     * the clear icon is shown.
     */
    private CharSequence temp;
    /**
     * Latest detail-address text, used the same way for the detail field's clear icon.
     */
    private CharSequence temp2;
    /**
     * "0" marks a new address; any other value is the server id of the address being edited and is
     * sent back as the id parameter on save.
     */
    private String address_id;
    private CheckBox default_address;
    /**
     * Coordinates are kept as strings because they are posted as body parameters; they stay empty
     * until edit data or a picked location fills them.
     */
    private String lat = "";
    private String lng = "";
    /**
     * Posted as is_default, holding "1" or "0". Starts as "1", is overwritten from the bundle when
     * editing and is flipped by the default-address row.
     */
    private String is_default = "1";
    private LinearLayout default_address_wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        // The caller must put a Bundle under "bundle" holding address_id; for edits it also
        // carries mobile, address, detail_address, lat and lng as doubles, and is_default.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        address_id = bundle.getString("address_id");
        // address_id must be read before findViewById because the title choice depends on it, and
        // bindListener needs the views found there.
        findViewById();
        bindListener();
        if (!address_id.equals("0")) {
            // Filling the fields after bindListener makes the text watchers fire, so the clear
            // icons appear for non-empty prefilled values.
            address_mobile.setText(bundle.getString("mobile"));
            tv_server_address_value.setText(bundle.getString("address"));
            address_detail.setText(bundle.getString("detail_address"));
            // Doubles become strings here, e.g. 30.25 becomes "30.25"; a missing key yields 0.0
            // and so "0.0".
            lat = bundle.getDouble("lat") + "";
            lng = bundle.getDouble("lng") + "";

            is_default = bundle.getString("is_default");

            if (is_default.equals("1")) {
                default_address.setChecked(true);
            } else {
                default_address.setChecked(false);
            }

        } else {
            // A new address starts with the logged-in user's mobile number.
            bindCurUserInfo();
        }
    }

    /**
     * 控件实例化
     */
    private void findViewById()

    {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        if (address_id.equals("0"))
            title.setText("新建地址");
        else
            title.setText("编辑地址");
        // The shared header's right-hand text view is reused as the save button.
        save = (TextView) findViewById(R.id.tv_ok);
        save.setOnClickListener(this);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);

        address_mobile = (TextView) findViewById(R.id.address_mobile);
        clear_mobile = (ImageView) findViewById(R.id.clear_mobile);
        clear_mobile.setOnClickListener(this);

        address_detail = (TextView) findViewById(R.id.address_detail);
        clear_address_detail = (ImageView) findViewById(R.id.clear_address_detail);
        clear_address_detail.setOnClickListener(this);


        server_address = (RelativeLayout) findViewById(R.id.server_address);
        server_address.setOnClickListener(this);
        tv_server_address_value = (TextView) findViewById(R.id.server_address_value);
        // Both the row and its value text open the location picker, so a tap on either reaches
        // gotoChooseAddress.
        tv_server_address_value.setOnClickListener(this);


        default_address = (CheckBox) findViewById(R.id.default_address);
        default_address_wrapper = (LinearLayout) findViewById(R.id.default_address_wrapper);

    }

    private void bindCurUserInfo() {

        UserInfo info = AppGlobal.getInstance().getUserInfo();

        address_mobile.setText(info.getMobile());
    }

    private void bindListener() {

        // Each watcher stores the new text, then shows the clear icon only while the text is
        // non-empty; tapping the icon sets the text to "" and so hides it again.
        address_mobile.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (temp.length() > 0) {
                    clear_mobile.setVisibility(View.VISIBLE);
                } else {
                    clear_mobile.setVisibility(View.GONE);
                }
            }
        });

        address_detail.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp2 = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (temp2.length() > 0) {
                    clear_address_detail.setVisibility(View.VISIBLE);
                } else {
                    clear_address_detail.setVisibility(View.GONE);
                }
            }
        });


        // Clicks on the whole row, not only on the checkbox, flip the check state and is_default
        // together so the posted value matches what is shown.
        default_address_wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (default_address.isChecked()) {
                    default_address.setChecked(false);
                    is_default = "0";
                } else {
                    default_address.setChecked(true);
                    is_default = "1";
                }
                System.out.println("测试:" + is_default);

            }


        });

    }

    private void readShare() {

        String receiveAddress = SharedPreferencesUtils.getString(this, "receive_address", "");
        String detailedAddress = SharedPreferencesUtils.getString(this, "detailed_address", "");

        if (!receiveAddress.equals("")) {
            lat = SharedPreferencesUtils.getString(this, "receive_Latitude", "");
            lng = SharedPreferencesUtils.getString(this, "receive_Longitude", "");

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.clear_address_detail:
                address_detail.setText("");
                break;
            case R.id.clear_mobile:
                address_mobile.setText("");
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.server_address:
                gotoChooseAddress();
                break;
            case R.id.server_address_value:
                gotoChooseAddress();
                break;
            case R.id.tv_ok:
                saveAddress();
                break;
            default:
                break;
        }

    }

    private void gotoChooseAddress() {
        Intent intent = new Intent(this, RequestLocationActivity.class);
        // The picker answers through onActivityResult, which fills the address text and lat/lng.
        startActivityForResult(intent, CommonConfig.REQUEST_LOCATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo info = AppGlobal.getInstance().getUserInfo();
    }

    private void saveAddress() {

        // Fields are checked in the order mobile, service address, detail. The first empty one
        // shows a dialog and stops the save, with focus moved to it when it is a typed field.
        String mobile = address_mobile.getText().toString();
        String address = tv_server_address_value.getText().toString();
        String detail_address = address_detail.getText().toString();
        if (mobile.equals("")) {
            showDialog("请输入手机号");
            address_mobile.requestFocus();
            return;
        }
        if (address.equals("")) {
            showDialog("请选择服务地址");
            return;
        }
        if (detail_address.equals("")) {
            showDialog("请输入详细地址");
            address_detail.requestFocus();
            return;
        }
        RequestParams params = new RequestParams();
        UserInfo info = AppGlobal.getInstance().getUserInfo();
        // The bearer header is added only when a user and an access token are present; otherwise
        // the request goes out without it.
        if (info != null && info.getAccess_token() != null)
            params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());

        // Only an edit sends id; a new address is posted without it.
        if (!address_id.equals("0")) params.addBodyParameter("id", address_id);

        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("address", address);
        params.addBodyParameter("detail_address", detail_address);

        // lat and lng are sent as whatever strings are held, empty if no location was picked or
        // prefilled.
        params.addBodyParameter("lat", lat);
        params.addBodyParameter("lng", lng);

        params.addBodyParameter("is_default", is_default);

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.SAVE_SERVICES_ADDRESS_URL,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getBaseContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            String str = arg0.result;
                            JSONObject jsonObjR = new JSONObject(str);
                            // The server answers with a JSON object whose boolean data field
                            // signals success; on true the activity closes, on false it stays open
                            // for another try.
                            boolean result = jsonObjR.getBoolean("data");
                            if (result) {
                                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A body without a boolean data field lands here and is only logged;
                            // the user sees no message.
                            e.printStackTrace();
                        }

                    }
                });

    }

    private void showDialog(String content) {
        // A one-button modal used for validation messages; its button dismisses it.
        final Dialog alertDialog = new Dialog(this, R.style.dialog1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.order_alertdialog, null);
        TextView alert_content = (TextView) v.findViewById(R.id.alert_content);
        Button bt_sure = (Button) v.findViewById(R.id.bt_sure);
        alert_content.setText(content);
        bt_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Tapping outside does not close it, so the user closes it with the button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(v);
        alertDialog.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The branch keys on the result code; the extras carry address, lat and lng as strings,
        // replacing any coordinates loaded for an edit.
        if (resultCode == CommonConfig.REQUEST_LOCATION_OK) {

            Bundle bundle = intent.getExtras();
            String address = bundle.getString("address");
            lat = bundle.getString("lat");
            lng = bundle.getString("lng");
            tv_server_address_value.setTextColor(Color.BLACK);
            tv_server_address_value.setText(address);

        }
    }


}
