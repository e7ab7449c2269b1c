/*
 * Shows the confirmation page for a recurring cleaning order built from Intent extras, lets the
 * user apply a voucher, and posts the order. onCreate reads the extras, initView binds views and
 * starts a voucher lookup whose answer arrives in response(), setUpView fills the address, phone
 * and agreement text, and ready() builds the time list and the cycle string and sets up the submit
 * button. Tapping submit opens a summary dialog from orderConfirm(), and its confirm button calls
 * submit(). voucherid and tv_money_info are written by response() and onActivityResult(), and both
 * are read when the order is confirmed and sent.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ChooseVoucherBean;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.bean.RoundServiceTime;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.request.ChooseVoucerRequest;
import com.calrafen.horseinfo.util.BaseUtils;
import com.calrafen.horseinfo.util.BitmapHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常保洁  确认订单页
 */
public class OrderSubmitDailyRoundActivity extends BaseAct implements View.OnClickListener{

    private RelativeLayout re_head;
    private ImageButton spBack;
    private TextView title;
    private ArrayList<RoundServiceTime> chooseList;
    private Intent intent;
    private LinearLayout ll_times;
    private TextView tv_first_date;
    /**
     * Hours as text: ready() parses it as a float for the price, and submit() sends it unchanged
     * as "hours".
     */
    private String hour;
    /**
     * Starts as the "pinci" extra; ready() replaces it with a fixed label when type is 1, 2 or 3.
     */
    private String pinci;
    private float price = 0; //服务价格
    private ImageView mCommitOrder;
    private TextView tv_address;
    private LinearLayout layout_phone;
    private EditText tv_phone;
    private String phoneString;
    private String addressString;
    private CharSequence phoneText;
    private TextView tv_agreement;
    private String firstServiceDate;
    private LinearLayout l_vouchers;
    private ImageView iv_money;
    private TextView tv_money;
    private TextView tv_money_info;
    /**
     * Set to 1 when a voucher label is shown and to 0 when the voucher screen reports non-use.
     */
    private int ifvouchers = 0;
    private String lat,lon;
    private CleanPeopleBean cleaner;
    private ImageView iv_people_clean, iv_people_icon;
    private TextView please_change_clean_people;
    private TextView activity_order_daily_round_detailed_address;
    private String detailed_address;
    private TextView mobile;
    private TextView is_default;
    private String is_default_val;
    /**
     * Filled by ready() with one "week time" line per chosen slot, each ending in a newline;
     * orderConfirm() drops the last character before showing it.
     */
    private String cycle = "";
    private TextView detail_address;
    private int type;
    /**
     * Filled by a voucher lookup or by the voucher screen, set to "" on non-use, and sent as
     * voucher_id by submit().
     */
    private String voucherid;
    private AnimationDrawable animationDrawable;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_order_daily_round);

        intent = getIntent();
        Bundle extras = getIntent().getExtras();
        // Without extras there is no cleaner or time list to show, so the screen closes, and the
        // return stops the code below from reading them.
        if (extras == null) {
            Toast.makeText(OrderSubmitDailyRoundActivity.this, "界面加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        cleaner = (CleanPeopleBean) extras.getSerializable("cleaner");//保洁员
        chooseList = (ArrayList<RoundServiceTime>) extras.getSerializable("chooseTime");//时间
        hour = intent.getStringExtra("hour");//时长
        firstServiceDate = intent.getStringExtra("first");

        iv_people_clean = (ImageView) findViewById(R.id.iv_people_clean);//换保洁员
        iv_people_icon = (ImageView) findViewById(R.id.iv_people_icon);
        please_change_clean_people = (TextView) findViewById(R.id.please_change_clean_people);
        please_change_clean_people.setText(cleaner.getName());
        iv_people_clean.setVisibility(View.GONE);
        iv_people_icon.setVisibility(View.VISIBLE);
        BitmapHelper.setSrc(this, cleaner.getAvatar(), iv_people_icon);
        phoneString = intent.getStringExtra("phone");
        is_default_val = intent.getStringExtra("is_default");
        addressString = intent.getStringExtra("address");
        detailed_address = intent.getStringExtra("detailed_address");
        lat = intent.getStringExtra("lat");//纬度
        lon = intent.getStringExtra("lng");//经度


        price = intent.getFloatExtra("price", 0);
        // The intent's int default makes a missing type count as 1 and map to the label "1周1次" in
        // ready().
        type = intent.getIntExtra("type", 1);// 类型周多次 : 2 周一次 : 1 双周一次 : 3
        pinci = intent.getStringExtra("pinci");//保洁频次

        initView();
        setUpView();
        // ready() runs only when the time list, hours and first date all arrived. Otherwise no
        // times are listed and the submit button is not set up here.
        if (chooseList != null && hour != null && firstServiceDate != null) {
            ready();
        }

    }

    private void initView() {
        spBack = (ImageButton) findViewById(R.id.ib_back);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("订单详情");
        ll_times = (LinearLayout) findViewById(R.id.ll_times);
        tv_first_date = (TextView) findViewById(R.id.tv_first_date);
        mCommitOrder = (ImageView) findViewById(R.id.commit_order);
        tv_address = (TextView) findViewById(R.id.tv_address);
        layout_phone = (LinearLayout) findViewById(R.id.phone);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        l_vouchers = (LinearLayout) findViewById(R.id.l_vouchers);
        l_vouchers.setOnClickListener(this);
        iv_money = (ImageView) findViewById(R.id.iv_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_info = (TextView) findViewById(R.id.tv_money_info);
        activity_order_daily_round_detailed_address = (TextView) findViewById(R.id.activity_order_daily_round_detailed_address);//详细地址以及姓名
        // Sends the first ten characters of firstServiceDate as the day. The reply comes back
        // later through response() with the tag request_vouchers. Without a first date (see
        // onCreate) no voucher is looked up.
        if (firstServiceDate != null) {
            chooseVoucher(AppGlobal.getInstance().getUserInfo().getId(), firstServiceDate.substring(0, 10), "4");
        }
        mobile = (TextView) findViewById(R.id.mobile_num);
        /** 详细地址显示 */
        is_default = (TextView) findViewById(R.id.is_default);
        detail_address = (TextView) findViewById(R.id.detail_address_text);
    }

    private void setUpView() {

        spBack.setOnClickListener(this);
        mCommitOrder.setOnClickListener(this);
        tv_phone.setText(phoneString);
        tv_address.setText(addressString);
        mobile.setText(phoneString);
        detail_address.setText(addressString + " " + detailed_address);
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_agreement.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#14C3EF"));
        // Colours only the last eight characters of the agreement text; for a text of 20
        // characters the span covers positions 12 to 20.
        builder.setSpan(greenSpan, builder.length() - 8, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(builder);
        tv_agreement.setOnClickListener(this);
        // Only the value "1" shows the default-address marker; any other value hides it.
        if (is_default_val.equals("1")) {
            is_default.setVisibility(View.VISIBLE);
        } else {
            is_default.setVisibility(View.GONE);
        }
        activity_order_daily_round_detailed_address.setText(detailed_address);

        // The watcher keeps the latest text in phoneText, but submit() reads tv_phone directly, so
        // the watcher does not affect what is sent.
        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phoneText = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneText.length();
            }
        });

    }

    /**
     * Sends uid, stime and type as a map, and the reply is matched by the tag "request_vouchers"
     * in response().
     */
    private void chooseVoucher(String comUserId, String orderTime, String cateNo) {
        HashMap<String, String> voucherMap = new HashMap<String, String>();
        voucherMap.put("uid", comUserId);
        voucherMap.put("stime", orderTime);
        voucherMap.put("type", cateNo);
        ChooseVoucerRequest.chooseVoucher(voucherMap, "request_vouchers");
    }

    @Override
    public void response(MessageBean messageBean) {
        super.response(messageBean);
        if ("request_vouchers".equals(messageBean.tag)) {
            if ("1001".equals(messageBean.state)
                    && messageBean.obj != null) {
                ChooseVoucherBean bean = (ChooseVoucherBean) messageBean.obj;
                voucherid = bean.getId();
                // voucher_type "2" is a discount voucher, shown with its rate and cap; any other
                // or missing type is shown as a fixed amount.
                if (bean.getVoucher_type() != null && bean.getVoucher_type().equals("2")) {
                    tv_money_info.setText("使用" + bean.getDiscount() + "折折扣券  最高可抵" + bean.getMax_discount_money() + "元");
                } else {
                    tv_money_info.setText("使用" + bean.getMoney() + "元代金券");
                }
                ifvouchers = 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                OrderSubmitDailyRoundActivity.this.finish();
                break;
            case R.id.commit_order:
                orderConfirm();
                break;
            case R.id.l_vouchers: {
                // The voucher screen needs the first ten characters of the first date as its time,
                // so without a date the tap does nothing.
                if (firstServiceDate == null) break;
                Intent intent = new Intent(OrderSubmitDailyRoundActivity.this, VouchersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "request");
                bundle.putString("time", firstServiceDate.substring(0, 10));
                bundle.putString("typeid", "4");
                intent.putExtras(bundle);
                // The chosen voucher, or a non-use choice, comes back through onActivityResult().
                startActivityForResult(intent, CommonConfig.REQUEST_VOUCHER);
            }
            break;
            case R.id.tv_agreement:
                Intent intent_Web = new Intent(OrderSubmitDailyRoundActivity.this, AgreementTextActivity.class);
                intent_Web.putExtra("url", "file:///android_asset/property_protection.html");
                startActivity(intent_Web);
                //文字协议
                break;
        }
    }



    /**
     * Builds the summary map that AlertDialogUtil.RoundOrderCommit shows. The order is only sent
     * when the user confirms in that dialog.
     */
    private void orderConfirm() {
        final AlertDialog dialog = new AlertDialog.Builder(OrderSubmitDailyRoundActivity.this).create();
        Map<String, String> map = new HashMap<>();
        map.put("type", "日常保洁");
        map.put("address", detail_address.getText().toString());
        map.put("pinci", pinci);
        map.put("service_time_long", hour + "小时");
        // Drops the final newline that ready() appended after the last slot.
        map.put("cycle", cycle.substring(0, cycle.length() - 1));
        map.put("first", firstServiceDate.toString());
        // When the voucher label holds no text, the dialog shows the "not used" wording instead of
        // a blank.
        map.put("vocher", tv_money_info.getText().equals("") ? "未使用代金券" : tv_money_info.getText().toString());

        AlertDialogUtil.RoundOrderCommit(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit() runs before the dialog closes, and it may still return early on a bad
                // phone number.
                submit();
                dialog.dismiss();
            }
        }, map);
    }

    // 提交新订单
    private void submit() {
        // The check reads the editable phone field as the user typed it, with spaces trimmed, and
        // the order carries that number.
        if (!BaseUtils.isMobile(tv_phone.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("UTF-8");
        // An order is sent only when a user with an access token is stored. Otherwise the user is
        // sent to BindingMobileActivity to bind a number.
        if (AppGlobal.getInstance().userInfo != null && AppGlobal.getInstance().userInfo.getAccess_token() != null) {
            params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
            // The detailed address is saved to preferences before the request is sent, so it is
            // kept even if the submission fails.
            SharedPreferencesUtils.saveString(mContext, "detailed_address", detailed_address);
            params.addBodyParameter("address", addressString);
            params.addBodyParameter("detailed_address", detailed_address);
            params.addBodyParameter("lat", lat);
            params.addBodyParameter("lng", lon);
            params.addBodyParameter("mobile", tv_phone.getText().toString().trim());
            params.addBodyParameter("cleaner_id", cleaner.getId());//保洁员
            params.addBodyParameter("cycle_order_type", type + "");
            params.addBodyParameter("hours", hour);
            // Only the first ten characters of the first date are sent as the day, matching the
            // voucher lookup.
            params.addBodyParameter("first_service_day", firstServiceDate.substring(0, 10));

            params.addBodyParameter("user_id", AppGlobal.getInstance().getUserInfo().getId());

            // Each chosen slot adds one more "service_time_list[]" value, so the server receives
            // them as an array in list order.
            for (RoundServiceTime times : chooseList) {
                params.addBodyParameter("service_time_list[]", times.info);
            }
            // voucher_id is null when no voucher was ever set and "" after the user chose non-use.
            params.addBodyParameter("voucher_id", voucherid);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.IP_NEW + "/api/cycleorder/submit", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String data = responseInfo.result;
                        JSONObject json = new JSONObject(data);
                        // The reply must hold a boolean "data"; if it is missing or the body is
                        // not JSON, the JSONException is only printed and the user sees nothing.
                        boolean returnObj = json.getBoolean("data");
                        if (returnObj) {
                            Toast.makeText(OrderSubmitDailyRoundActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(OrderSubmitDailyRoundActivity.this, SuccessOrderActNew.class);
                            startActivity(intent);
                            // RESULT_OK lets the screen that opened this one know that the order
                            // went through before this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(OrderSubmitDailyRoundActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failure messages that contain "Not Found" are not shown; any other message
                    // is shown as a toast.
                    if (!s.contains("Not Found")) {
                        Toast.makeText(OrderSubmitDailyRoundActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Intent intent = new Intent(OrderSubmitDailyRoundActivity.this, BindingMobileActivity.class);
            startActivity(intent);
        }
    }

    /** 数据填充 */
    private void ready() {
        // Types 1, 2 and 3 get fixed frequency labels; any other type keeps the "pinci" extra.
        switch (type) {
            case 1:
                pinci = "1周1次";
                break;
            case 2:
                pinci = "1周多次";
                break;
            case 3:
                pinci = "2周1次";
                break;
        }


        View parent = LayoutInflater.from(this).inflate(R.layout.activity_clean_order_daily_confim_round_choose_item, null);
        TextView pinci_time = (TextView) parent.findViewById(R.id.tv_item_content);
        String total = "服务频次：" + pinci + "\n";
        String temp = "服务时间：";

        // The price per slot is hours times the hourly price. For example, hour "3" and price 40
        // give 120.0, shown as "120.0元" on every line.
        final float hour_price = Float.parseFloat(hour) * price;
        String price_temp = hour_price + "元";
        int size = chooseList.size();
        for (int i = 0; i < size; i++) {
            RoundServiceTime trend = chooseList.get(i);
            // 这里要加上价格
            String info = trend.week + " " + trend.time + " " + price_temp;
            if (i == size - 1) {
                temp += info;
            } else {
                // Each line after the first is padded with full-width spaces so that it lines up
                // under the "服务时间：" label.
                temp += info + "\n　　　　   ";
            }
            // cycle collects week and time only, with no price, for the confirmation dialog.
            cycle += trend.week + " " + trend.time + "\n";
        }
        total += temp;

        pinci_time.setText(total);
        ll_times.addView(parent);
        tv_first_date.setText("首次服务：" + firstServiceDate);
        mCommitOrder.setImageResource(R.drawable.sub_blue);
        mCommitOrder.setEnabled(true);
        mCommitOrder.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode alone, so any screen that returns these codes sets or
        // clears the voucher.
        switch (resultCode) {
            case CommonConfig.REQUEST_VOUCHER_OK:
                if (resultCode == CommonConfig.REQUEST_VOUCHER_OK) {
                    Voucherbean bean = (Voucherbean) data.getExtras().getSerializable("voucher");
                    voucherid = bean.getId();
                    if (bean.getVoucher_type() != null && bean.getVoucher_type().equals("2")) {
                        tv_money_info.setText("使用" + bean.getDiscount() + "折折扣券  最高可抵" + bean.getMax_discount_money() + "元");
                    } else {
                        tv_money_info.setText("使用" + bean.getMoney() + "元代金券");
                    }
                    ifvouchers = 1;
                }
                break;
            // Non-use clears the label, the flag and the id together, so the next submit sends an
            // empty voucher_id.
            case CommonConfig.REQUEST_VOUCHER_NONUSE:
                tv_money_info.setText("");
                ifvouchers = 0;
                voucherid = "";
                break;
        }
    }
}
