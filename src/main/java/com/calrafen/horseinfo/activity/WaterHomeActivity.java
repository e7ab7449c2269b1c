/*
 * Runs a home water delivery order form that collects a delivery address with coordinates, phone,
 * water quality, bottle count and a time slot, then posts the order to the server. onCreate fills
 * the address from a re-order bundle or from the server's default address, and it also fills it
 * from any address saved in shared preferences. The address, location and time sub-screens hand
 * their picks back through onActivityResult. That method fills the form and the shared lat/lng
 * strings. Committing validates the form, shows a confirmation dialog, then POSTs and, on success,
 * opens the success screen and finishes. The views, lat, lng and address_id are static so that the
 * static ClearAddress can blank the form.
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.ServiceAddressBean;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.util.BaseUtils;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterHomeActivity extends BaseAct implements View.OnClickListener {

    /**
     * Holds this activity; only the default-address failure toast uses it, while other code uses
     * the inherited mContext.
     */
    private Activity context;
    private RadioGroup act_water_home_quality_rg;
    private RadioButton act_water_home_clearwater, act_water_home_natural_water;
    private LinearLayout act_water_home_address_layout, act_water_home_time_layout, choose_address;
    /**
     * Static so the static ClearAddress method can reach them; they point at the views of the most
     * recently created instance.
     */
    private static TextView act_water_home_address, act_water_home_tv_time, tv_mobile;
    private TextView tv_detail_address, tv_is_default;
    private ImageView act_water_home_plus, act_water_home_subtract, act_water_home_commit_order;
    private static TextView act_water_home_number;
    private static EditText act_water_home_detailed_address, act_water_home_tv_phone;
    private Map<String, String> map = new HashMap<>();
    /**
     * subtype comes from the launching intent's "service_id" and is sent as the order's subtype.
     * stime, starttime and endtime are set only when a time slot comes back from the time picker,
     * and they are posted with the order.
     */
    private String subtype, sub_time, stime, starttime, endtime;
    /**
     * Coordinates kept as strings because they arrive as strings from preferences and bundles, or
     * as doubles turned into text, e.g. 30.5 becomes "30.5".
     */
    private static String lat, lng;
    private Bundle bundle;
    private UserInfo user;
    private static RelativeLayout rl_address;
    private static TextView tv_no_address;
    private int type;
    private RelativeLayout re_head;
    private ImageButton spBack;
    private TextView title;
    /**
     * Id of the address last picked from the address list, "0" until one is picked; ClearAddress
     * compares against it.
     */
    private static String address_id = "0";

    /**
     * The call order matters. getBundle must run before initView because initView prefills the
     * phone from user. initView must run before readShare because readShare writes into the views.
     * The asynchronous default-address reply arrives later and overwrites whatever readShare
     * filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_water_home);
        context = this;
        getBundle();
        initView();
        readShare();
        getData();
        if (AppGlobal.getInstance().iforderagain) {
            OrderAgain();
        }else {
            loadDefaultAddress();
        }
    }

    /**
     * Asks the server for the user's default address and, if one comes back, fills both the
     * summary card and the editable form fields with it.
     */
    private void loadDefaultAddress() {
        RequestParams parames = new RequestParams();
        UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
        // The bearer header is added only when a token exists, so a logged-out user still sends
        // the request without authorization.
        if (userInfo != null && userInfo.getAccess_token() != null) {
            parames.addHeader("Authorization","Bearer " + AppGlobal.getInstance().getUserInfo().getAccess_token());
        }
        HttpUtils httpUtils = new HttpUtils();
        //设置当前请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.DEFAULT_ADDRESS_URL, parames, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(WaterHomeActivity.this.context, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strJson = responseInfo.result;
                // Only the "data" member of the reply is parsed; a null bean means no default
                // address, and the form is left as it was.
                strJson = JsonUtils.getJsonStr(strJson, "data");
                Gson gson = new Gson();
                ServiceAddressBean serviceAddressBean = gson.fromJson(strJson, ServiceAddressBean.class);
                if (serviceAddressBean != null) {
                    tv_is_default.setVisibility(View.VISIBLE);
                    tv_detail_address.setText(serviceAddressBean.getAddress() + " " + serviceAddressBean.getDetail_address());
                    tv_mobile.setText(serviceAddressBean.getMobile());
                    // Concatenating with an empty string turns the numeric coordinates into the
                    // string form the order request sends.
                    lat = serviceAddressBean.getLat()+"";
                    lng = serviceAddressBean.getLng()+"";
                    tv_no_address.setVisibility(View.GONE);
                    rl_address.setVisibility(View.VISIBLE);
                    act_water_home_address.setText(serviceAddressBean.getAddress());
                    act_water_home_tv_phone.setText(serviceAddressBean.getMobile());
                    act_water_home_detailed_address.setText(serviceAddressBean.getDetail_address());
                }
            }
        });
    }

    /**
     * Requires the launching intent to carry extras, since getString is called on them directly;
     * user may be null when nobody is logged in.
     */
    private void getBundle() {
        bundle = getIntent().getExtras();
        subtype = bundle.getString("service_id");
        user = AppGlobal.getInstance().getUserInfo();
    }

    /**
     * Restores the last used address from shared preferences, but only when a non-empty
     * "receive_address" was saved. The shown text is that value followed directly by "l_address",
     * and the detail field gets "detailed_address", which the order confirmation saves.
     */
    private void readShare() {
        String adress = SharedPreferencesUtils.getString(mContext, "receive_address", "");
        String l_address = SharedPreferencesUtils.getString(this, "l_address","");
        String detailed_address = SharedPreferencesUtils.getString(this, "detailed_address","");
        if (!adress.equals("")) {
            act_water_home_address.setText(adress+l_address);
            lat = SharedPreferencesUtils.getString(mContext, "receive_Latitude", "");
            lng = SharedPreferencesUtils.getString(mContext, "receive_Longitude","");
            act_water_home_detailed_address.setText(detailed_address);
        }
    }

    /**
     * Prefills the form from the bundle of a previous order. The global flag is cleared first so
     * the re-order path runs only once, and later launches fall back to the default address.
     */
    private void OrderAgain() {
        AppGlobal.getInstance().iforderagain = false;
        String address = bundle.getString("address");
        act_water_home_address.setText(address);
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
        address = bundle.getString("address");
        String detail_address = bundle.getString("detail_address");
        // The stored address text can contain the detail part, so that part is removed. For
        // example, "Park Road 12 Unit 3" with detail "Unit 3" becomes "Park Road 12".
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(detail_address)) {
            address = address.replace(detail_address, "");
            address = address.trim();
        }
        act_water_home_address.setText(address);
        act_water_home_detailed_address.setText(detail_address);
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
    }

    private void getData() {
    }

    /**
     * Binds every view and registers this activity as the click listener for the layouts, the plus
     * and minus buttons, commit, address choice and back.
     */
    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("太子山冰泉");
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);

        act_water_home_quality_rg = (RadioGroup) findViewById(R.id.act_water_home_quality_rg);
        act_water_home_clearwater = (RadioButton) findViewById(R.id.act_water_home_clearwater);
        act_water_home_natural_water = (RadioButton) findViewById(R.id.act_water_home_natural_water);
        // The two quality buttons set both checked states by hand, so exactly one of them stays
        // checked after any click.
        act_water_home_clearwater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act_water_home_clearwater.setChecked(true);
                act_water_home_natural_water.setChecked(false);
            }
        });
        act_water_home_natural_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act_water_home_clearwater.setChecked(false);
                act_water_home_natural_water.setChecked(true);
            }
        });

        act_water_home_address_layout = (LinearLayout) findViewById(R.id.act_water_home_address_layout);
        act_water_home_address_layout.setOnClickListener(this);
        act_water_home_address = (TextView) findViewById(R.id.act_water_home_address);
        act_water_home_detailed_address = (EditText) findViewById(R.id.act_water_home_detailed_address);
        act_water_home_tv_phone = (EditText) findViewById(R.id.act_water_home_tv_phone);
        // The phone field starts with the account's mobile number when a user is logged in; a
        // default or picked address later replaces it.
        if (user!= null) {
            act_water_home_tv_phone.setText(user.getMobile());
        }

        act_water_home_time_layout = (LinearLayout) findViewById(R.id.act_water_home_time_layout);
        act_water_home_time_layout.setOnClickListener(this);
        act_water_home_tv_time = (TextView) findViewById(R.id.act_water_home_tv_time);
        act_water_home_plus = (ImageView) findViewById(R.id.act_water_home_plus);
        act_water_home_plus.setOnClickListener(this);

        act_water_home_number = (TextView) findViewById(R.id.act_water_home_number);
        act_water_home_subtract = (ImageView) findViewById(R.id.act_water_home_subtract);
        act_water_home_subtract.setOnClickListener(this);
        act_water_home_commit_order = (ImageView) findViewById(R.id.act_water_home_commit_order);
        act_water_home_commit_order.setOnClickListener(this);
        choose_address = (LinearLayout) findViewById(R.id.choose_address);
        choose_address.setOnClickListener(this);
        tv_no_address = (TextView) findViewById(R.id.no_address);
        rl_address = (RelativeLayout) findViewById(R.id.address);
        tv_mobile = (TextView) findViewById(R.id.mobile_num);
        tv_is_default = (TextView) findViewById(R.id.is_default);
        tv_detail_address = (TextView) findViewById(R.id.detail_address_text);
    }
    /**
     * When 1, the confirmation summary shows an immediate-visit label instead of the chosen slot
     * text; it starts at 0.
     */
    private int ifindoor = 0;

    @Override
    public void onClick(View v) {
        // Re-reads the user on every click so that a login made after onCreate is seen by the time
        // and commit branches.
        user = AppGlobal.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.act_water_home_address_layout:
                startActivityForResult(new Intent(mContext, RequestLocationActivity.class), 5);
                break;
            case R.id.act_water_home_commit_order:
                String address = act_water_home_address.getText().toString().trim();
                String mobile = act_water_home_tv_phone.getText().toString().trim();
                String detail_address = act_water_home_detailed_address.getText().toString().trim();
                String time = act_water_home_tv_time.getText().toString().trim();
                // Checks run in order (detail address, then phone format, then time) and only the
                // first failure is shown; the located address text itself is not checked.
                boolean isMobile = BaseUtils.isMobile(mobile);
                if (TextUtils.isEmpty(detail_address)) {
                    showDialog("请填写详细地址");
                } else if (!isMobile) {
                    showDialog("请填写正确手机号");
                } else if (TextUtils.isEmpty(time)) {
                    showDialog("请选择配送时间");
                } else {
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    // This local map shadows the field and holds only the summary shown in the
                    // confirmation dialog; the server request is built separately below.
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "送水到家");
                    map.put("location", address);
                    if (act_water_home_clearwater.isChecked()) {
                        // Clear water maps to quality "1" and natural water to "2"; the same rule
                        // sets sub_child_id in the request.
                        map.put("quality", "1");
                    } else {
                        map.put("quality", "2");
                    }
                    map.put("count", act_water_home_number.getText().toString().trim());
                    if (ifindoor == 1) {
                        map.put("time", "立即上门");
                    } else {
                        map.put("time", act_water_home_tv_time.getText().toString());
                    }

                    AlertDialogUtil.waterHomeCommit(dialog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saving the detail address here is what lets readShare restore it the
                            // next time the screen opens.
                            SharedPreferencesUtils.saveString(mContext,"detailed_address",detail_address);
                            RequestParams parames = new RequestParams();
                            UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
                            if (userInfo != null && userInfo.getAccess_token() != null) {
                                parames.addHeader("Authorization","Bearer " + AppGlobal.getInstance().getUserInfo().getAccess_token());
                            }
                            parames.addBodyParameter("subtype", subtype);
                            // uid comes from the user re-read at the start of onClick.
                            parames.addBodyParameter("uid", user.getId());
                            parames.addBodyParameter("sub_child_id", act_water_home_clearwater.isChecked()?"1":"2");
                            parames.addBodyParameter("address", act_water_home_address.getText().toString().trim());
                            parames.addBodyParameter("count", act_water_home_number.getText().toString().trim());
                            parames.addBodyParameter("detail_address", act_water_home_detailed_address.getText().toString().trim());
                            parames.addBodyParameter("useflag", "0");
                            parames.addBodyParameter("mobile", act_water_home_tv_phone.getText().toString().trim());
                            parames.addBodyParameter("lat", lat);
                            parames.addBodyParameter("lng",lng);
                            parames.addBodyParameter("stime",stime);
                            parames.addBodyParameter("starttime",starttime);
                            parames.addBodyParameter("endtime",endtime);
                            HttpUtils httpUtils = new HttpUtils();
                            // The send is asynchronous, so the confirmation dialog is dismissed
                            // right away, before any reply arrives.
                            httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.IP+"/index.php?m=MobileApi&c=order&a=createorder", parames, new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                                        String code = jsonObject.getString("code");
                                        // Code "1002" shows the server's message and keeps the
                                        // form open. Any other code is treated as success, which
                                        // opens the success screen with a summary and finishes
                                        // this activity.
                                        if (code.equals("1002")) {
                                            Toast.makeText(mContext,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent(mContext, SuccessOrderAct.class);
                                            intent.putExtra("uid", AppGlobal.getInstance().getUserInfo().getId());
                                            intent.putExtra("name", "送水到家");
                                            intent.putExtra("type", subtype);
                                            intent.putExtra("text", "订单已受理");
                                            intent.putExtra("code", "客服派单中");
                                            intent.putExtra("stime", act_water_home_tv_time.getText().toString());
                                            intent.putExtra("address", act_water_home_address.getText().toString());
                                            intent.putExtra("subtype", act_water_home_clearwater.isChecked()?"纯净水":"天然水");
                                            intent.putExtra("count", act_water_home_number.getText().toString().trim());
                                            startActivity(intent);
                                            mContext.finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            dialog.dismiss();
                        }
                    }, map);
                }
                break;
            case R.id.act_water_home_plus:
                // The count is kept only as the label text and parsed on each click; there is no
                // upper limit.
                Integer intNum = Integer.parseInt(act_water_home_number.getText().toString());
                Integer plus = intNum+1;
                act_water_home_number.setText(""+plus);
                break;
            case R.id.act_water_home_subtract:
                Integer intNum2 = Integer.parseInt(act_water_home_number.getText().toString());
                Integer subtract = intNum2-1;
                // The decrement is skipped when it would reach 0, so from 1 the count stays 1,
                // while from 3 it becomes 2.
                if (subtract != 0) {
                    act_water_home_number.setText(""+subtract);
                }
                break;
            case R.id.act_water_home_time_layout:
                // A time can be chosen only after the detail address is filled in. A logged-out
                // user is sent to mobile binding instead, and otherwise the subtype and
                // coordinates go to the time picker.
                if (TextUtils.isEmpty(act_water_home_detailed_address.getText().toString().trim())) {
                    showDialog("请选择服务地址");
                } else {
                    if (user == null) {
                        startActivity(new Intent(mContext, BindingMobileActivity.class));
                    } else {
                        Intent intent = new Intent(this, WaterHomeTimeActivity.class);
                        intent.putExtra("subtype", subtype);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        startActivityForResult(intent, CommonConfig.REQUEST_TIME);
                    }
                }
                break;
            case R.id.choose_address:
                // The "from" marker travels inside a nested bundle under "address_bundle" rather
                // than as a top-level extra.
                Intent intent = new Intent(this, AddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "water");
                intent.putExtra("address_bundle", bundle);
                startActivityForResult(intent, CommonConfig.REQUEST_ADDRESS);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }
    /**
     * Branches on resultCode, not requestCode, so each sub-screen is recognised by the result it
     * returns; data must be non-null for the three handled codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 2: delivery time chosen, 11: address picked from the address list, 6: located address
        switch (resultCode) {
            case CommonConfig.REQUEST_TIME_OK:
                Bundle b = data.getExtras();
                ServiceMonthTimeBean serviceMonthTimeBean = (ServiceMonthTimeBean) b.getSerializable("time");
                // A position of -1 means no slot was returned and the previous time stays.
                // Otherwise date D with hours 09:00 to 11:00 shows as "D 09:00-11:00" and fills
                // stime, starttime and endtime.
                int position = data.getIntExtra("position",-1);
                if (position != -1) {
                    ServiceMonthTimeBean.HoursBean hoursBean = serviceMonthTimeBean.getHours().get(position);
                    act_water_home_tv_time.setText(serviceMonthTimeBean.getDate()+" "+ hoursBean.getStart_time()+"-"+ hoursBean.getEnd_time());
                    stime = serviceMonthTimeBean.getDate();
                    starttime = hoursBean.getStart_time();
                    endtime = hoursBean.getEnd_time();
                }
                break;
            case CommonConfig.REQUEST_ADDRESS_OK:
                Bundle bundle = data.getExtras();
                String address = bundle.getString("address");
                String detail_address = bundle.getString("detail_address");
                String mobile = bundle.getString("mobile");
                String is_default = bundle.getString("is_default");
                // Coordinates come as doubles here; a missing key reads as 0.0 and becomes "0.0".
                String slat = bundle.getDouble("lat")+"";
                String slng = bundle.getDouble("lng")+"";
                act_water_home_address.setText(address);
                act_water_home_tv_phone.setText(mobile);
                act_water_home_detailed_address.setText(detail_address);
                lat = slat;
                lng = slng;
                address_id = bundle.getString("address_id");
                // The time text is cleared whenever the address changes, so a slot must be picked
                // again with the new coordinates before committing.
                act_water_home_tv_time.setText("");

                tv_no_address.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
                tv_mobile.setText(mobile);
                // is_default must be present in the result, since equals is called on it; "1"
                // shows the default tag.
                if (is_default.equals("1")) {
                    tv_is_default.setVisibility(View.VISIBLE);
                } else {
                    tv_is_default.setVisibility(View.GONE);
                }
                tv_detail_address.setText(address+" "+detail_address);
                break;
            // A located address replaces only the address text and coordinates; the phone and
            // detail fields keep their current values.
            case CommonConfig.REQUEST_LOCATION_OK:
                Bundle bundle2 = data.getExtras();
                String address2 = bundle2.getString("address");
                lat = bundle2.getString("lat");
                lng = bundle2.getString("lng");
                act_water_home_address.setText(address2);
                act_water_home_tv_time.setText("");
                break;
        }
    }

    /**
     * Shows a one-button message dialog; touching outside does not close it, so only the button
     * dismisses it.
     */
    private void showDialog(String str) {
        final Dialog alertDialog = new Dialog(mContext, R.style.dialog1);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.order_alertdialog, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.alert_content);
        Button bt_sure = (Button) dialogView.findViewById(R.id.bt_sure);
        tv_content.setText(str);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(dialogView);
        alertDialog.show();
    }

    /**
     * Blanks the form and shows the no-address state, but only when id matches the address last
     * picked from the list. A default or located address keeps address_id at its previous value,
     * so those are not cleared. id must be non-null, and the chosen time is left as is.
     */
    public static void ClearAddress(String id) {
        if (id.equals(address_id)) {
            act_water_home_address.setText("");
            act_water_home_tv_phone.setText("");
            act_water_home_detailed_address.setText("");
            lat = "";
            lng = "";
            tv_no_address.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
            tv_mobile.setText("");
        }
    }
}
