/*
 * Lets the user pick a service date and a time slot and hands them back to the calling screen.
 * Creation sends a request for the server's dates; response() receives it under the tag
 * "request_server_time", regroupData turns it into seven date cells for the horizontal strip, and
 * an availability query runs for the first date. Whatever that query answers, apart from a null
 * "data" value, loadList then requests the slots for that date, and the reply under
 * "request_server_time_two" fills the grid and is cached in mTimes. Tapping a date shows cached
 * slots or repeats the availability query for it; tapping an open slot finishes with result code
 * 10086, while back finishes with RESULT_CANCELED.
 */
package com.calrafen.horseinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.BookingDateAdapter;
import com.calrafen.horseinfo.adapter.BookingTime2Adapter;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ServerTimeBean;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;
import com.calrafen.horseinfo.bean.ServiceTimewo;
import com.calrafen.horseinfo.request.ServiceTimeRequest;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.view.CustomGridView;
import com.calrafen.horseinfo.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestDefaultTimeActivity2 extends BaseAct implements
        View.OnClickListener {

	private HorizontalListView booking_date;
    /**
     * Slot lists keyed by each list's first day string, filled only in response(); a date tap
     * checks here before going to the network.
     */
    private Map<String, List<ServiceTimewo>> mTimes;

	private RelativeLayout rl_img_right;
	private RelativeLayout rl_img_left;
	private BookingDateAdapter adapter;
	private List<ServiceMonthTimeBean> list;
	private CustomGridView servicetime_bookingtime;
	/**
	 * The date the user last tapped, as its getMouth value; it stays empty until the first tap,
	 * and response() uses it to decide whether an arriving slot list is shown.
	 */
	private String s_date = "";
	private String s_time = "";
	private Intent intent;
	private boolean ifone = true;
	ServiceTimewo bundleTime;
	private String subtype;
	private LinearLayout layout_date;
	private List<ServiceMonthTimeBean> datalist;
	private BookingTime2Adapter bookingtimeadapter;
	private List<ServiceTimewo> server_list;
	private boolean isUsable = false;
	private String lat;
	private String lng;
	private RelativeLayout re_head;
	private ImageButton spBack;
	private TextView title;
	private Button bt_select_all;
	private int goBackSum=0;
	private String tag1="getStatus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_time);
		intent = getIntent();
		subtype = intent.getStringExtra("subtype");
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lng");
		
		initView();
		// initView must come first, since the replies reach booking_date, the slot grid and
		// mTimes.
		loadDate();
	}
	

	private void loadBookingDate2(
			ServerTimeBean servertimeBean) {
		// regroupData marks cell 0 as selected, so the strip starts on the first date.
		datalist = regroupData(servertimeBean);
		adapter = new BookingDateAdapter(this, datalist);
		booking_date.setAdapter(adapter);
		// Only installs the slot grid's click listener; the slots themselves arrive later through
		// response().
		loadBookingTime(datalist);
        // s_date is not set here, so until the first date tap it stays empty and the first slot
        // reply is shown whichever date it carries.
        reqTime(datalist.get(0).getMouth());
	}

    private void reqTime(String data){
        // Parameters are joined into the query string as they are, without encoding; tag1 labels
        // this Volley request.
        BaseRequest.executeStringNewGet("/api/service/isServiceCleanerAvailable?start_time="+data+
                "&service_id="+subtype+"&lat="+lat+"&lng="+lng,new HashMap<String, String>(), tag1, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String reqFlag=JsonUtils.getJsonStr(s,"data");
                // Any non-null "data" value leads to loadList for the same date, "OutOfDistance"
                // after first showing a dialog; a null value only shows a toast and no slots are
                // requested.
                if(reqFlag!=null){
                    if(reqFlag.equals("OutOfDistance")){
                        showDialog("您选择的地点暂时没有服务人员，我们正火速布置中，望您谅解！");
                       loadList(data);
                    }else if(reqFlag.equals("OutOfTime")){
                        loadList(data);
                    }else{
                        loadList(data);
                    }

                }else{
                    Toast.makeText(RequestDefaultTimeActivity2.this,"网络不给力！",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored: no message is shown and no slot request follows, so the grid
            // keeps what it had.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    private void showDialog(String msg){

        final Dialog alertDialog = new Dialog(this, R.style.dialog1);
        View v = LayoutInflater.from(this).inflate(R.layout.order_alertdialog,null);
        TextView content = (TextView) v.findViewById(R.id.alert_content);
        Button btn = (Button) v.findViewById(R.id.bt_sure);
        content.setText(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        // Touches outside the dialog do not close it; the button dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(v);
        alertDialog.show();
    }

    private void toback(){
        // getChildCount counts only the child views currently laid out, so only those backgrounds
        // are reset.
        int count=servicetime_bookingtime.getChildCount();
        for(int i=0;i<count;i++){
            View iChild=servicetime_bookingtime.getChildAt(i);
            iChild.setBackgroundResource(R.drawable.bg_default);
        }
    }
    private void checkTime(){
       Calendar calendar = Calendar.getInstance();
        // Slots starting before the current hour plus 2 are marked past. Example: at 14:30 hour is
        // 16, so "15:00" turns gray with tag "0" and "16:00" stays default with tag "1"; from
        // 22:00 on hour is 24 or more, so every slot labeled 0 to 23 is marked past.
        int hour=calendar.get(Calendar.HOUR_OF_DAY)+2;
        int count=servicetime_bookingtime.getChildCount();
        for(int i=0;i<count;i++){
            View iChild=servicetime_bookingtime.getChildAt(i);
            TextView tv=(TextView)iChild.findViewById(R.id.bookingtime_start);
            String time=tv.getText().toString();
            // The hour is the text before the first ':'; a label without ':' makes substring(0,
            // -1) throw.
            int itime=Integer.parseInt(time.substring(0,time.indexOf(":")));
            if(itime<hour){
                iChild.setBackgroundResource(R.drawable.bg_defaultbg_gray);
                iChild.setTag(R.id.tag_first,"0");
            }else{
                iChild.setBackgroundResource(R.drawable.bg_default);
                iChild.setTag(R.id.tag_first,"1");
            }
        }
    }


    private void initView() {

		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(RequestDefaultTimeActivity2.this);
		StatusBarUtil.setPaddingSmart(RequestDefaultTimeActivity2.this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("选择服务时间 ");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(RequestDefaultTimeActivity2.this);

		booking_date = (HorizontalListView) findViewById(R.id.booking_date);

		rl_img_right = (RelativeLayout) findViewById(R.id.rl_img_right);
		rl_img_left = (RelativeLayout) findViewById(R.id.rl_img_left);
		

		servicetime_bookingtime = (CustomGridView) findViewById(R.id.servicetime_bookingtime);
		
		bt_select_all = (Button) findViewById(R.id.bt_select_all);
		bt_select_all.setOnClickListener(RequestDefaultTimeActivity2.this);
		servicetime_bookingtime.setSelector(new ColorDrawable(
				Color.TRANSPARENT));

		setClick();

        // Created before any request can reply, since loadDate runs after initView.
        mTimes = new HashMap<>();

	}

	private void setClick() {
		rl_img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The two arrows pass opposite offsets of the same size, moving the date strip one
				// way or the other.
				booking_date.scrollTo(-170);
			}
		});
		rl_img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				booking_date.scrollTo(170);
			}
		});

		booking_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ServiceMonthTimeBean is_select_bean = datalist.get(position);
				s_date = is_select_bean.getMouth();// 选中的日期
				
				// Clearing every flag before setting this one keeps exactly one date cell
				// selected.
				for (int i = 0; i < datalist.size(); i++) {
					datalist.get(i).setIs_select(false);
				}
				is_select_bean.setIs_select(true);
				adapter.notifyDataSetChanged();
				bundleTime = null;
				// The grid is emptied at once so the previous date's slots are not shown while the
				// new ones load.
				if (bookingtimeadapter != null)
					bookingtimeadapter.setDatas(new ArrayList<ServiceTimewo>(),s_date);


                // Entries reach mTimes only in response(), after bookingtimeadapter is created, so
                // a hit here always finds the adapter set.
                List<ServiceTimewo> list = mTimes.get(is_select_bean.getDay());
                if (list != null && list.size() > 0){
                    bookingtimeadapter.setDatas(list,is_select_bean.getMouth());
                    bookingtimeadapter.notifyDataSetChanged();
                }else{
                    // On a miss the availability query runs again for this date, and its reply
                    // leads to loadList.
                    reqTime(s_date);
                }
				
			}

		});
	}

	@Override
	public void response(MessageBean message) {
		// Replies are told apart by tag; the date reply counts as success on state "200", the slot
		// reply on "1001", and any other state only shows a toast.
		if ("request_server_time".equals(message.tag)) {
			String state = message.state;
			if ("200".equals(state)) {
				ServerTimeBean servertimeBean = (ServerTimeBean) message
						.getObj();
				loadBookingDate2(servertimeBean);
			} else {
				Toast.makeText(this, "网络错误!!", Toast.LENGTH_SHORT).show();
			}
		} else if ("request_server_time_two".equals(message.tag)) {
			String state = message.state;
			if ("1001".equals(state)) {
				List<ServiceTimewo> list = (List<ServiceTimewo>) message.getObj();
				// Created on the first slot reply and attached to the grid once; later replies
				// reuse it.
				if (bookingtimeadapter == null) {
					bookingtimeadapter = new BookingTime2Adapter(this);
					servicetime_bookingtime.setAdapter(bookingtimeadapter);
				}
                if (list != null){
                    // The first slot's day string becomes the cache key; an empty list goes under
                    // the chosen date and clears the grid. A late reply for a date the user has
                    // since left is only cached.
                    String time = list.isEmpty() ? s_date : list.get(0).getDay();
                    mTimes.put(time,list);
                    if (s_date.isEmpty() || s_date.equals(time)) {
                        bookingtimeadapter.setDatas(list,time);
                        bookingtimeadapter.notifyDataSetChanged();
                    }
                }
			} else {
				Toast.makeText(this, "请求数据失败!!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void loadBookingTime(final List<ServiceMonthTimeBean> list) {
		servicetime_bookingtime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private ServiceTimewo this_item;

			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) {

                View childAt = servicetime_bookingtime.getChildAt(pos);
                // The slot view's tag_first value decides the outcome: "0" and "2" each show a
                // toast and keep the screen open, any other value returns the slot.
                if(childAt.getTag(R.id.tag_first).toString().equals("0")){
                    Toast.makeText(RequestDefaultTimeActivity2.this,"已超过预约时间",Toast.LENGTH_SHORT).show();
                }else if(childAt.getTag(R.id.tag_first).toString().equals("2")){
                    Toast.makeText(RequestDefaultTimeActivity2.this,"预约时间已满",Toast.LENGTH_SHORT).show();
                }else {
                    this_item = bookingtimeadapter.getItem(pos);
                    if (this_item != null) {
                        Intent rIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("s_date", this_item.getDay());
                        bundle.putString("s_time", this_item.hour);
                        rIntent.putExtras(bundle);
                        // The caller gets the slot's day under "s_date" and its hour under
                        // "s_time", and must check for result code 10086.
                        setResult(10086, rIntent);
                        finish();
                    } else {
                        Toast.makeText(RequestDefaultTimeActivity2.this, "请选择服务时间", Toast.LENGTH_SHORT).show();
                    }

                }

			}

		});

	}

	/**
	 * Resets isSelect on each slot in place; an empty list is left as it is.
	 */
	protected void clearFalse(List<ServiceTimewo> server_list2) {
		for (int i = 0; i < server_list2.size(); i++) {
			server_list2.get(i).isSelect = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// Both the header back button and the back key report RESULT_CANCELED with the
			// launching intent as data.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}
	
	private void loadList(String date) {
		// LinkedHashMap keeps the parameters in insertion order: date, subtype, lat, lng.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("date", date);
		params.put("subtype", subtype);
		params.put("lat", lat);
		params.put("lng", lng);
		// The tag is added to requestList before sending and matches the tag response() checks for
		// the slot reply.
		requestList.add("request_server_time_two");
		ServiceTimeRequest.requestServiceTimeTwo(params,
				"request_server_time_two");
	}

	private void loadDate() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("method", "servertime");
		// Same pattern as loadList: the tag registered here is the one response() matches for the
		// date reply.
		requestList.add("request_server_time");
		ServiceTimeRequest.requestServiceTime(params, "request_server_time");
	}

	private List<ServiceMonthTimeBean> regroupData(ServerTimeBean servertimeBean) {
		// Replaces the field list on each call and returns it, so datalist and list end up as the
		// same object.
		list = new ArrayList<ServiceMonthTimeBean>();
		// Builds exactly seven cells, cell i from getMouth_i and getWeek_i, so a cell's position
		// in the strip equals the getter index; only cell 0 starts selected.
		ServiceMonthTimeBean bean0 = new ServiceMonthTimeBean();
		bean0.setMouth(servertimeBean.getMouth_0());
		bean0.setWeek(servertimeBean.getWeek_0());
		bean0.setIs_select(true);
		list.add(bean0);

		ServiceMonthTimeBean bean1 = new ServiceMonthTimeBean();
		bean1.setMouth(servertimeBean.getMouth_1());
		bean1.setWeek(servertimeBean.getWeek_1());
		bean1.setIs_select(false);
		list.add(bean1);

		ServiceMonthTimeBean bean2 = new ServiceMonthTimeBean();
		bean2.setMouth(servertimeBean.getMouth_2());
		bean2.setWeek(servertimeBean.getWeek_2());
		bean2.setIs_select(false);
		list.add(bean2);

		ServiceMonthTimeBean bean3 = new ServiceMonthTimeBean();
		bean3.setMouth(servertimeBean.getMouth_3());
		bean3.setWeek(servertimeBean.getWeek_3());
		bean3.setIs_select(false);
		list.add(bean3);

		ServiceMonthTimeBean bean4 = new ServiceMonthTimeBean();
		bean4.setMouth(servertimeBean.getMouth_4());
		bean4.setWeek(servertimeBean.getWeek_4());
		bean4.setIs_select(false);
		list.add(bean4);

		ServiceMonthTimeBean bean5 = new ServiceMonthTimeBean();
		bean5.setMouth(servertimeBean.getMouth_5());
		bean5.setWeek(servertimeBean.getWeek_5());
		bean5.setIs_select(false);
		list.add(bean5);

		ServiceMonthTimeBean bean6 = new ServiceMonthTimeBean();
		bean6.setMouth(servertimeBean.getMouth_6());
		bean6.setWeek(servertimeBean.getWeek_6());
		bean6.setIs_select(false);
		list.add(bean6);
		return list;
	}

}
