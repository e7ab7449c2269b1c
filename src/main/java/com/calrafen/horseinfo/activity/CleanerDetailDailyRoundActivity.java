/*
 * Shows one cleaner's profile and lets the user book a recurring cleaning by choosing a duration,
 * one or more weekly time slots and a first service date, then hands all of it to
 * OrderSubmitDailyRoundActivity. onCreate reads the cleaner bean, frequency type and price from
 * the launching intent, fills the profile, loads a schedule page into a WebView, and fetches the
 * cleaner's free cycle slots for the current duration into serverTime and daysArray. Each slot row
 * in ll_choose_time opens a wheel dialog that offers only slots not in chooseTimes and not
 * overlapping a chosen slot on the same day; confirming stores the slot in chooseTimes keyed by
 * day name plus slot text. The first-date dialog builds its candidates from chooseTimes, so every
 * change to the chosen slots clears firstServiceDate. When the submit screen returns RESULT_OK,
 * this screen finishes with result code 4.
 */
package com.calrafen.horseinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.bean.CleanerWorkTimeBean;
import com.calrafen.horseinfo.bean.RoundServiceTime;
import com.calrafen.horseinfo.bean.ServiceDataBean;
import com.calrafen.horseinfo.util.GetJson;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.RoundAngleImageView;
import com.calrafen.horseinfo.view.wheelview.ArrayWheelAdapter;
import com.calrafen.horseinfo.view.wheelview.OnWheelChangedListener;
import com.calrafen.horseinfo.view.wheelview.WheelView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常保洁预约
 */
