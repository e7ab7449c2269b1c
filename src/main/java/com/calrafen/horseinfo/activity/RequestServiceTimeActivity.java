/*
 * Lets the user choose a date, a service duration and a free time slot for a booking, and returns
 * the choice to the calling screen. onCreate reads the booking extras and requests the server's
 * dates. response() builds seven date tabs from them and fires one slot request per date. Each
 * slot response is cached in mTimes by day, and the grid shows the slots of the date held in
 * stime. Clicking a date tab checks availability and reloads slots, and the hour buttons reload
 * them for the new duration. Tapping a free slot writes the date, duration and start/end times
 * into the result intent and finishes.
 */
package com.calrafen.horseinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.BookingTimeAdapter;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.STBean;
import com.calrafen.horseinfo.bean.ServerTimeBean;
import com.calrafen.horseinfo.request.ServerTimeListRequest;
import com.calrafen.horseinfo.request.ServiceTimeRequest;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Network results for both the date request and the slot requests come back through the response()
 * override, keyed by tag.
 */
public class RequestServiceTimeActivity extends BaseAct implements View.OnClickListener {
    private ImageButton spBack;
    private LinearLayout layout_timelong;
    private TextView tv_time_show;
    private ImageButton time_add;
    private ImageButton time_minus;
    private TextView hint;
    private HorizontalScrollView booking_date;
    private LinearLayout layout_booking_date;
    private CustomGridView servicetime_bookingtime;
    private TextView title;

    private BookingTimeAdapter bookingtimeadapter;
    /**
     * Empty list handed to the adapter at setup; later updates go through
     * bookingtimeadapter.setData rather than this list.
     */
    private List<STBean> bookingtimelist;
    /**
     * Holds only the most recent slot list received, whichever date it belongs to.
     */
    private List<STBean> times;
    /**
     * Also decides which slot response may fill the grid: a response is shown only when its day
     * equals stime.
     */
    private String stime;//开始日期
    /**
     * One entry per shown date, created with a null value in loadBookingDate; null means that
     * date's slots have not arrived yet.
     */
    private Map<String, List<STBean>> mTimes;//按日期缓存的时间段

    private Intent intent;
    private String starttime_work;//服务开始时间
    private String endtime_work;//服务结束时间
    private String subtype; //服务类型
    private String buid; //被预约人id

    /**
     * String form of hourNum sent as the "hour" parameter and returned as "timelong"; reSetHour
     * rewrites it, so after onCreate it reads "3.0", not "3".
     */
    private String hour = "3";
    private float hourNum = 3;//服务时长

    private String s_date = ""; //日期 如：2015-07-09
    private String lat; //纬度
    private String lng; //经度
    private TextView act_request_service_time_unit_price;//总价
    private ImageView iv_help;//帮助
    private String unit_price; //单价

    /**
     * 是否可被预约
     */
    private boolean isUsable = false;

