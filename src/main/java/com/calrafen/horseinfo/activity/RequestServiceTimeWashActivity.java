/*
 * Lets the user pick a pickup date and time slot, then hands the choice back to the calling screen
 * through setResult. On create it asks the server for seven dates, and the reply comes back
 * through response(), which fills the date strip and starts reqTime for the first date. reqTime
 * checks service availability at the lat/lng passed in the intent, then loadTime fetches that
 * date's slots, stores them in items under the DateFormat, and shows them in the grid if that date
 * is still the one selected. Tapping a slot records date_choosed/time_choosed and flags it, and
 * the commit button reads that pick back out of items and returns it.
 */
package com.calrafen.horseinfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ServerTimeBean;
import com.calrafen.horseinfo.request.ServiceTimeRequest;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.HorizontalListView;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestServiceTimeWashActivity extends BaseAct implements View.OnClickListener{
    private HorizontalListView hlv_date_chooser;
    private GridView cgv_time_chooser;
    private Button commit_date;

    private ArrayList<DateFormat> dateList;
    /**
     * Slots fetched per date. DateFormat has no equals/hashCode, so a lookup matches only the
     * exact instance held in dateList. A date's entry exists only once its loadTime reply has
     * arrived.
     */
    private Map<DateFormat,ArrayList<TimeOption>> items;
    private DateAdapter dateAdapter;
    private TimeAdapter timeAdapter;
    /**
     * date_choosed and time_choosed locate the picked slot, as an index into dateList and an index
     * into that date's list in items. Both start at 0, so they mean nothing until choosedTime is
     * set.
     */
    private int date_choosed = 0;
    private int time_choosed = 0;
    /**
     * Index in dateList of the date highlighted and shown in the grid. It can differ from
     * date_choosed once the user browses to another day after picking a slot.
     */
    private int date_now = 0;
    private long time;
    /**
     * result_time holds the picked slot's HH:mm-HH:mm label. TimeAdapter sets it while drawing the
     * chosen cell, not at the moment of the tap.
     */
    private String result_date = "" ;
    private String result_time = "";
    /**
     * The slot last picked. It stays null until a tap, and the commit button checks it first.
     */
    private TimeOption choosedTime;
    private RelativeLayout re_head;
    private ImageButton spBack;
    private TextView title;
    private String lat;
    private String lng;
    /**
     * Request tag passed with every availability query made by reqTime.
     */
    private String tag1 = "getStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_service_wash_time);

        Intent intent = getIntent();
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");

        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("选择上门取件时间");
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this,re_head);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);

        hlv_date_chooser = (HorizontalListView)findViewById(R.id.hlv_date_chooser);
        cgv_time_chooser = (GridView)findViewById(R.id.cgv_time_chooser);
        commit_date = (Button)findViewById(R.id.commit_date);
        commit_date.setOnClickListener(this);

        // The map is created before initData, so later slot replies always have a place to be
        // stored.
        items = new HashMap<>();
        initData();
        timeAdapter = new TimeAdapter(this);
        cgv_time_chooser.setAdapter(timeAdapter);
        dateAdapter = new DateAdapter(this);
        hlv_date_chooser.setAdapter(dateAdapter);
    }

    /**
     * Asks for the server's date list. The reply arrives in response() under the tag
     * request_server_time, which is matched there.
     */
    private void loadDate(){
        Map<String, String> params = new LinkedHashMap<>();
        params.put("method", "servertime");
        ServiceTimeRequest.requestServiceTime(params, "request_server_time");
    }


    /**
     * A fresh dateList exists before the request goes out, so response() has a list to append the
     * seven days to.
     */
    private void initData(){
        dateList = new ArrayList<DateFormat>();
        loadDate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back:
                // Back closes with RESULT_CANCELED and no extras.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.commit_date:
                // Commit goes through only when a slot was picked and the slot at
                // date_choosed/time_choosed is marked "1". A null state counts as unavailable.
                if(choosedTime != null && items.get(dateList.get(date_choosed)).get(time_choosed).getState() != null && items.get(dateList.get(date_choosed)).get(time_choosed).getState().equals("1")) {
                    try {
                        Intent intent = new Intent();
                        result_date = dateList.get(date_choosed).date;
                        // time joins the date string, a space and the slot label, for example the
                        // date followed by " 09:00-11:00".
                        String time = result_date + " " + result_time;
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat f1 = new SimpleDateFormat("HH:mm");
                        Bundle bundle = new Bundle();
                        bundle.putString("sub_time", result_date);
                        // timelong is always the fixed string "1".
                        bundle.putString("timelong", "1");
                        bundle.putString("time", time);
                        // The slot's raw start and end, in yyyy-MM-dd HH:mm:ss, are cut down to
                        // HH:mm, so a start at 09:00:00 becomes 09:00. A value in any other shape
                        // throws ParseException, which keeps the screen open and shows a retry
                        // toast.
                        bundle.putString("starttime", f1.format(f.parse(choosedTime.getT().getStart_time())));
                        bundle.putString("endtime", f1.format(f.parse(choosedTime.getT().getEnd_time())));
                        intent.putExtras(bundle);

                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (ParseException e) {
                        Toast.makeText(this, "请重试！", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Every other case, including no pick at all, shows a toast and closes with
                    // RESULT_CANCELED rather than letting the user choose again.
                    Toast.makeText(this,"该时间段不可用，请重新选择！",Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
    }

    @Override
    public void response(MessageBean resultdata) {
        super.response(resultdata);
        if("request_server_time".equals(resultdata.tag))
            if("200".equals(resultdata.state)){
                ServerTimeBean serverTimeBean = (ServerTimeBean) resultdata.getObj();
                // Exactly seven days are added, in the bean's order 0 to 6. DateAdapter labels
                // positions 0 and 1 with fixed words instead of the weekday.
                dateList.add(new DateFormat(serverTimeBean.getWeek_0(),serverTimeBean.getMouth_0()));
                dateList.add(new DateFormat(serverTimeBean.getWeek_1(),serverTimeBean.getMouth_1()));
                dateList.add(new DateFormat(serverTimeBean.getWeek_2(),serverTimeBean.getMouth_2()));
                dateList.add(new DateFormat(serverTimeBean.getWeek_3(),serverTimeBean.getMouth_3()));
                dateList.add(new DateFormat(serverTimeBean.getWeek_4(),serverTimeBean.getMouth_4()));
                dateList.add(new DateFormat(serverTimeBean.getWeek_5(),serverTimeBean.getMouth_5()));
                dateList.add(new DateFormat(serverTimeBean.getWeek_6(),serverTimeBean.getMouth_6()));

                // The date strip now holds this same list object. Only the first day's slots are
                // requested here; other days load when tapped.
                dateAdapter.setDatas(dateList);
                reqTime(dateList.get(0));
            }else {
                Toast.makeText(this, "网络不给力!", Toast.LENGTH_SHORT).show();
            }
    }

    private void loadTime(final DateFormat dateFormat){
        // Slot list for one date. The service id 126 is fixed in the path, as it is in reqTime.
        String url = URLStrings.IP_NEW + "/services/126/servicetimelist" + "?date=" + dateFormat.getDate();
        RequestParams params = new RequestParams("UTF-8");
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 makes xUtils go to the network each time, so slot availability is
        // never served from an earlier reply.
        http.configCurrentHttpCacheExpiry(0L);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(RequestServiceTimeWashActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The body's data field is parsed as a JSON array of Times, with Gson filling
                // fields by their exact names.
                String s = info.result;
                String st = JsonUtils.getJsonStr(s, "data");
                ArrayList<Times> list = new Gson().fromJson(st, new TypeToken<ArrayList<Times>>() {
                }.getType());
                ArrayList<TimeOption> myList = new ArrayList<TimeOption>();
                for (Times t:list) {
                    try {
                        // Each slot's label is built from its start and end, so 09:00:00 and
                        // 11:00:00 give 09:00-11:00. Only available slots get state "1"; the
                        // others keep null, which both the grid and the commit treat as
                        // unavailable. A slot whose times fail to parse is dropped, so grid
                        // positions count parsed slots only.
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat f1 = new SimpleDateFormat("HH:mm");

                        TimeOption timeOption = new TimeOption();
                        timeOption.setContent(f1.format(f.parse(t.getStart_time())) + "-" + f1.format(f.parse(t.getEnd_time())));
                        if (t.isIs_available()) {
                            timeOption.setState("1");
                        }

                        timeOption.setT(t);
                        myList.add(timeOption);
                    } catch (ParseException e) {
                    }
                }

                // The same list object goes into items and, when its date is the one shown, the
                // grid. A chosen flag set through either one is seen by the other.
                items.put(dateFormat, myList);
                // Reference check against the date on show. A reply for a day the user has since
                // left is still stored in items but does not replace the grid.
                if (dateList.get(date_now) == dateFormat)
                    timeAdapter.setDatas(myList);
            }
        });
    }

    /**
     * Checks whether a cleaner serves this date at lat/lng. Any reply with non-null data then goes
     * on to loadTime, and the answer only decides whether the out-of-distance dialog appears
     * first. A reply without data shows a toast and loads no slots.
     */
    private void reqTime(final DateFormat dateFormat) {
        String url = "/api/service/isServiceCleanerAvailable?start_time=" + dateFormat.getDate() + "&service_id=126&lat=" + lat + "&lng=" + lng;

        Map<String,String> params = new HashMap<>();
        BaseRequest.executeStringNewGet(url, params, tag1, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String s1 = JsonUtils.getJsonStr(s, "data");
                if (s1 != null){
                    if (s1.equals("OutOfDistance")){
                       showDialog("您选择的地点暂时没有服务人员，我们正火速布置中，望您谅解！");
                        loadTime(dateFormat);
                    }else if (s1.equals("OutOfTime")){
                        loadTime(dateFormat);
                    }else {
                        loadTime(dateFormat);
                    }
                } else {
                    Toast.makeText(RequestServiceTimeWashActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /**
     * Modal notice with one button, which dismisses it. Touching outside the dialog does not close
     * it.
     */
    private void showDialog(String s){
        final Dialog alertDialog = new Dialog(this, R.style.dialog1);
        View view = LayoutInflater.from(this).inflate(R.layout.order_alertdialog, null);
        TextView tvAlertContent = (TextView)view.findViewById(R.id.alert_content);
        Button btSure = (Button) view.findViewById(R.id.bt_sure);
        tvAlertContent.setText(s);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);
        alertDialog.show();
    }

    /**
     * One day in the strip, holding the weekday text and a yyyy-MM-dd date string. It also serves
     * as the key in items, compared by identity.
     */
    public class DateFormat implements Serializable{
        private String dayOfWeek;
        private String date;
        public DateFormat(String dayOfWeek,String date){
            this.dayOfWeek = dayOfWeek;
            this.date = date;
        }

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(String dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * Gson target for one slot in the slot list. Field names match the JSON keys, and is_available
     * stays false when the key is absent.
     */
    private class Times implements Serializable{
        private String start_time;
        private String end_time;
        private boolean is_available;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public boolean isIs_available() {
            return is_available;
        }

        public void setIs_available(boolean is_available) {
            this.is_available = is_available;
        }
    }

    /**
     * Grid cell model wrapping a Times. content is the HH:mm-HH:mm label, state is "1" when
     * available or null otherwise, and choose marks the picked slot.
     */
    private class TimeOption implements Serializable{
        private String content;
        private String state;
        private boolean choose;
        private Times t;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public Times getT() {
            return t;
        }

        public void setT(Times t) {
            this.t = t;
        }
    }

    /**
     * Cached child views of one date cell, stored as the view's tag so recycled cells skip
     * findViewById.
     */
    private class Holder{
        public RelativeLayout item_body;
        public TextView tv_choose_bg;
        public TextView tv_date_option_item;
        public TextView tv_date_num_item;
    }

    private class DateAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<DateFormat> datas ;

        public DateAdapter(Context context){
            datas = new ArrayList<DateFormat>();
            this.context = context;
        }

        /**
         * Takes the list by reference, so later changes to the passed list show on the next
         * refresh.
         */
        public void setDatas(ArrayList<DateFormat> datas){
            this.datas = datas;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public DateFormat getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if(view == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.chooser_date_option_item,null);
                Holder holder = new Holder();
                holder.item_body = (RelativeLayout)view.findViewById(R.id.item_body);
                holder.tv_choose_bg = (TextView)view.findViewById(R.id.tv_choose_bg);
                holder.tv_date_option_item = (TextView)view.findViewById(R.id.tv_date_option_item);
                holder.tv_date_num_item = (TextView)view.findViewById(R.id.tv_date_num_item);
                view.setTag(holder);
            }
            final DateFormat data = datas.get(position);
            Holder holder = (Holder) view.getTag();
            // Only the cell at date_now gets the background and white text. Every other cell is
            // reset, which matters because cells are recycled.
            if(position == date_now){
                holder.tv_choose_bg.setVisibility(View.VISIBLE);
                holder.tv_date_option_item.setTextColor(0xFFFFFFFF);
                holder.tv_date_num_item.setTextColor(0xFFFFFFFF);
            }else{
                holder.tv_choose_bg.setVisibility(View.GONE);
                holder.tv_date_option_item.setTextColor(0xFF666666);
                holder.tv_date_num_item.setTextColor(0xFF666666);
            }

            String dayOfWeek = "";
            // Positions 0 and 1 get fixed labels, and the rest use the weekday from the server.
            if(position == 0){
                dayOfWeek = "今天";
            }else if(position == 1){
                dayOfWeek = "明天";
            }else{
                dayOfWeek = "周" + data.getDayOfWeek();
            }
            holder.tv_date_option_item.setText(dayOfWeek);

            try {
                // The yyyy-MM-dd date is shown again as month and day. If parsing fails, the cell
                // keeps whatever text a recycled view already had.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat f1 = new SimpleDateFormat("MM月dd日");
                String date = f1.format(f.parse(data.getDate()));
                holder.tv_date_num_item.setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // result_date follows date_now as cells are drawn, though the commit rereads the date
            // through date_choosed.
            if(position == date_now)
                result_date = data.getDate();

            holder.item_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The grid is emptied at once so the old day's slots can't be tapped while the
                    // new day loads. date_now changes right after reqTime and before any reply can
                    // be delivered, so loadTime's check sees the new index.
                    timeAdapter.setDatas(new ArrayList<TimeOption>());

                    reqTime(data);

                    date_now = position;
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    private class TimeAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<TimeOption> datas;
        public TimeAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<TimeOption>();
        }
        public void setDatas(ArrayList<TimeOption> datas){
            this.datas = datas;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return datas.size();
        }
        @Override
        public TimeOption getItem(int i) {
            return datas.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if(view == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.chooser_time_option_item,null);
                // The tag holds the slot's TextView itself rather than a holder object.
                view.setTag((TextView)view.findViewById(R.id.tv_time_option_item));
            }
            final TimeOption data = datas.get(position);
            TextView text = (TextView) view.getTag();
            text.setText(data.getContent());
            // Available slots use the selectable background, and the chosen one is disabled and,
            // as a side effect of drawing, sets result_time and choosedTime. Unavailable slots get
            // the grey background and are disabled, so they take no taps.
            if(data.getState() != null && data.getState().equals("1")) {
                text.setBackgroundResource(R.drawable.selector_time_option_item);
                if (data.isChoose()){
                    text.setEnabled(false);
                    result_time = data.getContent();
                    choosedTime = data;
                }else{
                    text.setEnabled(true);
                }
            }else{
                text.setBackgroundResource(R.drawable.selector_time_option_item_disable);
                text.setEnabled(false);
            }
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(data.getState() != null && data.getState().equals("1")) {
                        // Clears the flag on the previous pick, if any, before moving it. The
                        // lookup goes through items, so the old pick may lie on another date.
                        if (choosedTime != null)
                            items.get(dateList.get(date_choosed)).get(time_choosed).setChoose(false);
                        // The pick is tied to the day on show and to this grid position.
                        date_choosed = date_now;
                        time_choosed = position;
                        items.get(dateList.get(date_choosed)).get(time_choosed).setChoose(true);

                        // The flag is set again on the grid's own list, which is normally the same
                        // object as the one in items. The redraw that follows lets getView record
                        // result_time for the pick.
                        datas.get(position).setChoose(true);
                        choosedTime = data;
                        notifyDataSetChanged();
                    }
                }
            });

            return view;
        }
    }
}