public class CleanerDetailDailyRoundActivity extends BaseAct implements
        OnClickListener {

    private ImageButton spBack;
    private RoundAngleImageView icon;
    private LinearLayout bt_cleaner_select_layout;
    private TextView name;
    private TextView age;
    private TextView address;
    private TextView servicenum;
    private TextView idnum;
    private LinearLayout ll_review_info;
    private TextView tv_review_count;
    /**
     * Five star images, indexed left to right; getCleanerInfo paints them from bean.getStar().
     */
    private ImageView[] stars = new ImageView[5];
    private TextView title;
    private int firstVisiblePosition = 0;
    private String buid;
    private boolean isLoodMore = true;
    private CleanPeopleBean bean;
    /**
     * Set by response() from the "request_cleaner_time" message and walked row by row in
     * changeLayout.
     */
    private List<CleanerWorkTimeBean> list;
    /**
     * Duration as text, sent as the hours query parameter and passed on as the "hour" extra;
     * reSetHour keeps it in step with hourNum, and loadTime compares it with the value captured at
     * request time to drop stale replies.
     */
    private String hour = "2.0";
    /**
     * Changed only by the minus and plus buttons, in steps of 0.5 between 2.0 and 6.0.
     */
    private float hourNum = 2.0f;
    /**
     * Wheels of the dialog opened most recently; they are reassigned each time a dialog opens, and
     * the OK listeners read the current item from them.
     */
    private WheelView wday, whour, wday_first;
    @SuppressWarnings("unused")
    private ArrayList<String> timeArray;
    /**
     * Day names in the order they first appear in the latest slot reply; null until a reply has
     * been handled, which hasItems guards.
     */
    private ArrayList<String> daysArray;
    private WebView cleaner_details_listview_head_worksheet_layout;
    private GetJson getjson;
    private RelativeLayout pb;
    private RelativeLayout re_head;
    /**
     * False while no reply has been handled for the current duration;
     * showTimeChooseDialogDailyRound refuses to open until it is true.
     */
    private boolean hasItems = false;//正在获得可选的时间
    /**
     * Keyed by day name + time slot text, so choosing the same slot twice keeps one entry;
     * iteration order is unspecified, which is why both readers sort afterwards.
     */
    private Map<String, ServiceDataBean> chooseTimes = new HashMap<>();//已选的时间
    /**
     * Rebuilt by showFirstTimeDialog on each open and read by showTimeChooseDialogDailyRoundFirst.
     */
    private ArrayList<RoundServiceTime> firstList = new ArrayList<>();
    /**
     * Filled by loadTime, one list per day name; each reply replaces the list for every day name
     * it contains.
     */
    private HashMap<String, List<ServiceDataBean>> serverTime = new HashMap<>();//周期服务保洁师可提供的时间
    /**
     * Sent as result data by the back button and onBackPressed.
     */
    private Intent intent;
    /**
     * 2 means several services per week and shows the add-row button; 3 means every two weeks; 1
     * and any other value are treated as once a week.
     */
    private int type = 1;
    /**
     * Price per hour: the amount shown is hourNum * price, e.g. 2.5 hours at 40 gives 100.0.
     */
    private float price = 0;
    /**
     * Text in the form "yyyy-MM-dd(day name)" taken from the first-date wheel; null blocks the
     * confirm button.
     */
    private String firstServiceDate;//周期服务开始时间
    /**
     * Integer tag for each new row; it starts at 1 and only grows, even when reSetHour removes all
     * rows.
     */
    private int timeNum = 1;//记录添加多次服务时间的数量，目的是点击添加多条时进行区分


    private LinearLayout ll_show_with_time;//“一周多次"时显示的多随时间修改的元素
    private ImageButton time_minus, time_add;//多次服务增加减少时间的按钮
    private TextView tv_time_show;//多次服务显示的时间
    private TextView tv_pinci;//一周多次，一周一次等，显示的频次
    private RelativeLayout ll_choose_time_add;//多次服务时的“添加服务时间段的按钮”
    private LinearLayout ll_choose_time;//选择服务时间段布局父容器
    private ImageView iv_time_item_icon;//多次服务时添加时间的标尺图片
    private LinearLayout ll_time_first;//第一次服务日期
    private TextView tv_time_first;//显示的第一次服务日期
    private Button bt_selected;

    //按时间升序排列
    private Comparator<RoundServiceTime> comparator = new Comparator<RoundServiceTime>() {

        // Compares the long timestamps directly instead of subtracting them, so a difference too
        // large for an int cannot flip the sign.
        @Override
        public int compare(RoundServiceTime lhs, RoundServiceTime rhs) {
            if (lhs.timestamp < rhs.timestamp) {
                return -1;
            } else if (lhs.timestamp > rhs.timestamp) {
                return 1;
            }
            return 0;
        }
    };
    /**
     * Orders slots by their parsed max_recent_date; when either date cannot be parsed the pair
     * counts as equal.
     */
    private Comparator<ServiceDataBean> comparator1 = new Comparator<ServiceDataBean>() {

        // sdf is declared further down but is only read when compare runs, by which time field
        // initialisation has finished.
        @Override
        public int compare(ServiceDataBean lhs, ServiceDataBean rhs) {
            try {
                if (sdf.parse(lhs.getMax_recent_date()).getTime() < sdf.parse(rhs.getMax_recent_date()).getTime()) {
                    return -1;
                } else if (sdf.parse(lhs.getMax_recent_date()).getTime() > sdf.parse(rhs.getMax_recent_date()).getTime()) {
                    return 1;
                }
                return 0;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    };
    /**
     * Held in fields so the shared onClick can dismiss them from the cancel buttons.
     */
    private Dialog timeChooseAlertDialog, timeChooseFirstAlertDialog;

    /**
     * Format of max_recent_date in the server reply and of RoundServiceTime.info.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Short month.day label stored in RoundServiceTime.day.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("MM.dd");
    /**
     * Clock format used by getTimeString for both ends of a range.
     */
    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
    /**
     * Date part of the first-date wheel entries; putting year first keeps their text order equal
     * to date order.
     */
    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Matched in onActivityResult to tell the submit screen's result apart.
     */
    public static final int REQUESTCODE_SUBMIT = 2002;

    /**
     * The launching intent must carry a CleanPeopleBean under "cleaner", because every later step
     * reads bean; "type" and "price" fall back to 1 and 0. Views are bound first, then configured,
     * then filled, and finally the slot list for the default 2.0 hours is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_detail_daily_round);
        bean = (CleanPeopleBean) getIntent().getExtras().getSerializable(
                "cleaner");
        type = getIntent().getIntExtra("type", 1);
        price = getIntent().getFloatExtra("price", 0);
        buid = bean.getId();
        initView();
        setUpView();
        getCleanerInfo();
        loadTime();
    }

    /**
     * Binds every view that later methods use and then starts the WebView, so it must run before
     * setUpView and getCleanerInfo.
     */
    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        // Makes the status bar immersive, then pads the header so it does not sit under the status
        // bar.
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);

        title = (TextView) findViewById(R.id.tv_head_title);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        icon = (RoundAngleImageView) findViewById(R.id.iv_cleaner_icon);
        name = (TextView) findViewById(R.id.tv_cleaner_name);
        age = (TextView) findViewById(R.id.tv_cleaner_age);
        address = (TextView) findViewById(R.id.tv_cleaner_address);
        servicenum = (TextView) findViewById(R.id.tv_cleaner_servicenum);
        idnum = (TextView) findViewById(R.id.tv_cleaner_idnum);
        bt_cleaner_select_layout = (LinearLayout) findViewById(R.id.bt_cleaner_select_layout);
        ll_review_info = (LinearLayout) findViewById(R.id.ll_review_info);
        stars[0] = (ImageView) findViewById(R.id.iv_review_star_server1);
        stars[1] = (ImageView) findViewById(R.id.iv_review_star_server2);
        stars[2] = (ImageView) findViewById(R.id.iv_review_star_server3);
        stars[3] = (ImageView) findViewById(R.id.iv_review_star_server4);
        stars[4] = (ImageView) findViewById(R.id.iv_review_star_server5);
        tv_review_count = (TextView) findViewById(R.id.tv_review_count);
        cleaner_details_listview_head_worksheet_layout = (WebView) findViewById(R.id.cleaner_details_listview_head_worksheet_layout);
        tv_pinci = (TextView) findViewById(R.id.tv_pinci);
        time_minus = (ImageButton) findViewById(R.id.time_minus);
        time_add = (ImageButton) findViewById(R.id.time_add);
        tv_time_show = (TextView) findViewById(R.id.tv_time_show);
        ll_show_with_time = (LinearLayout) findViewById(R.id.ll_show_with_time);

        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        iv_time_item_icon = (ImageView) findViewById(R.id.iv_time_item_icon);
        ll_choose_time_add = (RelativeLayout) findViewById(R.id.ll_choose_time_add);
        ll_time_first = (LinearLayout) findViewById(R.id.ll_time_first);
        tv_time_first = (TextView) findViewById(R.id.tv_time_first);
        bt_selected = (Button) findViewById(R.id.bt_cleaner_select);
        pb = (RelativeLayout) findViewById(R.id.pb);

        // Runs after the WebView is bound and after bean has been read, since the page URL
        // contains the cleaner id.
        setWeb();
    }

    /**
     * Prepares the WebView that shows the cycle-service page for this cleaner and loads it.
     */
    private void setWeb() {
        WebSettings mWebSettings = cleaner_details_listview_head_worksheet_layout.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//支持js
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        // LOAD_NO_CACHE together with clearCache below makes every open fetch the page again.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存

        cleaner_details_listview_head_worksheet_layout.getSettings().setLoadWithOverviewMode(true);
        //触摸时获取焦点
        cleaner_details_listview_head_worksheet_layout.requestFocusFromTouch();
        cleaner_details_listview_head_worksheet_layout.clearCache(true);
        // Returning true after loading the URL itself keeps link navigation inside this WebView
        // instead of handing it to another app.
        cleaner_details_listview_head_worksheet_layout.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });
        cleaner_details_listview_head_worksheet_layout.setWebChromeClient(new WebChromeClient(){
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Download links are not fetched here; they are handed to any app that can VIEW the URI.
        cleaner_details_listview_head_worksheet_layout.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url1, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                //用于处理链接
                Uri uri = Uri.parse(url1);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // The URLStrings template receives the cleaner id through String.format.
        String url = String.format(URLStrings.BAOJIE_ZHOUQI_DOC, bean.getId());
        cleaner_details_listview_head_worksheet_layout.loadUrl(url);
    }

    /**
     * Wires the click handlers, sets the frequency label and adds the first empty slot row.
     */
    private void setUpView() {
        title.setText("保洁师详情");
        spBack.setOnClickListener(this);
        ll_review_info.setOnClickListener(this);
        time_minus.setOnClickListener(this);
        // Hidden at start because hourNum begins at the 2.0 minimum.
        time_minus.setVisibility(View.INVISIBLE);
        time_add.setOnClickListener(this);
        ll_choose_time_add.setOnClickListener(this);
        ll_time_first.setOnClickListener(this);
        bt_selected.setOnClickListener(this);

        // The default branch comes first but still covers type 1 and any unknown value; only type
        // 2 lets the user add more than one slot row.
        switch (type) {
            default:
                //一周一次;
                ll_choose_time_add.setVisibility(View.GONE);
                tv_pinci.setText("一周一次");
                break;
            case 2:
                //一周多次;
                ll_choose_time_add.setVisibility(View.VISIBLE);
                tv_pinci.setText("一周多次");
                break;
            case 3:
                //两周一次;
                ll_choose_time_add.setVisibility(View.GONE);
                tv_pinci.setText("两周一次");
                break;
        }
        //添加一个时间段item
        addItem();

    }


    /**
     * 根据bean是保洁师，完善保洁师信息
     */
    private void getCleanerInfo() {
        // Fills the profile header from bean; no network call is made here.
        name.setText(bean.getName());
        age.setText(bean.getAge() + "");
        address.setText(bean.getHome_city());
        servicenum.setText(bean.getService_num() + "");
        String idnum1 = bean.getId_number(); //身份证号
        // Keeps characters 0 to 5 and 14 to the end with eight asterisks between, so an
        // 18-character number shows 6 + 8 masked + 4; a value shorter than 14 characters throws
        // here.
        idnum1 = idnum1.substring(0, 6) + "********"
                + idnum1.substring(14, idnum1.length());
        idnum.setText("身份号: " + idnum1);
        loadicon();
        // Example: 3.5 gives 3 full stars and a half star in slot 3; 3.9 has a fraction of at
        // least 0.88 and rounds up to 4 full with no half; 4.0 has no fraction, so there is no
        // half star.
        double num = bean.getStar();
        int fullStars = (int) num;
        double sub = num - fullStars;
        boolean halfStar = true;
        if (sub > 0) {
            if (sub >= 0.88) {
                fullStars++;
                halfStar = false;
            }
        } else {
            halfStar = false;
        }
        // 根据条件加星星
        for (int i = 0; i < 5; i++) {
            stars[i].setBackgroundResource(R.drawable.star_smallgray);
        }
        // The i < 5 check stops at the fifth star even if fullStars is larger.
        for (int i = 0; i < fullStars; i++) {
            // 大星到小星的转换
            if (i < 5) {
                stars[i].setBackgroundResource(R.drawable.star_small);
            }
        }
        if (halfStar) {
            stars[fullStars].setBackgroundResource(R.drawable.star_half);
        }
        tv_review_count.setText(bean.getStar_rating_count()+"");
    }


    /**
     * Only the cleaner timetable message with tag "request_cleaner_time" and state "1001" is
     * handled; every other message is ignored.
     */
    @Override
    public void response(MessageBean message) {
        if ("request_cleaner_time".equals(message.tag)
                && "1001".equals(message.state)) {// 保洁师的时间表
            // The message object is cast to the list type, then changeLayout paints it.
            list = (ArrayList<CleanerWorkTimeBean>) message.getObj();
            changeLayout();
            return;
        }
    }

    /**
     * Shared click handler for the screen's buttons and for the cancel buttons of both time
     * dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_cleaner_select:
                //确认预约
                if (chooseTimes.size() <= 0) {
                    // Both checks must pass before the order screen opens: at least one slot and a
                    // first service date.
                    showDialog("请选择服务时间");
                    return;
                }
                if (firstServiceDate == null) {
                    showDialog("请选择开始服务时间");
                    return;
                }
                // Converts each chosen slot into a RoundServiceTime holding day name, slot text,
                // epoch time of its next occurrence and the two formatted forms of that time.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("cleaner", bean);

                List<RoundServiceTime> chooseTime = new ArrayList<RoundServiceTime>();
                for (String key : chooseTimes.keySet()) {
                    ServiceDataBean serviceDataBean = chooseTimes.get(key);
                    RoundServiceTime roundServiceTime = new RoundServiceTime();
                    roundServiceTime.week = serviceDataBean.getName();
                    roundServiceTime.time = serviceDataBean.getTime_slot();
                    try {
                        roundServiceTime.timestamp = sdf.parse(serviceDataBean.getMax_recent_date()).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Date dat = new Date(roundServiceTime.timestamp);
                    roundServiceTime.info = sdf.format(dat);
                    roundServiceTime.day = sdfDate.format(dat);
                    chooseTime.add(roundServiceTime);
                }
                // Sorted by timestamp so the submit screen receives the slots in time order,
                // whatever the HashMap iteration order was.
                Collections.sort(chooseTime, comparator);
                // The list is an ArrayList, which is Serializable, so the cast holds.
                bundle.putSerializable("chooseTime", (Serializable) chooseTime);
                intent.putExtras(bundle);
                // The remaining extras pass on what this screen needs from its own launch
                // (frequency, duration, label, first date, price) and the contact and location
                // fields it received unchanged.
                intent.putExtra("type", type);
                intent.putExtra("hour", hour);
                intent.putExtra("pinci", tv_pinci.getText());
                intent.putExtra("first", firstServiceDate);
                intent.putExtra("price", price);
                intent.putExtra("phone",getIntent().getStringExtra("phone"));
                intent.putExtra("is_default",getIntent().getStringExtra("is_default"));
                intent.putExtra("address",getIntent().getStringExtra("address"));
                intent.putExtra("detailed_address",getIntent().getStringExtra("detailed_address"));
                intent.putExtra("lat",getIntent().getStringExtra("lat"));
                intent.putExtra("lng",getIntent().getStringExtra("lng"));
                intent.setClass(this, OrderSubmitDailyRoundActivity.class);
                // Started for a result so onActivityResult can close this screen once the order
                // succeeds.
                startActivityForResult(intent, REQUESTCODE_SUBMIT);
                break;


            case R.id.ib_back:
                // The field intent is never assigned in this class, so RESULT_CANCELED goes back
                // with null data.
                setResult(RESULT_CANCELED, this.intent);
                finish();
                break;


            case R.id.ll_review_info:
                //看评价
                intent = new Intent(this, CleanerDetailCommentActivity.class);
                // intent and bundle here are the locals declared in the confirm case, which stay
                // in scope across the whole switch block, so the field intent is left unchanged.
                bundle = new Bundle();
                bundle.putSerializable("cleaner", bean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //增减小时
            case R.id.time_minus:
                // Visibility is decided from the value before the change: at 2.5 the step lands on
                // 2.0, the minimum, so minus hides.
                if (hourNum <= 2.5f) {
                    time_minus.setVisibility(View.INVISIBLE);
                } else {
                    time_minus.setVisibility(View.VISIBLE);
                }
                // The lower bound is 2.0; each step clears all chosen slots through reSetHour and
                // requests the slot list again, and hasItems stays false until that reply arrives.
                if (hourNum > 2) {
                    time_add.setVisibility(View.VISIBLE);
                    hourNum -= 0.5f;
                    reSetHour();
                    hasItems = false;
                    loadTime();
                }
                break;
            case R.id.time_add:
                // At 5.5 the step lands on 6.0, the maximum, so plus hides.
                if (hourNum >= 5.5f) {
                    time_add.setVisibility(View.INVISIBLE);
                } else {
                    time_add.setVisibility(View.VISIBLE);
                }
                // hourNum changes before reSetHour so hour holds the new text when loadTime
                // captures it.
                if (hourNum < 6) {
                    time_minus.setVisibility(View.VISIBLE);
                    hourNum += 0.5f;
                    reSetHour();
                    hasItems = false;
                    loadTime();
                }
                break;
            case R.id.ll_choose_time_add:
                //添加服务的时间
                addItem();
                break;

            case R.id.ll_time_first:
                //第一次服务时间
                showFirstTimeDialog();
                break;
            // No break: execution continues into the cancel case.
            case R.id.ll_dialog_time_ok:
                if (timeChooseAlertDialog != null) {
                    timeChooseAlertDialog.dismiss();
                }
            // Reached from the slot dialog's cancel button, which is wired to this handler.
            case R.id.ll_dialog_time_cancel:
                if (timeChooseAlertDialog != null) {
                    timeChooseAlertDialog.dismiss();
                }
                break;
            // Reached from the first-date dialog's cancel button.
            case R.id.ll_dialog_time_cancel_first:
                if (timeChooseFirstAlertDialog != null) {
                    timeChooseFirstAlertDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 改变了时长
     */
    private void reSetHour() {
        // Float to text: 2.5f gives "2.5" and 2.0f gives "2.0", the form sent to the server and
        // shown here.
        hour = hourNum + "";
        tv_time_show.setText(hour + "小时");
        // Slots chosen for the old duration no longer apply, so all rows are replaced by one empty
        // row and the selections are dropped, with the first service date drawn from them.
        ll_choose_time.removeAllViews();
        addItem();
        chooseTimes.clear();
        firstServiceDate = null;
        // Puts back the gray prompt that marks the first date as unset.
        tv_time_first.setText("请选择第一次服务日期");
        tv_time_first.setTextColor(0xffc6c6c6);
    }


    /**
     * Requests the cleaner's free cycle slots for the current duration and regroups them by day
     * into serverTime and daysArray.
     */
    private void loadTime() {
        // Captured so a reply can be matched to the duration it was requested for.
        final String curHour = hour;
        RequestParams params = new RequestParams("UTF-8");
        // Without a signed-in user and token the login-binding screen opens and no request is
        // sent, so hasItems is not set to true.
        if (AppGlobal.getInstance().userInfo == null || AppGlobal.getInstance().userInfo.getAccess_token() == null) {
            startActivity(new Intent(CleanerDetailDailyRoundActivity.this, BindingMobileActivity.class));
            return;
        }
        params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
        pb.setVisibility(View.VISIBLE);
        HttpUtils http = new HttpUtils();
        // Cache expiry 0 stops xUtils from answering from its HTTP cache, so each duration change
        // hits the server.
        http.configCurrentHttpCacheExpiry(0);
        // Example query: cleaner_id=<id>&hours=2.5.
        http.send(HttpRequest.HttpMethod.GET,
                URLStrings.IP_NEW + "/api/cleaner/available_cycle_time_list" + "?cleaner_id=" + bean.getId() + "&hours=" + curHour,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String erroString) {
                        pb.setVisibility(View.GONE);
                        // Errors whose text contains "Not Found" are silent; every other failure
                        // shows a toast. hasItems is left as it was either way.
                        if (!erroString.contains("Not Found")) {

                            Toast.makeText(CleanerDetailDailyRoundActivity.this, "网络不给力！",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (!curHour.equals(hour)) {
                            return;//时长已改，等新时长的回复
                        }
                        // A stale reply returns before this line, so the overlay is hidden by the
                        // reply for the current duration.
                        pb.setVisibility(View.GONE);
                        try {
                            // The body must be a JSON object whose "data" field holds an array of
                            // slot objects; Gson maps it to ServiceDataBean.
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            Gson gson = new Gson();
                            List<ServiceDataBean> listTem = gson.fromJson(jsonObject.getString("data"), new TypeToken<ArrayList<ServiceDataBean>>() {
                            }.getType());
                            if (listTem != null) {
                                daysArray = new ArrayList<>();
                                // Groups consecutive slots with the same day name: names Mon, Mon,
                                // Tue give serverTime {Mon: [a, b], Tue: [c]} and daysArray [Mon,
                                // Tue]. This relies on the reply listing each day's slots
                                // together; a name that comes back later starts a new list and is
                                // added to daysArray again.
                                for (int i = 0; i < listTem.size(); i++) {
                                    ServiceDataBean serviceDataBean = listTem.get(i);
                                    if (i == 0) {
                                        List<ServiceDataBean> objects = new ArrayList<>();
                                        objects.add(serviceDataBean);
                                        serverTime.put(serviceDataBean.getName(), objects);
                                        daysArray.add(serviceDataBean.getName());
                                    } else {
                                        ServiceDataBean serviceDataBean2 = listTem.get(i - 1);
                                        if (serviceDataBean.getName().equals(serviceDataBean2.getName())) {
                                            List<ServiceDataBean> objects = serverTime.get(serviceDataBean.getName());
                                            objects.add(serviceDataBean);

                                        } else {
                                            List<ServiceDataBean> objects = new ArrayList<>();
                                            objects.add(serviceDataBean);
                                            serverTime.put(serviceDataBean.getName(), objects);
                                            daysArray.add(serviceDataBean.getName());
                                        }

                                    }
                                }
                                // Set only after grouping, so the slot dialog never reads a
                                // half-built list.
                                hasItems = true;
                            } else {
                                //没有可选的时间
                                if (curHour != null && curHour.equals(hour)) {
                                    // A null "data" leaves an empty day list, and the slot dialog
                                    // then reports that no time is left.
                                    hasItems = true;
                                    daysArray = new ArrayList<>();
                                }
                            }
                        } catch (JSONException e) {
                            // On malformed JSON, hasItems stays false and the slot dialog keeps
                            // asking the user to wait.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Builds "start-end" from a start date and a duration in hours: 09:00 with "2.5" adds
     * 9,000,000 ms and gives "09:00-11:30". The hour parameter shadows the field of the same name.
     */
    protected String getTimeString(Date date, String hour) {

        long time = 0;
        float hours = Float.parseFloat(hour);

        time += hours * 60 * 60 * 1000;
        Date dat = new Date(date.getTime() + time);
        return sdfTime.format(date) + "-" + sdfTime.format(dat);
    }

    /**
     * 增加一条时间段类容
     */
    private void addItem() {
        // Inflates one empty slot row and appends it to ll_choose_time; the row is filled later by
        // the slot dialog's OK listener.
        View layout_time_item = LayoutInflater.from(this).inflate(R.layout.activity_cleaner_detail_daily_round_time_item, null);
        final ImageButton iv_time_item_icon = (ImageButton) layout_time_item.findViewById(R.id.iv_time_item_icon);
        final TextView tv_time = (TextView) layout_time_item.findViewById(R.id.tv_time);
        final TextView tv_price = (TextView) layout_time_item.findViewById(R.id.tv_price);
        // The row's delete icon empties this row, removes its chooseTimes entry using the key
        // stored in the icon's tag, and clears the first date, since the first-date candidates
        // come from the chosen slots.
        iv_time_item_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time.setText("请选择周期服务时间段");
                tv_time.setTextColor(0xffc6c6c6);
                tv_price.setText("");
                ImageButton button = (ImageButton) v;
                button.setImageResource(R.drawable.icon_daily_round_arrow);
                // A disabled icon marks an empty row; the dialog's OK listener checks this to
                // decide whether an old choice must be released first.
                button.setEnabled(false);
                String key = (String) v.getTag();
                chooseTimes.remove(key);
                firstServiceDate = null;
                tv_time_first.setText("请选择第一次服务日期");
                tv_time_first.setTextColor(0xffc6c6c6);
            }
        });
        iv_time_item_icon.setImageResource(R.drawable.icon_daily_round_arrow);
        iv_time_item_icon.setEnabled(false);
        // The row view itself is handed to the dialog as clickView, so OK writes into this row.
        layout_time_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(v);
            }
        });
        // The row carries an Integer tag, while the icon later carries the String chooseTimes key;
        // the two tags are separate.
        layout_time_item.setTag(timeNum);
        timeNum++;
        ll_choose_time.addView(layout_time_item);
        ll_choose_time.requestLayout();
    }

    /**
     * 显示时间和价格的Dialog
     *
     * @param v
     */
    protected void showTimeDialog(View v) {
        // Header text for the dialog: with hourNum 2.5 and price 40 it reads "2.5小时100.0元".
        String mustPay = hourNum + "小时" + hourNum * price + "元";
        showTimeChooseDialogDailyRound(mustPay, v);
    }

    /**
     * 第一次服务日期的候选：每个已选时间段最近的一次及其下一周的同一时间
     */
    private void showFirstTimeDialog() {
        // Each chosen slot yields two candidates, the next occurrence and the same time one week
        // later, all sorted by time before the wheel is built.
        try {
            firstList.clear();
            for (String key : chooseTimes.keySet()) {
                ServiceDataBean serviceDataBean = chooseTimes.get(key);
                RoundServiceTime roundServiceTime = new RoundServiceTime();
                roundServiceTime.week = serviceDataBean.getName();
                roundServiceTime.time = serviceDataBean.getTime_slot();
                // One unparseable max_recent_date aborts the whole method, and the dialog does not
                // open.
                roundServiceTime.timestamp = sdf.parse(serviceDataBean.getMax_recent_date()).getTime();
                Date dat = new Date(roundServiceTime.timestamp);
                roundServiceTime.info = sdf.format(dat);
                roundServiceTime.day = sdfDate.format(dat);
                RoundServiceTime nextWeekTime = new RoundServiceTime();
                nextWeekTime.week = serviceDataBean.getName();
                nextWeekTime.time = serviceDataBean.getTime_slot();
                //加一周（毫秒）
                nextWeekTime.timestamp = sdf.parse(serviceDataBean.getMax_recent_date()).getTime() + 604800000L;
                Date nextDat = new Date(nextWeekTime.timestamp);
                nextWeekTime.info = sdf.format(nextDat);
                nextWeekTime.day = sdfDate.format(nextDat);
                firstList.add(roundServiceTime);
                firstList.add(nextWeekTime);
            }
            // Sorted here so the wheel entries built from firstList start in time order.
            Collections.sort(firstList, comparator);
            showTimeChooseDialogDailyRoundFirst();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一个只有确定按钮的提示框
     */
    private void showDialog(String content) {
        // Dialog with one OK button; touching outside does not close it.
        final Dialog alertDialog = new Dialog(this,
                R.style.dialog1);
        View contentview = LayoutInflater.from(this).inflate(
                R.layout.order_alertdialog, null);
        TextView tvCotent = (TextView) contentview
                .findViewById(R.id.alert_content);
        Button bt_sure = (Button) contentview.findViewById(R.id.bt_sure);
        tvCotent.setText(content);
        bt_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(contentview);
        alertDialog.show();
    }

    /**
     * Opens the day and slot wheels for one row; only slots not taken by chooseTimes and not
     * overlapping a chosen slot on the same day are offered.
     */
    public void showTimeChooseDialogDailyRound(String contentText, final View clickView) {
        // Before any reply for the current duration, the user is told to wait and no dialog opens.
        if (!hasItems) {
            showDialog("正在获取可选时间，请稍候");
            return;
        }
        // The dialog and wheel fields are replaced before the empty-list check, so an early return
        // leaves them pointing at a dialog that was never shown.
        timeChooseAlertDialog = new Dialog(this,
                R.style.ActionSheetDialogStyle);
        View contentview = LayoutInflater.from(this).inflate(
                R.layout.dialog_choosetime_daily_round, null);
        LinearLayout ll_dialog_time_ok = (LinearLayout) contentview.findViewById(R.id.ll_dialog_time_ok);
        LinearLayout ll_dialog_time_cancel = (LinearLayout) contentview.findViewById(R.id.ll_dialog_time_cancel);
        TextView tv_dialog_time_and_price = (TextView) contentview.findViewById(R.id.tv_dialog_time_and_price);
        tv_dialog_time_and_price.setText(contentText);
        wday = (WheelView) contentview.findViewById(R.id.wheel_d_day);
        whour = (WheelView) contentview.findViewById(R.id.wheel_d_hour);
        if (daysArray.size() <= 0) {
            showDialog("没有可选时间了！");
            return;
        }
        // mapCopy already lacks exact matches of chosen slots and any day left with none; the loop
        // below also drops slots that overlap a chosen slot.
        HashMap<String, List<ServiceDataBean>> mapCopy = getCopyMap();
        List<ServiceDataBean> serviceDataBeans = new ArrayList<>();
        // A clone, so dropping days for this dialog does not change the field.
        ArrayList<String> daysArray = (ArrayList) this.daysArray.clone();
        int length = daysArray.size();//天数
        for (int i = 0; i < length; i++) {
            String day = daysArray.get(i);
            // getCopyMap has no entry for a day whose every slot is chosen: it has no free slot.
            serviceDataBeans = mapCopy.get(day);
            // A null list gives an empty listTime, which sends the day to the removal branch
            // below.
            List<String> listTime = new ArrayList<>();
            for (int j = 0; serviceDataBeans != null && j < serviceDataBeans.size(); j++) {
                listTime.add(serviceDataBeans.get(j).getTime_slot());
            }

            // Times are compared as numbers with the colon removed, "09:30" becoming 930. With
            // 09:00-11:00 chosen, 10:00-12:00 starts inside it and is removed, while 08:00-09:00
            // ends at 900, which is not greater than 900, and is kept.
            if (listTime.size() > 0) {
                for (String key : chooseTimes.keySet()) {
                    ServiceDataBean serviceDataBean = chooseTimes.get(key);
                    if (serviceDataBean.getName().equals(day)) {
                        //改天已经有选择的时间
                        int length2 = listTime.size();//可选的时间数
                        // After a removal, length2 and j step back so the element that moved into
                        // index j is checked as well.
                        for (int j = 0; j < length2; j++) {
                            String time1[] = serviceDataBean.getTime_slot().split("-");
                            int time1Start = Integer.parseInt(time1[0].replace(":", ""));
                            int time1End = Integer.parseInt(time1[1].replace(":", ""));
                            String time2[] = listTime.get(j).split("-");
                            int time2Start = Integer.parseInt(time2[0].replace(":", ""));
                            int time2End = Integer.parseInt(time2[1].replace(":", ""));
                            if (serviceDataBean.getTime_slot().equals(listTime.get(j))
                                    ||
                                    (time2Start >= time1Start && time2Start < time1End)//开始时间在已选时间段内
                                    ||
                                    (time2End > time1Start && time2End <= time1End) //终止时间在已选时间段内
                                    ) {
                                listTime.remove(j);
                                length2--;
                                j--;
                            }

                        }
                        // A day whose every slot clashes with a chosen one is dropped from the day
                        // wheel. i and length step back because the following day has shifted into
                        // index i, and the day's other choices are not checked again.
                        if (listTime.size() == 0) {
                            // Removing from the clone while iterating: stepping i and length back
                            // keeps the next day from being skipped.
                            daysArray.remove(i);
                            length--;
                            i--;
                            break;
                        }
                    }

                }
            } else {
                // Days with no free slot at all are removed the same way.
                daysArray.remove(i);
                length--;
                i--;
            }
        }
        if (daysArray.size() <= 0) {
            showDialog("没有可选时间了！");
            return;
        }
        // The first remaining day fills the hour wheel, with the same overlap filter applied to it
        // as in the loop above.
        String day = daysArray.get(0);
        serviceDataBeans = mapCopy.get(day);
        List<String> listTime = new ArrayList<>();
        // This list cannot be null, because the loop above removed every day that mapCopy lacks.
        for (int j = 0; j < serviceDataBeans.size(); j++) {
            listTime.add(serviceDataBeans.get(j).getTime_slot());
        }
        if (listTime.size() > 0) {
            for (String key : chooseTimes.keySet()) {
                ServiceDataBean serviceDataBean = chooseTimes.get(key);
                if (serviceDataBean.getName().equals(day)) {
                    //改天已经有选择的时间
                    int length2 = listTime.size();//可选的时间数
                    for (int j = 0; j < length2; j++) {
                        String time1[] = serviceDataBean.getTime_slot().split("-");
                        int time1Start = Integer.parseInt(time1[0].replace(":", ""));
                        int time1End = Integer.parseInt(time1[1].replace(":", ""));
                        String time2[] = listTime.get(j).split("-");
                        int time2Start = Integer.parseInt(time2[0].replace(":", ""));
                        int time2End = Integer.parseInt(time2[1].replace(":", ""));
                        if (serviceDataBean.getTime_slot().equals(listTime.get(j))
                                ||
                                (time2Start >= time1Start && time2Start < time1End)//开始时间在已选时间段内
                                ||
                                (time2End > time1Start && time2End <= time1End) //终止时间在已选时间段内
                                ) {
                            listTime.remove(j);
                            length2--;
                            j--;
                        }

                    }

                }

            }
        }
        // 设置Adapter
        wday.setVisibleItems(5);
        // Both wheels show five rows, do not wrap around, and start at their first entry.
        wday.setCyclic(false);
        wday.setAdapter(new ArrayWheelAdapter<String>(daysArray));
        wday.setCurrentItem(0);

        // 设置Adapter
        whour.setVisibleItems(5);
        whour.setCyclic(false);
        whour.setAdapter(new ArrayWheelAdapter<String>(listTime));
        whour.setCurrentItem(0);

        // Finds the bean behind the selected day and slot text in a fresh filtered map, so the
        // stored bean matches the server entry exactly.
        ll_dialog_time_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_time = (TextView) clickView.findViewById(R.id.tv_time);
                TextView tv_price = (TextView) clickView.findViewById(R.id.tv_price);
                ImageButton iv_time_item_icon = (ImageButton) clickView.findViewById(R.id.iv_time_item_icon);
                List<ServiceDataBean> serviceDataBeans = getCopyMap().get(wday.getAdapter().getItem(wday.getCurrentItem()));
                ServiceDataBean bean = null;
                String dayDate = whour.getAdapter().getItem(whour.getCurrentItem());
                for (ServiceDataBean serviceDataBean : serviceDataBeans) {
                    if (serviceDataBean.getTime_slot().equals(dayDate)) {
                        bean = serviceDataBean;
                        break;
                    }
                }
                // A row that already holds a slot gives it up first, as its delete icon does.
                if (iv_time_item_icon.isEnabled()) {
                    // callOnClick runs the row's delete listener: the old key leaves chooseTimes
                    // and firstServiceDate is cleared before the new key is put.
                    iv_time_item_icon.callOnClick();
                }
                // Same key format that getCopyMap matches against, so this slot is hidden from
                // later dialogs.
                String key = bean.getName() + bean.getTime_slot();
                iv_time_item_icon.setTag(key);
                iv_time_item_icon.setEnabled(true);
                chooseTimes.put(key, bean);
                tv_time.setText(wday.getAdapter().getItem(wday.getCurrentItem())
                        + " " + whour.getAdapter().getItem(whour.getCurrentItem()));
                tv_time.setTextColor(0xff14c3ef);
                // Shows the row's price for the current duration; a later duration change clears
                // the row through reSetHour.
                tv_price.setText(hourNum * price + "元");
                iv_time_item_icon.setImageResource(R.drawable.icon_daily_round_delete);
                timeChooseAlertDialog.dismiss();
            }
        });
        // Cancel is routed to the activity's onClick, which dismisses timeChooseAlertDialog.
        ll_dialog_time_cancel.setOnClickListener(this);

        // Switching days rebuilds the hour wheel for the new day, applying the same filter as the
        // initial fill.
        wday.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                HashMap<String, List<ServiceDataBean>> mapCopy = getCopyMap();
                List<ServiceDataBean> serviceDataBeans = new ArrayList<>();
                String day = wheel.getAdapter().getItem(newValue);
                serviceDataBeans = mapCopy.get(day);
                List<String> listTime = new ArrayList<>();
                for (int j = 0; j < serviceDataBeans.size(); j++) {
                    listTime.add(serviceDataBeans.get(j).getTime_slot());
                }

                if (listTime.size() > 0) {
                    for (String key : chooseTimes.keySet()) {
                        ServiceDataBean serviceDataBean = chooseTimes.get(key);
                        if (serviceDataBean.getName().equals(day)) {
                            //改天已经有选择的时间
                            int length2 = listTime.size();//可选的时间数
                            for (int j = 0; j < length2; j++) {
                                String time1[] = serviceDataBean.getTime_slot().split("-");
                                int time1Start = Integer.parseInt(time1[0].replace(":", ""));
                                int time1End = Integer.parseInt(time1[1].replace(":", ""));
                                String time2[] = listTime.get(j).split("-");
                                int time2Start = Integer.parseInt(time2[0].replace(":", ""));
                                int time2End = Integer.parseInt(time2[1].replace(":", ""));
                                if (serviceDataBean.getTime_slot().equals(listTime.get(j))
                                        ||
                                        (time2Start >= time1Start && time2Start < time1End)//开始时间在已选时间段内
                                        ||
                                        (time2End > time1Start && time2End <= time1End) //终止时间在已选时间段内
                                        ) {
                                    listTime.remove(j);
                                    length2--;
                                    j--;
                                }

                            }
                        }

                    }
                }
                whour.setAdapter(new ArrayWheelAdapter<String>(listTime));
                whour.setCurrentItem(0);
            }
        });
        timeChooseAlertDialog.setContentView(contentview);
        timeChooseAlertDialog.show();
        // Back does not dismiss the dialog; only its OK or cancel buttons close it.
        timeChooseAlertDialog.setCancelable(false);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowparams = timeChooseAlertDialog.getWindow()
                .getAttributes();
        // Widens the dialog to the full display width.
        windowparams.width = display.getWidth();
        timeChooseAlertDialog.getWindow().setAttributes(windowparams);
    }


    /**
     * Builds the first-date wheel from firstList and stores the picked entry in firstServiceDate.
     */
    public void showTimeChooseDialogDailyRoundFirst() {
        timeChooseFirstAlertDialog = new Dialog(this,
                R.style.ActionSheetDialogStyle);
        View contentview = LayoutInflater.from(this).inflate(
                R.layout.dialog_choosetime_daily_round_first, null);
        LinearLayout ll_dialog_time_ok_first = (LinearLayout) contentview.findViewById(R.id.ll_dialog_time_ok_first);
        LinearLayout ll_dialog_time_cancel_first = (LinearLayout) contentview.findViewById(R.id.ll_dialog_time_cancel_first);
        wday_first = (WheelView) contentview.findViewById(R.id.wheel_d_day);
        // firstList is empty when no slot has been chosen, and the dialog is not shown.
        if (firstList.size() <= 0) {
            showDialog("请选择服务时间");
            return;
        }
        //获取所选时间中的日期（天）
        Set<String> set = new TreeSet<>();
        for (int i = 0; i < firstList.size(); i++) {
            long firstListTime = firstList.get(i).timestamp;
            String firstListDay = sdfNow.format(new Date(firstListTime));
            set.add(firstListDay + "(" + firstList.get(i).week + ")");
        }
        String days[] = new String[set.size()];
        set.toArray(days);
        List<String> listTime = new ArrayList<>();
        for (String time : days) {
            listTime.add(time);
        }

        // 设置Adapter
        wday_first.setVisibleItems(5);
        wday_first.setCyclic(false);
        wday_first.setAdapter(new ArrayWheelAdapter<String>(listTime));

        ll_dialog_time_ok_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored text is exactly the wheel entry, e.g. "yyyy-MM-dd(day name)", and is
                // sent as the "first" extra.
                firstServiceDate = wday_first.getAdapter().getItem(wday_first.getCurrentItem()).toString();
                tv_time_first.setText(firstServiceDate);
                tv_time_first.setTextColor(0xff14c3ef);
                timeChooseFirstAlertDialog.dismiss();
            }
        });
        ll_dialog_time_cancel_first.setOnClickListener(this);

        timeChooseFirstAlertDialog.setContentView(contentview);
        timeChooseFirstAlertDialog.show();
        timeChooseFirstAlertDialog.setCancelable(false);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowparams = timeChooseFirstAlertDialog.getWindow()
                .getAttributes();
        windowparams.width = display.getWidth();
        timeChooseFirstAlertDialog.getWindow().setAttributes(windowparams);
    }

    /**
     * 为保洁师图片添加图片
     */
    private void loadicon() {
        // A null or empty avatar URL shows the launcher icon; otherwise BitmapUtils loads the
        // image into icon.
        String iconurl = bean.getAvatar();
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        if (iconurl != null && !iconurl.equals("")) {
            bitmapUtils.display(icon, iconurl);
        } else {
            icon.setImageResource(R.drawable.ic_launcher);
        }

    }

    /**
     * 根据保洁师工作时间表布局
     */
    private void changeLayout() {
        // 工作时间从服务器拿到,并改变工作日历的布局
        for (int i = 0; i < list.size(); i++) {
            // Row i of list paints child i, and character j of its pb string paints child 2j + 2,
            // so "0120" changes children 4 and 6. '1', '2' and '3' each set a background; any
            // other character leaves the cell as it was.
            CleanerWorkTimeBean worktimebean = list.get(i);
            LinearLayout ontimes = (LinearLayout) cleaner_details_listview_head_worksheet_layout
                    .getChildAt(i);
            @SuppressWarnings("unused")
            int childcount = ontimes.getChildCount();
            String workdate = worktimebean.getPb();
            for (int j = 0; j < workdate.length(); j++) {
                TextView updatetime = (TextView) ontimes
                        .getChildAt(2 * j + 2);
                if (workdate.charAt(j) == '1') {
                    updatetime.setBackgroundResource(R.drawable.time_off);
                }
                if (workdate.charAt(j) == '2') {
                    updatetime.setBackgroundResource(R.drawable.twopb);

                }
                if (workdate.charAt(j) == '3') {
                    updatetime.setBackgroundResource(R.drawable.threepb);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the header back button.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * 保洁师页面生成订单
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the submit screen reports RESULT_OK, this screen returns result code 4 to its
        // caller and closes; any other result keeps the user here to change the booking.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_SUBMIT:
                if (resultCode == RESULT_OK) {
                    setResult(4);
                    finish();
                }
                break;
        }
    }


    /**
     * 得到一个copy的map，深拷贝
     */
    private HashMap<String, List<ServiceDataBean>> getCopyMap() {
        // Clones each bean into new lists, so removing entries below never touches serverTime.
        HashMap<String, List<ServiceDataBean>> newMap = new HashMap<>();
        for (String key : serverTime.keySet()) {
            List<ServiceDataBean> temList = new ArrayList<>();
            for (ServiceDataBean bean : serverTime.get(key)) {
                temList.add(bean.clone());
            }
            newMap.put(key, temList);
        }
        //newMap 再次筛掉
        Iterator<Map.Entry<String, List<ServiceDataBean>>> it = newMap.entrySet().iterator();
        // Drops slots whose name + slot text is a chosen key, then days left empty. If A has
        // 09:00-11:00 and 14:00-16:00 and "A09:00-11:00" is chosen, A keeps one slot; if both are
        // chosen, A disappears. Only exact matches are removed here, and the callers filter
        // overlaps.
        while (it.hasNext()) {
            String key = it.next().getKey();
            List<ServiceDataBean> temList = newMap.get(key);
            Iterator<ServiceDataBean> listIterator = temList.iterator();
            while (listIterator.hasNext()) {
                ServiceDataBean bean = listIterator.next();
                for (String temKey : chooseTimes.keySet()) {
                    if (temKey.equals(bean.getName() + bean.getTime_slot())) {
                        listIterator.remove();
                    }
                }
            }
            if (temList.size() == 0) {
                it.remove();
            }
        }
        return newMap;
    }
}
