/*
 * Lets the user pick a service day and an hour slot, then returns the pick to the calling screen.
 * onCreate binds the views, then fetches the week's schedule over HTTP. The response fills the
 * horizontal day list and shows the first day's hours in the grid. oldPosition tracks the selected
 * day and is shared by the day-click handler, the confirm button and the hour-choice callback.
 * Either confirming a chosen hour or picking one through the grid adapter's callback ends the
 * screen with REQUEST_TIME_OK, carrying the whole day bean under "time" and the hour's index under
 * "position".
 */
package com.calrafen.horseinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.WaterHomeTimeAdapter;
import com.calrafen.horseinfo.adapter.WaterHomeTimeWeekAdapter;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.CustomGridView;
import com.calrafen.horseinfo.view.HorizontalListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterHomeTimeActivity extends BaseAct implements View.OnClickListener, WaterHomeTimeAdapter.onWaterHomeTimeChooseListener {

    private TextView title;
    private RelativeLayout re_head;
    private RelativeLayout rl_img_left;
    private RelativeLayout rl_img_right;
    private Intent intent;
    private HorizontalListView booking_date;
    private CustomGridView servicetime_bookingtime;
    private ImageButton spBack;
    private WaterHomeTimeAdapter timeAdapter;
    private WaterHomeTimeWeekAdapter bookingDateAdapter;
    private int CACHE = 0;
    /**
     * Index of the selected day in the day adapter; it starts at 0 because a loaded list marks its
     * first day as chosen.
     */
    private int oldPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_water_home_time);

        intent = getIntent();
        initView();
        // Runs after initView because the response callback writes into both adapters created
        // there.
        getData();

    }


    private void initView() {
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("选择服务时间 ");
        re_head= (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this,re_head);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        Button act_water_home_time_select_all = (Button) findViewById(R.id.act_water_home_time_select_all);

        act_water_home_time_select_all.setOnClickListener(this);
        timeAdapter = new WaterHomeTimeAdapter(mContext, this);
        servicetime_bookingtime = (CustomGridView) findViewById(R.id.servicetime_bookingtime);
        servicetime_bookingtime.setAdapter(timeAdapter);
        booking_date = (HorizontalListView) findViewById(R.id.booking_date);
        bookingDateAdapter = new WaterHomeTimeWeekAdapter(mContext);
        booking_date.setAdapter(bookingDateAdapter);
        booking_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the day that is already selected does nothing, so its hour selections
                // survive.
                if (position == oldPosition) {
                    return;
                }
                ServiceMonthTimeBean item = bookingDateAdapter.getItem(position);
                ServiceMonthTimeBean item1 = bookingDateAdapter.getItem(oldPosition);
                // Only one day is flagged at a time: the previous day is cleared before the tapped
                // one is set, and the toggle turns the tapped day on whenever it was unflagged.
                item1.setChoose(false);
                item.setChoose(!item.isChoose());
                // switching day clears any hour chosen before
                List<ServiceMonthTimeBean.HoursBean> hours = item.getHours();
                for (ServiceMonthTimeBean.HoursBean bean : hours) {
                    bean.setChoose(false);
                }
                // The grid now shows the new day's hours; oldPosition is updated right after so
                // the confirm button and the hour callback read this day.
                timeAdapter.setData(hours);
                oldPosition = position;
                bookingDateAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getData() {
        String url = URLStrings.SERVICE_TIME_IN_WEEK;
        HttpUtils httpUtils = new HttpUtils();
        // The GET sends no parameters, and the callback below runs once the request completes.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only the "data" field is kept; Gson parses it as a JSON array of day beans,
                    // each carrying its own list of hours.
                    String data = obj.getString("data");
                    Gson gson = new Gson();
                    ArrayList<ServiceMonthTimeBean> list = gson.fromJson(data, new TypeToken<ArrayList<ServiceMonthTimeBean>>() {
                    }.getType());
                    bookingDateAdapter.setData(list);
                    // An empty or null list leaves the grid empty and nothing flagged; otherwise
                    // the first day is flagged, matching oldPosition's start value of 0.
                    if (list != null && list.size() > 0) {
                        ServiceMonthTimeBean bean = list.get(0);
                        bean.setChoose(true);
                        timeAdapter.setData(bean.getHours());
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing "data" field lands here: the stack trace is
                    // printed and both lists stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * Shows a message box that touches outside it do not close; its confirm button dismisses it.
     */
    private void showDialog(String s) {
        final Dialog alertDialog = new Dialog(this, R.style.dialog1);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.order_alertdialog, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.alert_content);
        Button bt_sure = (Button) dialogView.findViewById(R.id.bt_sure);
        tv_content.setText(s);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(dialogView);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.act_water_home_time_select_all:
                // Confirm reads the day at oldPosition and looks for the first hour flagged as
                // chosen.
                ServiceMonthTimeBean item = bookingDateAdapter.getItem(oldPosition);
                if (item != null) {
                    List<ServiceMonthTimeBean.HoursBean> hours = item.getHours();
                    Intent intent = new Intent();
                    int position = -1;
                    // Example: hour flags [false, true, false] stop the scan at i = 1, so 1 is
                    // sent as "position"; with none flagged position stays -1, a toast asks for a
                    // delivery time and the screen stays open.
                    for (int i = 0; i < hours.size(); i++) {
                        ServiceMonthTimeBean.HoursBean bean = hours.get(i);
                        if (bean.isChoose()) {
                            position = i;
                            break;
                        }
                    }
                    if (position == -1) {
                        Toast.makeText(mContext, "请选择配送时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The whole day bean goes in as a Serializable, so the caller gets every hour
                    // and reads the pick by index.
                    bundle.putSerializable("time", item);
                    intent.putExtra("position", position);
                    intent.putExtras(bundle);
                    setResult(CommonConfig.REQUEST_TIME_OK, intent);
                    finish();
                    return;
                }
                // Reached only when getItem gave null; a data-error toast appears and the screen
                // stays open.
                Toast.makeText(mContext, "数据异常请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the grid adapter when an hour is picked; it returns at once with the given index,
     * without the chosen-flag scan the confirm button does.
     */
    @Override
    public void onWaterTimeChoose(ServiceMonthTimeBean.HoursBean bean, int position) {
        ServiceMonthTimeBean item = bookingDateAdapter.getItem(oldPosition);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("time", item);
        intent.putExtra("position", position);
        intent.putExtras(bundle);
        setResult(CommonConfig.REQUEST_TIME_OK, intent);
        finish();
    }
}
