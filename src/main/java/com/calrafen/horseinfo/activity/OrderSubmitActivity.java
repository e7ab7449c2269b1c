/*
 * Collects and submits a service order: the screen is set up from the intent's type and subtype,
 * then prefilled with an address from shared preferences, from a repeat-order bundle and from the
 * server's default address. After that, the user fills it in through picker activities whose
 * results arrive in onActivityResult. Time, immediate visit (ifindoor), cleaner (bid) and voucher
 * (ifvouchers, voucherid) are held in fields and in view texts, and tv_time's text doubles as
 * state: the placeholder prompt, an empty string and a real time are each treated differently.
 * submit validates the form, fills map with the common keys and the type-specific ones from
 * changeParams, and sends the order only after the user confirms a summary dialog. Replies come
 * back through response under the tags "submit_order" and "request_vouchers".
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ChooseVoucherBean;
import com.calrafen.horseinfo.bean.DPBean;
import com.calrafen.horseinfo.bean.DailyPriceBean;
import com.calrafen.horseinfo.bean.DeepPriceBean;
import com.calrafen.horseinfo.bean.PriceFormulaBean;
import com.calrafen.horseinfo.bean.ServiceAddressBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.request.ChooseVoucerRequest;
import com.calrafen.horseinfo.request.OrdersRequest;
import com.calrafen.horseinfo.util.BitmapHelper;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends BaseAct implements View.OnClickListener, Animation.AnimationListener {
    private TextView title;
    private ImageButton spBack;
    private ImageView mCommitOrder;
    private LinearLayout requestServerTime, cleanPeople, layout_phone, area, house, choose_address,
            layout_cleanwindow, layout_indoor, address;
    private LinearLayout l_vouchers, l_cleanser;
    private ImageView iv_money, iv_cleanser, iv_indoor, ico_area, cleaner_clean, cleaner_icon;
    private TextView tv_money_info, tv_cleanser, tv_indoor, tv_time, tv_clean_window,
            tv_house, tv_is_default, tv_detail_address, leaderName;
    /**
     * Static so that the static ClearAddress can reach them without an instance; each onCreate
     * rebinds them to the views of the newest screen.
     */
    private static TextView tv_address, tv_mobile;
    private EditText et_remark;
    private TextView et_area;
    private static EditText tv_phone;
    private LinearLayout layout_info;
    private TextView tv_ok, tv_mm;
    private TextView property_protection;
    /**
     * Last text seen by the phone watcher; afterTextChanged reads it to decide whether the submit
     * button is enabled.
     */
    private CharSequence phoneText;

    /**
     * Service type from the intent extras; it selects the layout variant in changeView, the extra
     * keys in changeParams, the time picker opened from the time row, and the service name passed
     * to the success screen.
     */
    private int type;
    /**
     * These come back from the time pickers and are sent as the order's time fields. For an
     * immediate visit, submit overwrites sub_time and starttime with the current date and time.
     */
    private String starttime, endtime, subtype, timelong;
    private String sub_time;
    /**
     * Order parameters. Because this is a field, it outlives one submit attempt and is still read
     * when the confirm dialog's button is pressed.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private RelativeLayout remark, re_head;
    private RelativeLayout l_remark;
    private static RelativeLayout rl_address;
    /**
     * Coordinates kept as strings. They are set by readShare, OrderAgain, loadDefaultAddress and
     * the location and address results, and cleared to "" by ClearAddress.
     */
    private static String lat, lng;
    private static TextView tv_no_address;
    private static EditText detailed_address;
    /**
     * Both are 0/1 flags: ifvouchers is 1 while a voucher is applied, with voucherid holding its
     * id, and ifindoor is 1 while the immediate-visit option is switched on.
     */
    private int ifvouchers = 0, ifindoor = 0;
    private AnimationDrawable animationDrawable;
    private String voucherid;
    /**
     * Id of the address picked in AddressActivity, with "0" meaning none. It changes only in the
     * REQUEST_ADDRESS_OK result and in ClearAddress, so ClearAddress matches only an address that
     * came from that picker.
     */
    private static String address_id = "0";
    private RecognizerDialog iatDialog;
    /**
     * Collects the recognised words of one voice session before they are added to the remark.
     */
    private StringBuilder builder;
    /**
     * The launch intent's extras, kept for OrderAgain and changeView; onActivityResult and onClick
     * use local variables of the same name, not this field.
     */
    private Bundle bundle;
    private UserInfo user;
    private Activity context;
    /**
     * Id of the chosen cleaner; an empty string means none, and changeParams then leaves buid out
     * of the order.
     */
    private String bid = "";
    /**
     * For type 3, the "idd" extra, which changeParams sends as sub_child_id.
     */
    private int houseid;

    /**
     * Price data parsed by getPriceFormula: the whole list, then the daily and deep price entries,
     * which bean also wraps.
     */
    private List<PriceFormulaBean> list_price;
    private List<DailyPriceBean> day;
    private List<DeepPriceBean> deep;

    private DPBean bean;
    /**
     * Set true by SleepThread half a second after the price list parses; until then clicks on the
     * service-intro link are ignored.
     */
    private boolean ifpriceok = false;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_clean_order_confim);
        builder = new StringBuilder();
        // The extras must be present, because type and subtype are read from them at once and
        // changeView and OrderAgain read further keys later.
        bundle = getIntent().getExtras();

        type = bundle.getInt("type");
        subtype = bundle.getString("subtype");
        re_head = (RelativeLayout) this.findViewById(R.id.re_head);

        // 沉浸式状态栏，并为标题栏留出状态栏高度
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);

        // initView has to bind every view before changeView and readShare write to them.
        initView();
        changeView();

        // readShare runs before OrderAgain, so a repeat order's address and coordinates replace
        // the stored ones.
        readShare();

        if (AppGlobal.getInstance().iforderagain) OrderAgain();

        // Both requests are asynchronous. If a default address comes back, it overwrites the
        // address, phone, detailed address and coordinates that readShare or OrderAgain had set.
        getPriceFormula();
        loadDefaultAddress();
    }

    /**
     * Fetches the user's default service address. If one is returned, it fills both the address
     * card (default tag, combined address, mobile) and the form fields that submit reads.
     */
    private void loadDefaultAddress() {
        RequestParams params = new RequestParams();
        // The bearer token is added only when a logged-in user has a token; otherwise the request
        // goes out without the header.
        if(AppGlobal.getInstance().getUserInfo() != null && AppGlobal.getInstance().getUserInfo().getAccess_token() != null){
            params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
        }
        HttpUtils httpUtils = new HttpUtils();
        //禁止缓存请求结果
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                URLStrings.DEFAULT_ADDRESS_URL,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The reply's "data" member is parsed as a ServiceAddressBean; when
                        // parsing yields null, the form keeps what it already had.
                        String data = JsonUtils.getJsonStr(arg0.result, "data");
                        ServiceAddressBean address = new Gson().fromJson(data, ServiceAddressBean.class);
                        if (address != null) {
                            tv_is_default.setVisibility(View.VISIBLE);
                            tv_detail_address.setText(address.getAddress() + " " + address.getDetail_address());
                            tv_mobile.setText(address.getMobile());
                            // Kept as strings because submit puts them into the string map; the
                            // number is simply concatenated with "".
                            lat = address.getLat() + "";
                            lng = address.getLng() + "";
                            tv_no_address.setVisibility(View.GONE);
                            rl_address.setVisibility(View.VISIBLE);

                            tv_address.setText(address.getAddress());
                            tv_phone.setText(address.getMobile());
                            detailed_address.setText(address.getDetail_address());
                        }
                    }
                });
    }

    /**
     * Restores an address saved in shared preferences, with its coordinates and detailed address.
     * Nothing changes when receive_address is empty.
     */
    @SuppressWarnings("static-access")
    private void readShare() {
        String receiveAddress = SharedPreferencesUtils.getString(context, "receive_address", "");
        String lAddress = SharedPreferencesUtils.getString(context, "l_address", "");
        String detailedAddress = SharedPreferencesUtils.getString(context, "detailed_address", "");

        if (!receiveAddress.equals("")) {
            tv_address.setTextColor(Color.BLACK);
            // The two stored parts are joined with no separator, so "A" and "B" show as "AB".
            tv_address.setText(receiveAddress + lAddress);
            lat = SharedPreferencesUtils.getString(context, "receive_Latitude", "");
            lng = SharedPreferencesUtils.getString(context, "receive_Longitude", "");
            detailed_address.setText(detailedAddress);
        }
    }

    /**
     * For a repeat order, takes the address and coordinates from the intent extras and clears the
     * global iforderagain flag, so the next opening of this screen does not reuse them.
     */
    @SuppressWarnings("static-access")
    private void OrderAgain() {
        AppGlobal.getInstance().iforderagain = false;
        tv_address.setTextColor(Color.BLACK);
        tv_address.setText(bundle.getString("address"));
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
    }

    /**
     * Runs after onCreate and again after every return from a picker or the login screen. Whenever
     * the phone field is empty and a user is logged in, it is filled with that user's mobile,
     * including after ClearAddress has blanked it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获取用户信息
        user = AppGlobal.getInstance().getUserInfo();
        if (user != null && tv_phone.getText().toString().equals(""))//如果输入框没有电话号码，默认设置为登陆用户的电话
        {
            tv_phone.setTextColor(Color.BLACK);
            tv_phone.setText(user.getMobile());
        }
    }

    /**
     * Binds the views and registers this activity as click listener. The phone field also gets a
     * watcher that keeps the submit button in step with the phone text.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        title = (TextView) findViewById(R.id.tv_head_title);
        property_protection = (TextView) findViewById(R.id.property_protection);
        title.setText(getIntent().getStringExtra("cname"));
        spBack = (ImageButton) findViewById(R.id.ib_back);
        mCommitOrder = (ImageView) findViewById(R.id.commit_order);
        requestServerTime = (LinearLayout) findViewById(R.id.time);
        cleanPeople = (LinearLayout) findViewById(R.id.people_clean);
        layout_phone = (LinearLayout) findViewById(R.id.phone);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        layout_phone.setOnClickListener(this);
        tv_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the text from onTextChanged, which always runs before afterTextChanged, so
                // phoneText is set when it is read below.
                phoneText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled when the phone text is non-empty and either tv_time shows
                // something other than the placeholder or immediate visit is on. A non-empty phone
                // with the placeholder still in tv_time and ifindoor 0 gives the grey, disabled
                // button; with ifindoor 1 it gives the blue, enabled one. The phone's format is
                // checked only later, in submit.
                if (phoneText.length() > 0 && (!tv_time.getText().toString().equals("请选择服务时间") || ifindoor == 1)) {
                    mCommitOrder.setImageResource(R.drawable.sub_blue);
                    mCommitOrder.setEnabled(true);
                } else {
                    mCommitOrder.setImageResource(R.drawable.sub_gray);
                    mCommitOrder.setEnabled(false);
                }
            }
        });


        area = (LinearLayout) this.findViewById(R.id.area);
        ico_area = (ImageView) this.findViewById(R.id.ico_area);
        et_area = (TextView) this.findViewById(R.id.et_area);

        house = (LinearLayout) this.findViewById(R.id.house);
        tv_house = (TextView) this.findViewById(R.id.tv_house);


        remark = (RelativeLayout) this.findViewById(R.id.remark);
        et_remark = (EditText) this.findViewById(R.id.et_remark);
        layout_info = (LinearLayout) this.findViewById(R.id.layout_info);

        tv_ok = (TextView) this.findViewById(R.id.tv_ok);
        // The header's right-hand text serves as the service-intro link; changeView hides it again
        // for types 20 and 105.
        tv_ok.setVisibility(View.VISIBLE);
        tv_ok.setText("服务介绍");

        l_vouchers = (LinearLayout) this.findViewById(R.id.l_vouchers);
        l_cleanser = (LinearLayout) this.findViewById(R.id.l_cleanser);


        l_vouchers.setOnClickListener(this);
        l_cleanser.setOnClickListener(this);


        iv_money = (ImageView) this.findViewById(R.id.iv_money);
        tv_money_info = (TextView) this.findViewById(R.id.tv_money_info);

        iv_cleanser = (ImageView) this.findViewById(R.id.iv_cleanser);
        tv_cleanser = (TextView) this.findViewById(R.id.tv_cleanser);

        tv_mm = (TextView) this.findViewById(R.id.tv_mm);

        address = (LinearLayout) this.findViewById(R.id.act_clean_order_confim_address);
        leaderName = (TextView) this.findViewById(R.id.please_change_clean_people);
        cleaner_clean = (ImageView) this.findViewById(R.id.iv_people_clean);
        cleaner_icon = (ImageView) this.findViewById(R.id.iv_people_icon);

        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_address = (TextView) this.findViewById(R.id.tv_address);

        layout_cleanwindow = (LinearLayout) this.findViewById(R.id.cleanwindow);
        tv_clean_window = (TextView) this.findViewById(R.id.tv_clean_window);

        layout_indoor = (LinearLayout) this.findViewById(R.id.indoor);
        layout_indoor.setOnClickListener(this);
        iv_indoor = (ImageView) this.findViewById(R.id.iv_indoor);
        tv_indoor = (TextView) this.findViewById(R.id.tv_indoor);


        l_remark = (RelativeLayout) this.findViewById(R.id.l_remark);


        tv_ok.setOnClickListener(this);
        l_remark.setOnClickListener(this);
        spBack.setOnClickListener(this);
        mCommitOrder.setOnClickListener(this);
        address.setOnClickListener(this);

        requestServerTime.setOnClickListener(this);
        cleanPeople.setOnClickListener(this);
        property_protection.setOnClickListener(this);

        // The address card views are bound last; several of them are static fields that
        // ClearAddress and loadDefaultAddress update.
        detailed_address = (EditText) this.findViewById(R.id.detailed_address);

        choose_address = (LinearLayout) this.findViewById(R.id.choose_address);
        choose_address.setOnClickListener(this);
        tv_no_address = (TextView) this.findViewById(R.id.no_address);
        rl_address = (RelativeLayout) this.findViewById(R.id.address);
        tv_mobile = (TextView) this.findViewById(R.id.mobile_num);
        tv_is_default = (TextView) this.findViewById(R.id.is_default);
        tv_detail_address = (TextView) this.findViewById(R.id.detail_address_text);

    }

    // 根据服务类型修改平面元素
    private void changeView() {
        // Types not listed keep the layout's defaults. Type 1 is the only case that makes the
        // cleaner row visible and hides the remark row, which matches submit sending no remark and
        // changeParams sending endtime, hours and buid for that type.
        switch (this.type) {
            //日常保洁
            case 1:
                remark.setVisibility(View.GONE);
                cleanPeople.setVisibility(View.VISIBLE);
                layout_info.setVisibility(View.VISIBLE);
                l_cleanser.setVisibility(View.GONE);
                et_area.setText("日常保洁");
                break;
            //开荒保洁
            case 2:
                ico_area.setImageResource(R.drawable.ico_forest_cleaning);
                et_area.setText("开荒保洁");
                break;
            //深度保洁
            case 3:
                // Type 3 shows the house row using the "house" extra and keeps the "idd" extra as
                // houseid for changeParams.
                house.setVisibility(View.VISIBLE);
                tv_house.setTextColor(Color.BLACK);
                tv_house.setText(bundle.getString("house"));
                houseid = bundle.getInt("idd");
                ico_area.setImageResource(R.drawable.ico_deep_cleaning);
                et_area.setText("深度保洁");
                break;
            //擦玻璃
            case 4:
                tv_clean_window.setTextColor(Color.BLACK);
                et_area.setText("擦玻璃");
                ico_area.setImageResource(R.drawable.door);
                break;
            //清洗抽油烟机
            case 5:
                ico_area.setImageResource(R.drawable.clean_lampblack);
                et_area.setText("清洗油烟机");
                area.setVisibility(View.VISIBLE);
                break;
            //管道疏通
            case 6:
                // Types 6, 7 and 8 hide the immediate-visit row.
                layout_indoor.setVisibility(View.GONE);
                ico_area.setImageResource(R.drawable.ico_drain);
                et_area.setText("管道疏通");
                break;
            //水暖维修
            case 7:
                layout_indoor.setVisibility(View.GONE);
                ico_area.setImageResource(R.drawable.ico_plumbing_repair);
                et_area.setText("水暖维修");
                break;
            //电路维修
            case 8:
                layout_indoor.setVisibility(View.GONE);
                ico_area.setImageResource(R.drawable.ico_circuit);
                et_area.setText("电路维修");
                break;
            //地板打蜡
            case 9:
                ico_area.setImageResource(R.drawable.wax);
                et_area.setText("地板打蜡");
                break;
            //皮沙发护理
            case 10:
                et_area.setText("皮沙发护理");
                ico_area.setImageResource(R.drawable.ico_sofa);
                break;
            //灯具维修
            case 11:
                ico_area.setImageResource(R.drawable.ico_lamps);
                et_area.setText("灯具维修");
                break;
            //日常安装
            case 12:
                ico_area.setImageResource(R.drawable.ico_installation);
                et_area.setText("日常安装");
                break;
            //甲醛治理
            case 20://甲醛治理
                ico_area.setImageResource(R.drawable.formaldehyde);
                et_area.setText("甲醛治理");
                // Types 20 and 105 hide the service-intro link, and topriceformula has no page for
                // either of them.
                tv_ok.setVisibility(View.GONE);
                break;
            //除螨杀菌
            case 18://除螨杀菌
                ico_area.setImageResource(R.drawable.sterilize);
                et_area.setText("除螨杀菌");
                break;
            //洗护服务
            case 105:
                et_area.setText("洗护服务");
                tv_ok.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Asks for a voucher that fits the given date and subtype. The reply arrives in response under
     * the "request_vouchers" tag, and a voucher it names is applied automatically.
     */
    private void chooseVoucher(String uid, String stime, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("stime", stime);
        params.put("type", type);
        ChooseVoucerRequest.chooseVoucher(params, "request_vouchers");
    }

    /**
     * The same query without stime, used when immediate visit is switched on and no date has been
     * picked.
     */
    private void chooseVoucherNow(String uid, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("type", type);
        ChooseVoucerRequest.chooseVoucher(params, "request_vouchers");
    }

    /**
     * Results from the wash-time picker are matched by request code. All other pickers are told
     * apart by result code alone, whichever request started them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = null;
        if (requestCode == CommonConfig.REQUEST_WASH_TIME) {
            // A cancelled picker leaves the form untouched.
            if (resultCode == RESULT_OK) {
                bundle = data.getExtras();
                String time = bundle.getString("time");
                //日期,显示
                sub_time = bundle.getString("sub_time");
                starttime = bundle.getString("starttime");
                endtime = bundle.getString("endtime");
                timelong = bundle.getString("timelong");
                // Only a non-null time updates the label and the submit button; the date fields
                // above and the voucher query below apply either way.
                if (time != null) {
                    tv_time.setTextColor(Color.BLACK);
                    tv_time.setText(time);
                    // The button is set here because a time is now present; the phone watcher only
                    // re-evaluates when the phone text itself changes.
                    if (!tv_phone.getText().toString().equals("")) {
                        mCommitOrder.setImageResource(R.drawable.sub_blue);
                        mCommitOrder.setEnabled(true);
                    } else {
                        mCommitOrder.setImageResource(R.drawable.sub_gray);
                        mCommitOrder.setEnabled(false);
                    }
                }
                // A new date can change which vouchers apply, so the server is asked again with
                // this date.
                chooseVoucher(AppGlobal.getInstance().getUserInfo().getId(), sub_time, subtype);

            }
            return;
        }
        //其余页面按返回的 resultCode 区分
        switch (resultCode) {
            case CommonConfig.REQUEST_TIME_OK://保洁时间回传
                bundle = data.getExtras();
                String time = bundle.getString("time");
                sub_time = bundle.getString("sub_time");
                starttime = bundle.getString("starttime");
                endtime = bundle.getString("endtime");
                timelong = bundle.getString("timelong");
                tv_time.setTextColor(Color.BLACK);
                tv_time.setText(time);
                if (!tv_phone.getText().toString().equals("")) {
                    mCommitOrder.setImageResource(R.drawable.sub_blue);
                    mCommitOrder.setEnabled(true);
                } else {
                    mCommitOrder.setImageResource(R.drawable.sub_gray);
                    mCommitOrder.setEnabled(false);
                }
                // RecommedCleanPeopleAct is given the time fields, so a cleaner chosen for the
                // previous time is dropped and the cleaner row returns to its prompt.
                bid = "";
                cleaner_clean.setVisibility(View.VISIBLE);
                cleaner_icon.setVisibility(View.GONE);
                leaderName.setTextColor(getResources().getColor(R.color.color_grays));
                leaderName.setText("请选择保洁师");
                // As in the wash-time branch, a voucher fitting the new date is requested.
                chooseVoucher(AppGlobal.getInstance().getUserInfo().getId(), sub_time, subtype);
                break;
            case CommonConfig.REQUEST_CLEANER_OK://选择阿姨回传
                bundle = data.getExtras();
                String cleaner_avatar = bundle.getString("icon");
                String cleaner_name = bundle.getString("name");
                // The cleaner's id is kept in bid, which changeParams sends as buid for type 1.
                bid = bundle.getString("id");
                leaderName.setTextColor(Color.BLACK);
                leaderName.setText(cleaner_name);
                cleaner_clean.setVisibility(View.GONE);
                cleaner_icon.setVisibility(View.VISIBLE);
                BitmapHelper.setSrc(this, cleaner_avatar, cleaner_icon);
                break;
            case CommonConfig.REQUEST_LOCATION_OK://输入地址
                bundle = data.getExtras();
                String address = bundle.getString("address");
                lat = bundle.getString("lat");
                lng = bundle.getString("lng");
                tv_address.setTextColor(Color.BLACK);
                tv_address.setText(address);
                // A new location resets the cleaner, the voucher and the time. The cleaner row
                // goes back to its icon, ifvouchers and voucherid are cleared, and tv_time is
                // emptied, which submit and the voucher row then treat as no time chosen.
                cleaner_clean.setVisibility(View.VISIBLE);
                cleaner_icon.setVisibility(View.GONE);
                leaderName.setText("");
                cleaner_clean.setVisibility(View.VISIBLE);
                cleaner_icon.setVisibility(View.GONE);
                tv_money_info.setText("");
                ifvouchers = 0;
                iv_money.setVisibility(View.VISIBLE);
                voucherid = "";
                tv_time.setText("");
                break;
            case CommonConfig.REQUEST_VOUCHER_OK://选择代金券
                bundle = data.getExtras();
                // Voucher type "2" is described as a discount with its cap; any other type is
                // described as a fixed amount. For example, money 20 gives "使用20元代金券".
                Voucherbean bean = (Voucherbean) bundle.getSerializable("voucher");
                voucherid = bean.getId();
                if (bean.getVoucher_type() != null && bean.getVoucher_type().equals("2")) {
                    tv_money_info.setText("使用" + bean.getDiscount() + "折折扣券  最高可抵" + bean.getMax_discount_money() + "元");
                } else {
                    tv_money_info.setText("使用" + bean.getMoney() + "元代金券");
                }
                ifvouchers = 1;
                break;
            case CommonConfig.REQUEST_VOUCHER_NONUSE:
                // Choosing no voucher clears both the flag and the id, so submit removes qnum from
                // the map.
                tv_money_info.setText("本次不使用代金券");
                ifvouchers = 0;
                voucherid = "";
                break;
            case CommonConfig.REQUEST_ADDRESS_OK://选择服务地址回传
                bundle = data.getExtras();
                String address_text1 = bundle.getString("address");
                String detail_address_text1 = bundle.getString("detail_address");
                String mobile1 = bundle.getString("mobile");
                String is_default1 = bundle.getString("is_default");
                // Here the coordinates arrive as doubles and are turned into strings, so 30.25
                // becomes "30.25".
                lat = bundle.getDouble("lat") + "";
                lng = bundle.getDouble("lng") + "";
                tv_address.setText(address_text1);
                tv_phone.setText(mobile1);
                detailed_address.setText(detail_address_text1);
                // address_id is the value ClearAddress compares against. The time is emptied so
                // that a time must be picked again for the new address.
                address_id = bundle.getString("address_id");
                tv_time.setText("");
                tv_no_address.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
                tv_mobile.setText(mobile1);

                // is_default "1" shows the default tag; any other value hides it.
                if (is_default1.equals("1")) tv_is_default.setVisibility(View.VISIBLE);
                else tv_is_default.setVisibility(View.GONE);

                tv_detail_address.setText(address_text1 + " " + detail_address_text1);
                break;
            case 10086://选择日期和时间回传
                bundle = data.getExtras();
                // Result code 10086 carries the date and time separately. They are shown joined by
                // a space and stored as sub_time and starttime, while endtime and timelong keep
                // their earlier values.
                String s_date = (String) bundle.get("s_date");
                String s_time = (String) bundle.get("s_time");
                tv_time.setTextColor(Color.BLACK);
                tv_time.setText(s_date + " " + s_time);
                sub_time = s_date;
                starttime = s_time;
                if (!tv_phone.getText().toString().equals("")) {
                    mCommitOrder.setImageResource(R.drawable.sub_blue);
                    mCommitOrder.setEnabled(true);
                } else {
                    mCommitOrder.setImageResource(R.drawable.sub_gray);
                    mCommitOrder.setEnabled(false);
                }
                chooseVoucher(AppGlobal.getInstance().getUserInfo().getId(), sub_time, subtype);
                break;
        }
    }

    //获取价格公式
    public void getPriceFormula() {
        // Posts an empty form to the price list URL. The "list" array is parsed whole into
        // list_price, and the price_info strings of its first and third entries become the daily
        // and deep price lists. A reply with fewer than three entries, or without these members,
        // ends in JSONException; ifpriceok then stays false and the service-intro link keeps
        // ignoring clicks.
        RequestParams params = new RequestParams("UTF-8");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                URLStrings.PRICELIST, params
                , new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(OrderSubmitActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jArray = jsonObject.getJSONArray("list");
                            String result = JsonUtils.getJsonStr(json, "list");
                            Gson gson = new Gson();
                            list_price = gson.fromJson(result, new TypeToken<ArrayList<PriceFormulaBean>>() {
                            }.getType());

                            String day_str = jArray.getJSONObject(0).getString("price_info");
                            day = gson.fromJson(day_str, new TypeToken<ArrayList<DailyPriceBean>>() {
                            }.getType());
                            String deep_str = jArray.getJSONObject(2).getString("price_info");
                            deep = gson.fromJson(deep_str, new TypeToken<ArrayList<DeepPriceBean>>() {
                            }.getType());

                            bean = new DPBean();
                            bean.setDaily(day);
                            bean.setDeep(deep);

                            // SleepThread sets ifpriceok after 500 ms, so the service-intro link
                            // starts working half a second after the prices parse.
                            new SleepThread().start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //服务介绍方法
    private void topriceformula() {
        // Opens the description page for the current type in CommonWebActivity, passing a url and
        // a title. Types 2 to 12 and 18 append their own page number and a from parameter to
        // SERVICE_DOC_F, type 1 uses DAILY_DOC, and any other type opens nothing.
        Intent intent = new Intent();
        switch (this.type) {
            //日常保洁
            case 1:
                intent.putExtra("url", URLStrings.DAILY_DOC);
                intent.putExtra("title", "服务说明");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //开荒保洁
            case 2:
                intent.putExtra("title", "开荒保洁");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "5" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //深度保洁
            case 3:
                intent.putExtra("title", "深度保洁");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "6" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //擦玻璃
            case 4://擦玻璃
                intent.putExtra("title", "擦玻璃");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "7" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //清洗油烟机
            case 5://清洗油烟机
                intent.putExtra("title", "清洗油烟机");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "8" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //管道疏通
            case 6://管道疏通
                intent.putExtra("title", "管道疏通");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "9" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //水暖维修
            case 7://水暖维修
                intent.putExtra("title", "水暖维修");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "10" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //电工维修
            case 8://电工维修
                intent.putExtra("title", "电路维修");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "11" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //地板打蜡
            case 9://地板打蜡
                intent.putExtra("title", "地板打蜡");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "19" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //皮沙发护理
            case 10://皮沙发护理
                intent.putExtra("title", "皮沙发护理");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "20" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //灯具维修
            case 11://灯具维修
                intent.putExtra("title", "灯具维修");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "21" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //日常安装
            case 12://日常安装
                intent.putExtra("title", "日常安装");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "22" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
            //除螨杀菌
            case 18://除螨杀菌
                intent.putExtra("title", "除螨杀菌");
                intent.putExtra("url", URLStrings.SERVICE_DOC_F + "18" + "&from=jinchengguanjiaapp");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView by view id; intent and bundle are filled
        // only by the branches that start another screen.
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.act_clean_order_confim_address:
                Intent intent_address = new Intent(this, RequestLocationActivity.class);
                // The chosen location comes back through onActivityResult, where it resets the
                // cleaner, voucher and time.
                startActivityForResult(intent_address, CommonConfig.REQUEST_LOCATION);
                break;
            case R.id.commit_order:
                submit();
                break;
            case R.id.tv_ok:
                // Ignored until the price list has loaded and SleepThread has set ifpriceok.
                if (ifpriceok) {
                    topriceformula();
                }
                break;
            case R.id.people_clean:
                // Needs a chosen time. The placeholder shows the time prompt, and an empty time
                // (left by a location or address change) shows the address prompt. Any other text
                // opens the cleaner list with the coordinates and the time fields.
                if (tv_time.getText().equals("请选择服务时间")) {
                    showDialog("请选择服务时间");

                } else {
                    if (!TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                        intent = new Intent(this, RecommedCleanPeopleAct.class);
                        bundle = new Bundle();
                        bundle.putString("lat", lat);
                        bundle.putString("lng", lng);
                        bundle.putString("starttime", starttime);
                        bundle.putString("endtime", endtime);
                        bundle.putString("stime", sub_time);
                        intent.putExtras(bundle);
                        this.startActivityForResult(intent, CommonConfig.REQUEST_CLEANER);
                    } else {
                        showDialog("请选择服务地址");
                    }
                }
                break;
            case R.id.time:
                // Picking a time needs a logged-in user; otherwise the binding screen opens and
                // nothing else happens.
                if (AppGlobal.getInstance().getUserInfo() == null) { //没登陆
                    intent = new Intent(this, BindingMobileActivity.class);
                    startActivity(intent);
                    return;
                }
                switch (type) {
                    case 105:
                        intent = new Intent(this, RequestServiceTimeWashActivity.class);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        this.startActivityForResult(intent, CommonConfig.REQUEST_WASH_TIME); //获取时间
                        break;
                    // Type 1 opens no picker from this row.
                    case 1: //日常保洁
                        break;
                    default:
                        intent = new Intent(this, RequestDefaultTimeActivity2.class);
                        intent.putExtra("subtype", subtype);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        this.startActivityForResult(intent, CommonConfig.REQUEST_TIME); //获取时间
                        break;
                }
                break;
            case R.id.property_protection:
                Intent property_intent = new Intent(this, AgreementTextActivity.class);
                property_intent.putExtra("url", "file:///android_asset/property_protection.html");
                startActivity(property_intent);
                break;
            case R.id.l_remark:
                // Voice input is added to the end of the remark field.
                speech();
                break;
            case R.id.choose_address:
                intent = new Intent(this, AddressActivity.class);
                bundle = new Bundle();
                bundle.putString("from", "choose");
                // The "from" value "choose" is passed inside a nested bundle under address_bundle;
                // the picked address returns as the REQUEST_ADDRESS_OK result.
                intent.putExtra("address_bundle", bundle);
                this.startActivityForResult(intent, CommonConfig.REQUEST_ADDRESS);
                break;
            case R.id.l_vouchers:
                // The voucher list opens only once tv_time holds text; the date and subtype are
                // passed along to filter it.
                if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                    showDialog("请选择服务时间");
                    return;
                }
                intent = new Intent(this, VouchersActivity.class);
                bundle = new Bundle();
                bundle.putString("type", "request");
                bundle.putString("time", sub_time);
                bundle.putString("typeid", subtype);
                intent.putExtras(bundle);
                startActivityForResult(intent, CommonConfig.REQUEST_VOUCHER);
                break;
            case R.id.indoor:
                // The immediate-visit toggle needs an address and a logged-in user. Each click
                // flips ifindoor between 0 and 1.
                if (tv_address.getText().equals("请选择服务地址")) {
                    showDialog("请选择服务地址");
                } else {
                    if (AppGlobal.getInstance().getUserInfo() == null) { //没登陆
                        intent = new Intent(this, BindingMobileActivity.class);
                        startActivity(intent);
                        return;
                    }
                    switch (ifindoor) {
                        case 0:
                            // Switching on replaces the time with a notice, greys out and disables
                            // the time row, and enables submit if a phone number is present; with
                            // an empty phone, the button is left as it was.
                            iv_indoor.setBackgroundResource(R.drawable.indoor_selected);
                            tv_indoor.setTextColor(Color.BLACK);
                            tv_time.setText("您已选择立即上门");
                            requestServerTime.setClickable(false);
                            requestServerTime.setBackgroundColor(getResources().getColor(R.color.color_gray));
                            tv_time.setBackgroundColor(getResources().getColor(R.color.color_gray));
                            tv_time.setTextColor(getResources().getColor(R.color.color_gray));
                            ifindoor = 1;
                            if (!tv_phone.getText().toString().equals("")) {
                                mCommitOrder.setImageResource(R.drawable.sub_blue);
                                mCommitOrder.setEnabled(true);
                            }

                            //查询能用的优惠券
                            chooseVoucherNow(AppGlobal.getInstance().getUserInfo().getId(), subtype);
                            break;
                        case 1:
                            // Switching off restores the time row and its prompt, disables submit
                            // until a time is picked, and drops any applied voucher.
                            iv_indoor.setBackgroundResource(R.drawable.indoor);
                            tv_indoor.setTextColor(getResources().getColor(R.color.color_grays));
                            requestServerTime.setClickable(true);
                            requestServerTime.setBackgroundColor(getResources().getColor(R.color.white));
                            tv_time.setBackgroundColor(getResources().getColor(R.color.white));
                            tv_time.setTextColor(getResources().getColor(R.color.color_grays));
                            tv_time.setText("请选择服务时间");
                            ifindoor = 0;
                            mCommitOrder.setImageResource(R.drawable.sub_gray);
                            mCommitOrder.setEnabled(false);

                            tv_money_info.setText("");
                            ifvouchers = 0;
                            voucherid = "";
                            break;
                    }
                }
                break;
        }
    }


    //开始语音
    private void speech() {
        // Starts a voice recognition dialog. builder is emptied first so that words from an
        // earlier session are not added again.
        builder.delete(0, builder.length());//刷新
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(OrderSubmitActivity.this, null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Every w of every cw entry in every ws entry is appended to builder in order, so
                // ws [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] adds "ab".
                String text = results.getResultString();
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    String sn = jsonObject.getString("ls");
                    JSONArray jsonArray1 = jsonObject.getJSONArray("ws");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONArray jsonArray2 = jsonArray1.getJSONObject(i).getJSONArray("cw");
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            String w = jsonObject2.getString("w");
                            builder.append(w);
                        }
                    }
                    // The accumulated words are appended to the remark once, with the last result,
                    // whose "ls" field is true.
                    if ("true".equals(sn)) {
                        et_remark.setText(et_remark.getText().toString() + builder.toString());
                    }
                } catch (JSONException e) {
                    // A result not in this shape is logged and adds nothing to the remark.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SpeechError arg0) {

            }
        };
        iatDialog = new RecognizerDialog(OrderSubmitActivity.this, new InitListener() {
            @Override
            public void onInit(int e) {
            }
        });
        iatDialog.setListener(recognizerDialogListener);
        iatDialog.show();
    }

    /**
     * 验证手机格式，格式不正确时返回 true
     */
    private boolean isNotMobileNO(String mobiles) {
        // matches requires the whole string to fit, so exactly 11 digits are needed. "13912345678"
        // fits and the method returns false, while "12912345678" (second digit 2) or any 10-digit
        // number returns true.
        String telRegex = "[1][35789]\\d{9}";// 第1位为1，第2位为3、5、7、8、9中的一个，后面是9位数字
        return !mobiles.matches(telRegex);

    }

    /**
     * Validates the form and, if it passes, fills map, builds a summary and shows a confirmation
     * dialog; the order itself is sent only from that dialog's button.
     */
    private void submit() {
        String address = tv_address.getText().toString().trim();
        String phone = tv_phone.getText().toString().trim();
        String detailed_address_text = detailed_address.getText().toString().trim();

        // An immediate visit submits today's date ("yyyy-MM-dd") and the current time ("HH:mm")
        // instead of a picked time.
        if (ifindoor == 1) {
            Date date = new java.util.Date();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat s1 = new SimpleDateFormat("HH:mm");
            sub_time = s.format(date);
            starttime = s1.format(date);
        }

        // The checks run in this order and stop at the first failure: phone format, detailed
        // address, address, time. Each failure shows a single prompt dialog.
        if (isNotMobileNO(phone)) {
            showDialog("请填写正确手机号");
        } else if (TextUtils.isEmpty(detailed_address_text)) {
            showDialog("请选择服务地址");
        } else if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            showDialog("请选择服务地址");
        } else if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
            showDialog("请选择服务时间");
        } else if
                (changeParams()) {
            // The order's type key comes from the intent's homeid extra, whereas the activity's
            // own type decides the layout and the extra keys.
            map.put("type", getIntent().getStringExtra("homeid"));
            map.put("subtype", subtype);
            // map is a field, so keys put by an earlier submit attempt stay in it; qnum and buid
            // are removed when no voucher or no cleaner goes with this attempt.
            map.put("uid", user.getId());
            map.put("address", address);
            map.put("detailed_address", detailed_address_text);
            map.put("mobile", phone);
            map.put("stime", sub_time);
            map.put("lat", lat + "");
            map.put("lng", lng + "");
            map.put("starttime", starttime);
            if (ifvouchers == 1) map.put("qnum", voucherid); else map.remove("qnum");
            // The remark is sent only for types other than 1, matching changeView hiding the
            // remark row for type 1.
            if (type != 1) map.put("remark", et_remark.getText().toString());
            // Adds "submit_order", the tag that response looks for, to the inherited requestList.
            requestList.add("submit_order");
            final AlertDialog d = new AlertDialog.Builder(this).create();

            // alertmap holds the confirmation dialog's texts: the service name, the full location,
            // the time or the immediate-visit label, the voucher text and the remark.
            Map<String, String> alertmap = new HashMap<String, String>();
            if (this.type == 105) {
                alertmap.put("type", "洗护服务");
            } else {
                alertmap.put("type", getIntent().getStringExtra("cname"));
            }

            alertmap.put("location", map.get("address") + " " + detailed_address_text);
            if (ifindoor == 1) {
                alertmap.put("time", "立即上门");
            } else {
                alertmap.put("time", tv_time.getText().toString());
            }

            if (ifvouchers == 1) {
                alertmap.put("qnum", tv_money_info.getText().toString().trim());
            } else {
                alertmap.put("qnum", "不使用代金券");
            }
            if (type != 1) {
                alertmap.put("remark", et_remark.getText().toString());
            } else {
                alertmap.put("remark", "");
            }
            AlertDialogUtil.OrderCommit(d, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends map with the "submit_order" tag. The detailed address is saved so that
                    // readShare can restore it on a later opening, provided a receive_address is
                    // also stored.
                    OrdersRequest.submitOrder(map, "submit_order", OrderSubmitActivity.this);
                    //在偏好设置文件中保存数据
                    SharedPreferencesUtils.saveString(mContext, "detailed_address", map.get("detailed_address"));
                    d.dismiss();
                }
            }, alertmap);
        }
    }

    /**
     * 根据不同params类型加载不同服务的params数据
     */
    private boolean changeParams() {
        // Type 1 adds endtime and hours, and adds buid only when a cleaner is chosen. Type 3 adds
        // the house id, types 6 to 8 add isgo as "0" or "1" from ifindoor, and other types add
        // nothing.
        switch (type) {
            case 1: //日常保洁
                map.put("endtime", endtime);
                map.put("hours", timelong);
                if (!bid.equals("")) {
                    map.put("buid", bid);
                } else {
                    map.remove("buid");
                }
                break;
            case 3:
                map.put("sub_child_id", houseid + "");
                break;
            case 6:
                map.put("isgo", ifindoor + "");
                break;
            case 7:
                map.put("isgo", ifindoor + "");
                break;
            case 8:
                map.put("isgo", ifindoor + "");
                break;
        }
        return true;
    }

    @Override
    public void response(MessageBean message) {
        // For "submit_order", state "1001" opens the success screen and closes this one. State
        // "1003" shows the server's message carried in obj, and any other state shows a network
        // toast.
        if ("submit_order".equals(message.tag)) {
            if ("1001".equals(message.state)) {
                Intent intent = new Intent(this, SuccessOrderAct.class);
                intent.putExtra("uid", AppGlobal.getInstance().getUserInfo().getId());
                intent.putExtra("text", "订单已受理");
                intent.putExtra("code", "客服派单中");
                // For an immediate visit the label is passed instead of tv_time, which at that
                // point holds the immediate-visit notice.
                if (ifindoor == 1)
                    intent.putExtra("stime", "立即上门");
                else
                    intent.putExtra("stime", tv_time.getText().toString());
                intent.putExtra("address", tv_address.getText().toString());
                // The subtype extra carries the screen title, while name is set from type below.
                intent.putExtra("subtype", title.getText().toString());
                switch (type) {
                    case 1://日常保洁
                        intent.putExtra("name", "日常保洁");
                        break;
                    case 2://开荒保洁
                        intent.putExtra("name", "开荒保洁");
                        break;
                    case 3://深度保洁
                        intent.putExtra("name", "深度保洁");
                        break;
                    case 4://擦玻璃
                        intent.putExtra("name", "擦玻璃");
                        break;
                    case 5://清洗油烟机
                        intent.putExtra("name", "清洗油烟机");
                        break;
                    case 6://管道疏通
                        intent.putExtra("name", "管道疏通");
                        break;
                    case 7://水暖维修
                        intent.putExtra("name", "水暖维修");
                        break;
                    case 8://电工维修
                        intent.putExtra("name", "电路维修");
                        break;
                    case 9://地板打蜡
                        intent.putExtra("name", "地板打蜡");
                        break;
                    case 10://真皮沙发护理
                        intent.putExtra("name", "皮沙发护理");
                        break;
                    case 11://灯具维修
                        intent.putExtra("name", "灯具维修");
                        break;
                    case 12://日常安装
                        intent.putExtra("name", "日常安装");
                        break;
                    case 18:
                        intent.putExtra("name", "除螨杀菌");
                        break;
                    case 20:
                        intent.putExtra("name", "甲醛治理");
                        break;
                    case 105:
                        intent.putExtra("name", "洗护服务");
                        break;
                }
                // The voucher text comes from tv_money_info, which describes a voucher whether it
                // was chosen by hand or applied by a "request_vouchers" reply.
                if (ifvouchers == 0)
                    intent.putExtra("qnum", "未使用代金券");
                else
                    intent.putExtra("qnum", tv_money_info.getText().toString().trim());
                startActivity(intent);
                finish();
            } else if ("1003".equals(message.state)) {//显示服务端返回的提示
                Toast.makeText(OrderSubmitActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OrderSubmitActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
            }

        }
        // For "request_vouchers", state "1001" with a voucher in obj applies it as if chosen by
        // hand: its id goes to voucherid, its text to tv_money_info, and ifvouchers becomes 1. Any
        // other reply leaves the current voucher unchanged.
        if ("request_vouchers".equals(message.tag)) {
            if ("1001".equals(message.state)) {
                if (message.obj != null) {
                    ChooseVoucherBean bean = (ChooseVoucherBean) message.obj;
                    voucherid = bean.getId();
                    if (bean.getVoucher_type() != null && bean.getVoucher_type().equals("2")) {
                        tv_money_info.setText("使用" + bean.getDiscount() + "折折扣券  最高可抵" + bean.getMax_discount_money() + "元");
                    } else {
                        tv_money_info.setText("使用" + bean.getMoney() + "元代金券");
                    }
                    ifvouchers = 1;
                }
            }
        }
    }

    /**
     * Shows a one-button message dialog in the dialog1 style. The button closes it, and touching
     * outside does not.
     */
    private void showDialog(String alertTitle) {
        final Dialog alertDialog = new Dialog(this, R.style.dialog1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.order_alertdialog, null);
        TextView alertcontent = (TextView) v.findViewById(R.id.alert_content);
        Button btsure = (Button) v.findViewById(R.id.bt_sure);
        alertcontent.setText(alertTitle);
        btsure.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          alertDialog.dismiss();
                                      }
                                  }
        );
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(v);
        alertDialog.show();
    }

    /**
     * When id equals address_id, clears the address, phone, detailed address and coordinates,
     * resets address_id to "0" and shows the no-address state; any other id changes nothing. Being
     * static, it acts on the views of the most recently created form.
     */
    public static void ClearAddress(String id) {
        if (id.equals(address_id)) {
            tv_address.setText("");
            tv_phone.setText("");
            detailed_address.setText("");
            lat = "";
            lng = "";
            address_id = "0";

            tv_no_address.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);

            tv_mobile.setText("");
        }
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    /**
     * Waits 500 ms on its own thread and then sets ifpriceok; if it is interrupted first, the flag
     * stays false.
     */
    class SleepThread extends Thread {
        public void run() {
            try {
                sleep(500);
                ifpriceok = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
