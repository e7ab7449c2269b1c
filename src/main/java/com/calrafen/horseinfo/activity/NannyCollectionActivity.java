/*
 * Second booking step: it takes the TableInfoBean and type from NannyCharacterActivity. For type
 * "124" it shows service-duration choices. For any other type it shows due-date choices, plus a
 * province and city picker fed by a list fetched at startup. On submit it rebuilds form fields
 * from the choice flags carried in the bean and from its own grid. It then checks the grid
 * selection, the city (non-"124" only), name and phone, and POSTs to one of two submit URLs. A
 * success response opens an order-result web page.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.TableAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.ProvincesBean;
import com.calrafen.horseinfo.bean.TableInfoBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.BaseUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortanor.ProvincesWheelPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保姆时间选择信息
 */

public class NannyCollectionActivity extends BaseAct implements View.OnClickListener {

    /**
     * Booker name and phone inputs. act_nanny_collection shows the picked "province city" text.
     */
    private EditText act_nanny_collection_name, act_nanny_collection_phone;
    private TextView act_nanny_collection;
    private GridView act_nanny_collection_dates;
    private TableAdapter tableAdapter;
    /**
     * Deserialized from the previous screen. Its lists already hold that screen's choice flags.
     */
    private TableInfoBean tableInfoBean;
    /**
     * Set only by the picker callback. Both must be non-null before a non-"124" submit can go out.
     */
    private ProvincesBean provincesBean;
    private ProvincesBean.CityBean cityBean;
    /**
     * Stays null until the province request succeeds and parses. The picker refuses to open while
     * it is null.
     */
    private ArrayList<ProvincesBean> provincesBeans;
    /**
     * True once a duration or due date is found chosen. It is reset before each validation and
     * again before sending.
     */
    private boolean isChooseData = false;
    private String type; // 标记月嫂或保姆
    /**
     * Only one dialog is kept. A showing one is dismissed before a new one is built.
     */
    private ProvincesWheelPickerDialog pickerDialog;
    private LinearLayout act_nanny_collection_layout;
    private ImageButton spBack;
    private TextView title;
    private RelativeLayout re_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nanny_collection);
        // getBundle must run first, because initView uses both type and tableInfoBean.
        getBundle();
        initView();
        getData();
    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        // 状态栏透明  
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.act_nanny_collection_submit)).setOnClickListener(this);
        act_nanny_collection_name = (EditText) findViewById(R.id.act_nanny_collection_name);
        act_nanny_collection_phone = (EditText) findViewById(R.id.act_nanny_collection_phone);
        act_nanny_collection = (TextView) findViewById(R.id.act_nanny_collection);
        act_nanny_collection_dates = (GridView) findViewById(R.id.act_nanny_collection_dates);
        tableAdapter = new TableAdapter(mContext);
        act_nanny_collection_dates.setAdapter(tableAdapter);
        // "124" shows service_month_scopes in 4 columns, and the other flow shows due_dates in 3.
        // A null bean leaves the grid empty but still sets the column count.
        if (type.equals("124")) { // 保姆
            if (tableInfoBean != null) {
                tableAdapter.setData(tableInfoBean.getService_month_scopes());
            }
            act_nanny_collection_dates.setNumColumns(4);
        } else { // 月嫂
            if (tableInfoBean != null) {
                tableAdapter.setData(tableInfoBean.getDue_dates());
            }
            act_nanny_collection_dates.setNumColumns(3);
        }

        TextView act_nanny_collection_dates_text = (TextView) findViewById(R.id.act_nanny_collection_dates_text);
        act_nanny_collection_layout = (LinearLayout) findViewById(R.id.act_nanny_collection_layout);
        if (type.equals("124")) {
            title.setText("保姆");
            act_nanny_collection_dates_text.setText("请选择服务时长(单选)");
            // The city row is hidden for "124", so no city can be picked there. The "124" submit
            // path does not ask for one.
            act_nanny_collection_layout.setVisibility(View.GONE);
        } else {
            title.setText("示例家政·月嫂");
            act_nanny_collection_layout.setVisibility(View.VISIBLE);
        }


        act_nanny_collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null && pickerDialog.isShowing())
                    pickerDialog.dismiss();
                if (provincesBeans == null) {
                    Toast.makeText(mContext, "省市列表请求错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A fresh dialog is built on each tap from the current provincesBeans.
                pickerDialog = new ProvincesWheelPickerDialog(mContext,
                        new ProvincesWheelPickerDialog.onProvincesWheelPickerListener() {
                            @Override
                            public void onProvincesWheelPicker(int provincesIndex, int cityIndex) {
                                // provincesIndex selects the province and cityIndex selects a city
                                // within that province's getCities(). A null entry at either level
                                // shows the error message and leaves the dialog open.
                                provincesBean = provincesBeans.get(provincesIndex);
                                if (provincesBean == null) {
                                    Toast.makeText(mContext, "省市列表请求错误", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                cityBean = provincesBean.getCities().get(cityIndex);
                                if (cityBean == null) {
                                    Toast.makeText(mContext, "省市列表请求错误", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // For example, a province named A with city B shows "A B".
                                act_nanny_collection.setText(provincesBean.getProvince_name() + " " + cityBean.getCity_name());
                                pickerDialog.dismiss();
                            }
                        }, provincesBeans);
                pickerDialog.show();
                // The width is applied after show().
                pickerDialog.setWheelPickerDialogWidth(pickerDialog);
            }
        });
    }

    private void getData() {
        // Only the month-nurse flow needs provinces, so "124" makes no request here.
        if (!type.equals("124")) {
            HttpUtils mHttpUtils = new HttpUtils();
            mHttpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.PROVINCES_URL, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject resultObject = new JSONObject(result);
                            Gson gson = new Gson();
                            // A TypeToken is needed because a generic ArrayList<ProvincesBean>
                            // cannot be given to Gson as a plain class.
                            provincesBeans = gson.fromJson(resultObject.getString("data"), new TypeToken<ArrayList<ProvincesBean>>() {
                            }.getType());// 使用Gson解析泛型数据
                        } else
                            Toast.makeText(mContext, "获取省市列表数据失败", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });

        }
    }

    private void getBundle() {
        // This is the bean NannyCharacterActivity put under "tableInfoBean". The type is the same
        // string that screen received.
        tableInfoBean = (TableInfoBean) getIntent().getExtras().get("tableInfoBean");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_nanny_collection_submit:
                // 每次校验前清除上次的结果
                isChooseData = false;
                // The bearer header is added only when a user is stored in AppGlobal. Otherwise
                // the form is posted without it.
                RequestParams requestParams = new RequestParams("UTF-8");
                UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
                if (userInfo != null)
                    requestParams.addHeader("Authorization", "Bearer " + userInfo.getAccess_token());
                String url = null;
                if (type.equals("124")) { // 保姆
                    url = URLStrings.BABYSITTER_SUBMIT;
                    // These lists carry the choice flags set on the previous screen. Only the
                    // duration grid comes from this screen.
                    List<TableInfoBean.TableBean> baby_sitter_types = tableInfoBean.getBaby_sitter_types();
                    List<TableInfoBean.TableBean> baby_sitter_skills = tableInfoBean.getBaby_sitter_skills();
                    List<TableInfoBean.TableBean> tableBeans = tableAdapter.getData();
                    // Only the first chosen type is sent. Every chosen skill is sent under the
                    // repeated key "baby_sitter_skills[]", so picking skills A and C adds two
                    // parameters.
                    for (TableInfoBean.TableBean bean : baby_sitter_types) {
                        if (bean.isChoice()) {
                            requestParams.addBodyParameter("baby_sitter_type", bean.getName());
                            break;
                        }
                    }
                    for (TableInfoBean.TableBean bean : baby_sitter_skills) {
                        if (bean.isChoice()) {
                            requestParams.addBodyParameter("baby_sitter_skills[]", bean.getName());
                        }
                    }

                    // Each chosen duration adds one "service_month_scope" parameter. isChooseData
                    // only records that at least one was found.
                    for (TableInfoBean.TableBean bean : tableBeans) {
                        if (bean.isChoice()) {
                            requestParams.addBodyParameter("service_month_scope", bean.getName());
                            isChooseData = true;
                        }
                    }
                    // Parameters added so far are simply discarded on return, since requestParams
                    // is rebuilt on the next tap.
                    if (!isChooseData) {
                        Toast.makeText(mContext, "请选择服务时长", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    url = URLStrings.NANNY_SUBMIT;
                    List<TableInfoBean.TableBean> baby_statuses = tableInfoBean.getBaby_statuses();
                    List<TableInfoBean.TableBean> work_hours = tableInfoBean.getWork_hours();
                    List<TableInfoBean.TableBean> yuesao_skills = tableInfoBean.getYuesao_skills();
                    List<TableInfoBean.TableBean> tableBeans = tableAdapter.getData();

                    // Only the first chosen status is sent, as "baby_status".
                    for (TableInfoBean.TableBean bean : baby_statuses) {
                        if (bean.isChoice()) {
                            requestParams.addBodyParameter("baby_status", bean.getName());
                            break;
                        }
                    }
                    // Each chosen skill adds a repeated "yuesao_skills[]" parameter.
                    for (TableInfoBean.TableBean bean : yuesao_skills) {
                        if (bean.isChoice()) {
                            requestParams.addBodyParameter("yuesao_skills[]", bean.getName());
                        }
                    }
                    // Each chosen work hour adds a "work_hours" parameter.
                    for (TableInfoBean.TableBean bean : work_hours) {
                        if (bean.isChoice()) {
                            requestParams.addBodyParameter("work_hours", bean.getName());
                        }
                    }
                    // Only the first chosen due date is sent. Finding one is what sets
                    // isChooseData.
                    for (TableInfoBean.TableBean bean : tableBeans) {
                        if (bean.isChoice()) {
                            requestParams.addBodyParameter("due_date", bean.getName());
                            isChooseData = true;
                            break;
                        }
                    }
                    if (!isChooseData) {
                        Toast.makeText(mContext, "请选择预产期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The city is checked only after the due date, so a missing due date is
                    // reported first.
                    if (provincesBean == null || cityBean == null) {
                        Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The IDs come from the beans the picker last set, not from the displayed
                    // text.
                    requestParams.addBodyParameter("province_id", provincesBean.getProvince_id());
                    requestParams.addBodyParameter("city_id", cityBean.getCity_id());
                }

                // Name and phone are checked after the flow-specific checks, so those messages
                // come first. Surrounding spaces are trimmed before checking.
                String name = act_nanny_collection_name.getText().toString().trim();
                String phone = act_nanny_collection_phone.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "请填写正确的称呼", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A non-empty phone must also pass BaseUtils.isMobile. It shows the same message
                // as an empty phone.
                if (!BaseUtils.isMobile(phone)) {
                    Toast.makeText(mContext, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                isChooseData = false;
                requestParams.addBodyParameter("username", name); // 预约人称呼
                requestParams.addBodyParameter("mobile", phone); // 预约人手机号
                HttpUtils mHttpUtils = new HttpUtils();
                // One POST carries every parameter gathered above to the flow's submit URL.
                mHttpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response body is not read. Any response that reaches onSuccess opens
                        // the result page, with SERVICE_URL formatted with "123" and the title
                        // "订单结果".
                        Intent intent = new Intent(mContext, CommonWebActivity.class);
                        intent.putExtra("url", String.format(URLStrings.SERVICE_URL, "123"));
                        intent.putExtra("title", "订单结果");
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed submit is only logged under "http". The user sees no message
                        // and stays on this screen.
                        Log.d("http", error.toString());
                    }
                });
                break;
            case R.id.ib_back:
                // Back closes this screen without submitting.
                finish();
                break;
            default:
                break;
        }

    }
}