    /**
     * Seven slot requests are fired, one per date tab, so the seventh response arrives with this
     * counter at 6.
     */
    private int goBackSum = 0; //已返回的时间段请求次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_service_time);
        intent = getIntent();
        // getExtras() is used without a null check, so the caller must supply subtype, lat, lng,
        // buid and unit_price; unit_price must parse as a number in initView.
        Bundle bundle = intent.getExtras();
        subtype = bundle.getString("subtype");
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
        buid = bundle.getString("buid");
        unit_price = bundle.getString("unit_price");
        initView();
        setUpView();
        // The date request only starts the flow; slot requests are sent later from response(),
        // after reSetHour has already set hour.
        loadDate();
        reSetHour();
        showDialogRecommed();
    }

    private RelativeLayout re_head;

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        layout_timelong = (LinearLayout) findViewById(R.id.layout_timelong);
        tv_time_show = (TextView) findViewById(R.id.tv_time_show);
        time_add = (ImageButton) findViewById(R.id.time_add);
        time_minus = (ImageButton) findViewById(R.id.time_minus);
        hint = (TextView) findViewById(R.id.servicetime_hint);
        booking_date = (HorizontalScrollView) findViewById(R.id.booking_date);
        layout_booking_date = (LinearLayout) findViewById(R.id.layout_date);
        servicetime_bookingtime = (CustomGridView) findViewById(R.id.servicetime_bookingtime);
        act_request_service_time_unit_price = (TextView) findViewById(R.id.act_request_service_time_unit_price);
        // Shows the total price, duration times unit price; with unit_price "40" and hourNum 3 the
        // text is "120.0". A null unit_price makes Double.parseDouble throw.
        act_request_service_time_unit_price.setText("" + hourNum * Double.parseDouble(unit_price));
        iv_help = (ImageView) findViewById(R.id.help);
    }

    private void setUpView() {
        title.setText("选择服务时间 ");
        // A transparent selector hides the grid's default tap highlight; intentback sets the
        // chosen slot's background itself.
        servicetime_bookingtime.setSelector(new ColorDrawable(0));
        bookingtimelist = new ArrayList<STBean>();
        bookingtimeadapter = new BookingTimeAdapter(this, bookingtimelist, buid);
        servicetime_bookingtime.setAdapter(bookingtimeadapter);
        spBack.setOnClickListener(this);
        time_add.setOnClickListener(this);
        time_minus.setOnClickListener(this);
        servicetime_bookingtime.setOnItemClickListener(itemClickListener);
        // Created here so the cache exists before any response arrives.
        mTimes = new HashMap<String, List<STBean>>();
        iv_help.setOnClickListener(this);
    }

    private void reSetHour() {
        // Float-to-string concatenation, so 3.5 becomes "3.5" and 3 becomes "3.0"; this string
        // feeds loadTime, reqTime and the result bundle.
        hour = hourNum + "";
        tv_time_show.setText(hour);
        // The hint is built as HTML so the duration appears twice in the highlight color;
        // Html.fromHtml turns the font tags into styled text.
        String html = "我们将按您选择的服务时长(" +
                "<font color=\"#14c3ef\">" + hour + "小时" + "</font>)" +
                "安排保洁师时间,为保证您之后客户的利益,服务超过" +
                "<font color=\"#14c3ef\">" + hour + "</font>" +
                "小时后将无法继续,敬请谅解";
        hint.setText(Html.fromHtml(html));
    }

    /**
     * 获取具体日期的网络请求
     */
    private void loadDate() {
        // Only the method name is sent; the reply is handled in response() under the tag given
        // below.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "servertime");
        // This tag is what response() matches to build the date tabs.
        ServiceTimeRequest.requestServiceTime(params, "request_server_time");
    }

    /**
     * 获取可预约时间段的网络请求
     */
    private void loadTime() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("lat", lat);
        params.put("lng", lng);
        // stime is read at the moment of the call, which is why loadBookingDate sets it before
        // each loadTime.
        params.put("stime", stime);//当前日期
        params.put("hour", hour);
        // cleaner_id is added only when a specific person was passed in, narrowing the slots to
        // that person.
        if (buid != null)
            params.put("cleaner_id", buid);//指定阿姨id
        ServerTimeListRequest.getTimeList(params, "get_server_timelist");
    }

    @Override
    public void response(MessageBean msg) {
        // The date reply builds the tabs first; only after that is stime reset to the first date,
        // because loadBookingDate leaves stime at the seventh date while firing its requests.
        if ("request_server_time".equals(msg.tag)) {
            if ("200".equals(msg.state)) {
                ServerTimeBean serverTimeBean = (ServerTimeBean) msg.getObj();
                loadBookingDate(serverTimeBean);
                stime = serverTimeBean.getMouth_0();
            } else {
                Toast.makeText(RequestServiceTimeActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
            }
        }
        if ("get_server_timelist".equals(msg.tag)) {
            if ("1001".equals(msg.state)) {
                // The slot reply carries a list of STBean; a null list leaves the counter and grid
                // unchanged.
                times = (List<STBean>) msg.obj;
                if (times != null) {
                    // The cache key is the day of the first slot, which must match one of the tab
                    // tags for the scan below to find it.
                    String mouth = times.get(0).getDay();
                    mTimes.put(mouth, times);
                    // Until all seven day requests have come back (counter 0 to 5 before this
                    // response), a response fills the grid only when it is for stime, the first
                    // or the picked date. On the seventh response, if no date has been picked yet,
                    // the dates are scanned instead. The counter counts responses, not dates, so
                    // this depends on the order they arrive in.
                    if (goBackSum != 6 || isUsable) {
                        if (mouth.equals(stime))
                            bookingtimeadapter.setData(times);
                    } else {
                        // 七天都已返回时，选中第一个还有空闲时段的日期
                        int count = layout_booking_date.getChildCount();//子View数量
                        // Resets every tab to the unselected look, then highlights the first date
                        // whose cached slots contain a free one.
                        for (int i = 0; i < count; i++) {
                            View child = layout_booking_date.getChildAt(i);
                            List<STBean> childTime = mTimes.get(child.getTag());
                            TextView top = (TextView) child.findViewById(R.id.date_top);
                            TextView bottom = (TextView) child.findViewById(R.id.date_bottom);
                            LinearLayout indicator = (LinearLayout) child.findViewById(R.id.ll_bg);
                            indicator.setBackgroundResource(R.drawable.ico_time_unchecked);
                            top.setTextColor(getResources().getColor(R.color.font_three));
                            bottom.setTextColor(getResources().getColor(R.color.font_three));
                            // Dates whose slots never arrived stay null in mTimes and are left
                            // unselected.
                            if (childTime != null) {
                                if (isUsable)
                                    continue;
                                // A slot counts as free when its is_zy is anything other than "1".
                                boolean hasFree = false;
                                for (int j = 0; j < childTime.size(); j++) {
                                    if (!childTime.get(j).getIs_zy().equals("1")) {
                                        hasFree = true;
                                        break;
                                    }
                                }
                                if (!hasFree)
                                    continue;
                                // Setting isUsable makes every later tab in this loop skip, so
                                // only one date gets selected.
                                isUsable = true;
                                top.setTextColor(getResources().getColor(R.color.white));
                                bottom.setTextColor(getResources().getColor(R.color.white));
                                indicator.setBackgroundResource(R.drawable.time_checked);
                                s_date = child.getTag().toString();
                                List<STBean> childTime2 = mTimes.get(child.getTag());
                                bookingtimeadapter.setData(childTime2);
                                // The selected date becomes stime, so later responses for it still
                                // update the grid.
                                stime = (String) child.getTag();
                            }
                        }
                    }
                    // Counted only for non-null lists, so a failed or empty reply never advances
                    // the counter.
                    goBackSum++;
                }
            } else if ("1003".equals(msg.state)) {
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RequestServiceTimeActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String tag1 = "getStatus";

    private void reqTime(String date) {

        // Availability check for the chosen date with the current service type, duration and
        // location, passed as query parameters.
        String url = "/api/service/isServiceCleanerAvailable?start_time=" + date + "&service_id=" + subtype + "&hours=" + hour + "&lat=" + lat + "&lng=" + lng;
        BaseRequest.executeStringNewGet(url, new HashMap<String, String>(), tag1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each non-null data value reloads the slots; only "OutOfDistance" also
                        // shows the no-staff dialog first.
                        String data = JsonUtils.getJsonStr(response, "data");
                        if (data != null) {
                            if (data.equals("OutOfDistance")) {
                                showDialog("您选择的地点暂时没有服务人员，我们正火速布置中，望您谅解！");
                                loadTime();
                            } else if (data.equals("OutOfTime")) {
                                loadTime();
                            } else {
                                loadTime();
                            }
                        } else {
                            Toast.makeText(RequestServiceTimeActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The Volley error text is shown directly to the user.
                        Toast.makeText(mContext, volleyError.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void showDialog(String msg) {
        // Modal one-button message dialog; the button dismisses it.
        final Dialog alertDialog = new Dialog(RequestServiceTimeActivity.this,
                R.style.dialog1);
        LayoutInflater inflater = LayoutInflater
                .from(RequestServiceTimeActivity.this);
        View view = inflater.inflate(R.layout.order_alertdialog, null);
        TextView content = (TextView) view.findViewById(R.id.alert_content);
        Button btsure = (Button) view.findViewById(R.id.bt_sure);
        content.setText(msg);
        btsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Touching outside does not close it, so the user must press the button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);
        alertDialog.show();
    }

    /**
     * Shows the fixed recommendation dialog, both at startup and when the help icon is tapped.
     */
    private void showDialogRecommed() {
        final Dialog alertDialog = new Dialog(RequestServiceTimeActivity.this,
                R.style.dialog1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.clean_alertdialog_recommed, null);
        TextView content1 = (TextView) view.findViewById(R.id.alert_content);

        Button btsure = (Button) view.findViewById(R.id.bt_sure);
        btsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles back, help and the two duration buttons; duration changes update price and hint,
        // then reload slots for stime.
        switch (v.getId()) {
            case R.id.help:
                showDialogRecommed();
                break;
            case R.id.ib_back:
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.time_add:
                // Visibility is decided from the value before the step: at 5.5 the add button
                // hides and hourNum becomes 6, so 6 hours is the upper limit.
                if (hourNum >= 5.5)
                    time_add.setVisibility(View.INVISIBLE);
                else
                    time_add.setVisibility(View.VISIBLE);
                // Showing the minus button here undoes a hide left by an earlier step down to the
                // minimum.
                if (hourNum < 6) {
                    time_minus.setVisibility(View.VISIBLE);
                    hourNum += 0.5;
                    // Recomputes the total price for the new duration, e.g. 3.5 hours at unit
                    // price 40 shows "140.0".
                    act_request_service_time_unit_price.setText("" + hourNum * Double.parseDouble(unit_price));
                    reSetHour();
                    loadTime();
                }
                break;
            case R.id.time_minus:
                // Mirror of the add case: at 2.5 the minus button hides and hourNum becomes 2, the
                // lower limit.
                if (hourNum <= 2.5)
                    time_minus.setVisibility(View.INVISIBLE);
                else
                    time_minus.setVisibility(View.VISIBLE);
                if (hourNum > 2) {
                    time_add.setVisibility(View.VISIBLE);
                    hourNum -= 0.5;
                    act_request_service_time_unit_price.setText("" + hourNum * Double.parseDouble(unit_price));
                    reSetHour();
                    loadTime();
                }
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked cell is looked up by position in the grid's children to read the tags
            // the adapter set on it.
            View child = servicetime_bookingtime.getChildAt(position);
            // A tag_first value of "1" marks a fully booked slot, which only shows a toast; any
            // other value ends the activity with that slot.
            if (((String) child.getTag(R.id.tag_first)).equals("1")) {
                Toast.makeText(RequestServiceTimeActivity.this, "已约满!", Toast.LENGTH_SHORT).show();
            } else {
                intentback(child);
            }
        }
    };

    /**
     * 加载日期
     */
    private void loadBookingDate(ServerTimeBean servertimebean) {
        // Clearing the row first means a repeated date reply rebuilds the tabs instead of
        // appending a second set.
        layout_booking_date.removeAllViewsInLayout();//清空该布局下所有子View
        List<Map<String, String>> list = createDate(servertimebean);
        // createDate always returns exactly seven entries, so this loop reads indexes 0 to 6.
        for (int i = 0; i < 7; i++) {
            Map<String, String> mouth = list.get(i);
            View dateitem = LayoutInflater.from(this).inflate(R.layout.layout_date_item, null);
            TextView top = (TextView) dateitem.findViewById(R.id.date_top);
            TextView bottom = (TextView) dateitem.findViewById(R.id.date_bottom);
            String date_mouth = mouth.get("mouth");
            top.setText("周" + mouth.get("week"));
            // Expects dates as yyyy-MM-dd: "2015-07-09" gives month "07" parsed to 7 and day "09",
            // shown as "7月09日".
            bottom.setText(Integer.parseInt(date_mouth.substring(5, 7)) + "月"
                    + date_mouth.substring(8, 10) + "日");
            // Registers the date in the cache with no slots yet, so a click before its response
            // passes null to the adapter.
            mTimes.put(date_mouth, null);
            dateitem.setTag(date_mouth); //设置tag
            dateitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets all tabs before highlighting the clicked one, so only one tab looks
                    // selected.
                    int count = layout_booking_date.getChildCount();//子View数量
                    for (int i = 0; i < count; i++) {
                        View child = layout_booking_date.getChildAt(i);
                        TextView top = (TextView) child.findViewById(R.id.date_top);
                        TextView bottom = (TextView) child.findViewById(R.id.date_bottom);
                        LinearLayout indicator = (LinearLayout) child.findViewById(R.id.ll_bg);
                        indicator.setBackgroundResource(R.drawable.ico_time_unchecked);
                        top.setTextColor(getResources().getColor(R.color.font_three));
                        bottom.setTextColor(getResources().getColor(R.color.font_three));
                    }
                    TextView top = (TextView) v.findViewById(R.id.date_top);
                    TextView bottom = (TextView) v.findViewById(R.id.date_bottom);
                    LinearLayout indicator = (LinearLayout) v.findViewById(R.id.ll_bg);
                    indicator.setBackgroundResource(R.drawable.time_checked);
                    top.setTextColor(getResources().getColor(R.color.white));
                    bottom.setTextColor(getResources().getColor(R.color.white));
                    String date = v.getTag().toString();
                    List<STBean> dateTimes = mTimes.get(date);
                    bookingtimeadapter.setData(dateTimes);
                    s_date = date;
                    stime = date;
                    // Marking a date as picked stops the seventh-response scan in response() from
                    // overriding the user's choice.
                    isUsable = true;
                    // The slot list is refreshed only after the availability check answers,
                    // because reqTime calls loadTime.
                    reqTime(date);//查询该日期服务人员是否可用
                }
            });
            layout_booking_date.addView(dateitem);

            // Each tab fires its own slot request with stime set to that tab's date.
            stime = date_mouth; //当前日期
            loadTime();
        }
    }

    /**
     * 生成日期
     */
    private List<Map<String, String>> createDate(ServerTimeBean servertimebean) {
        // Flattens the bean's seven numbered date/weekday pairs into an ordered list of maps with
        // keys "mouth" and "week", index 0 first.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> mouth_0 = new HashMap<String, String>();
        Map<String, String> mouth_1 = new HashMap<String, String>();
        Map<String, String> mouth_2 = new HashMap<String, String>();
        Map<String, String> mouth_3 = new HashMap<String, String>();
        Map<String, String> mouth_4 = new HashMap<String, String>();
        Map<String, String> mouth_5 = new HashMap<String, String>();
        Map<String, String> mouth_6 = new HashMap<String, String>();

        mouth_0.put("mouth", servertimebean.getMouth_0());
        mouth_0.put("week", servertimebean.getWeek_0());
        list.add(mouth_0);
        mouth_1.put("mouth", servertimebean.getMouth_1());
        mouth_1.put("week", servertimebean.getWeek_1());
        list.add(mouth_1);
        mouth_2.put("mouth", servertimebean.getMouth_2());
        mouth_2.put("week", servertimebean.getWeek_2());
        list.add(mouth_2);
        mouth_3.put("mouth", servertimebean.getMouth_3());
        mouth_3.put("week", servertimebean.getWeek_3());
        list.add(mouth_3);
        mouth_4.put("mouth", servertimebean.getMouth_4());
        mouth_4.put("week", servertimebean.getWeek_4());
        list.add(mouth_4);
        mouth_5.put("mouth", servertimebean.getMouth_5());
        mouth_5.put("week", servertimebean.getWeek_5());
        list.add(mouth_5);
        mouth_6.put("mouth", servertimebean.getMouth_6());
        mouth_6.put("week", servertimebean.getWeek_6());
        list.add(mouth_6);
        return list;
    }

    /**
     * 结束activity,保存数据
     */
    private void intentback(View v) {
        // Marks the chosen slot visually before the activity closes.
        v.setBackground(getResources().getDrawable(R.drawable.servertime_selected));//选中时背景色
        TextView daltetime = (TextView) v.findViewById(R.id.tv_bookingtime);
        String datetime = daltetime.getText().toString();
        // The slot text is split at its first "-", e.g. "09:00-12:00" gives start "09:00" and end
        // "12:00".
        int index = datetime.indexOf("-");
        starttime_work = datetime.substring(0, index);
        endtime_work = datetime.substring(index + 1, datetime.length());
        Bundle bundle = new Bundle();
        // s_date is filled only by a date click or by the seventh-response scan.
        bundle.putString("sub_time", s_date);
        bundle.putString("timelong", hour);
        // Combined display string, e.g. "2015-07-09 09:00-12:00".
        bundle.putString("time", s_date + " " + starttime_work + "-" + endtime_work);
        bundle.putString("starttime", starttime_work); //开始时间
        bundle.putString("endtime", endtime_work); //结束时间
        intent.putExtras(bundle);
        // The caller tells a completed choice from a cancel by this result code.
        setResult(CommonConfig.REQUEST_TIME_OK, intent);
        finish();
    }

    /**
     * 点击手机返回键的回退
     */
    @Override
    public void onBackPressed() {
        // Back returns the same intent with RESULT_CANCELED, matching the header back button, so
        // the caller receives no time.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
