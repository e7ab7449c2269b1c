/*
 * Lets the user pick a service date and a time slot, and hands both back to the screen that
 * launched it. onCreate binds the views and sends a "request_server_time" request. response()
 * passes the server's dates to loadBookingDate2, which builds datalist, binds the date strip and
 * the slot grid, and then requests the first day's slots with "request_server_time_two". Slot
 * lists are cached per day in name_map under the keys in names, and CACHE picks the key that both
 * that reply and the grid's click listener use. Confirming returns s_date and the chosen slot's
 * hour with result code 10086, while both back paths return RESULT_CANCELED.
 */
package com.calrafen.horseinfo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.BookingTime2Adapter;
import com.calrafen.horseinfo.adapter.Booking_dateAdapter;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ServerTimeBean;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;
import com.calrafen.horseinfo.bean.ServiceTimewo;
import com.calrafen.horseinfo.request.ServiceTimeRequest;
import com.calrafen.horseinfo.view.CustomGridView;
import com.calrafen.horseinfo.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 外部单子的预约时间
 * */
public class RequestDefaultTimeActivity extends BaseAct implements
		View.OnClickListener {
	private RelativeLayout rl_img_left;
	private RelativeLayout rl_img_right;
	private HorizontalListView booking_date;
	private TextView title;
	private ImageButton spBack;
	private BookingTime2Adapter bookingtimeadapter;
	private CustomGridView servicetime_bookingtime;
	private Button bt_select_all;
	private Intent intent;
	/**
	 * Index into names for the day whose slot list the second request's reply is stored under and
	 * the grid click reads from. It starts at 0, the first day, and a date click changes it only
	 * when that day's cached list is still empty.
	 */
	private int CACHE = 0;
	/**
	 * Slot lists per day, keyed "sertime" plus the day index. loadBookingDate seeds every key with
	 * an empty list, and response() replaces one key with the server's list.
	 */
	Map<String, List<ServiceTimewo>> name_map = new HashMap<String, List<ServiceTimewo>>();
	private List<ServiceMonthTimeBean> list;
	private LinearLayout layout_date;
	private String s_date = "";
	private String s_time = "";
	/**
	 * The slot last marked selected in the grid; while it is null, the confirm button only shows a
	 * toast.
	 */
	ServiceTimewo bundleTime;
	private String[] names;
	private List<ServiceMonthTimeBean> datalist;
	/**
	 * True while the first day is the selected date, as set by the date click handler.
	 */
	private boolean ifone = true;
	private List<ServiceTimewo> server_list1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "解决", Toast.LENGTH_SHORT).show();
		setContentView(R.layout.activity_default_time);
		// Kept so both cancel paths can return the launching intent with RESULT_CANCELED.
		intent = this.getIntent();
		// Must run before the request, because the reply path uses booking_date and
		// servicetime_bookingtime.
		initView();
		loadDate(); // 请求数据
	}

	private void loadDate() {
		// Sends the single parameter method=servertime and records the tag in requestList; the
		// reply comes back to response() carrying the same tag.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("method", "servertime");
		requestList.add("request_server_time");
		ServiceTimeRequest.requestServiceTime(map,
				"request_server_time");
	}

	@Override
	public void response(MessageBean bean) {
		if ("request_server_time".equals(bean.tag)) {
			if ("200".equals(bean.state)) {
				ServerTimeBean server = (ServerTimeBean) bean.getObj();
				loadBookingDate2(server);
			} else {
				Toast.makeText(RequestDefaultTimeActivity.this, "网络错误!!",
						Toast.LENGTH_SHORT).show();
			}
		} else if ("request_server_time_two".equals(bean.tag)) {
			if ("1001".equals(bean.state)) {
				server_list1 = (List<ServiceTimewo>) bean.getObj();
				// CACHE is 0 after the first load, so the first reply fills the first day's entry,
				// "sertime0".
				name_map.put(names[CACHE], server_list1);
				// The date handed to the adapter is always the first entry of datalist, whatever
				// CACHE holds.
				ServiceMonthTimeBean dayBean = datalist.get(0);
				// Created here only if loadBookingTime has not already made one.
				if (bookingtimeadapter == null) {
					bookingtimeadapter = new BookingTime2Adapter(
							RequestDefaultTimeActivity.this);
					servicetime_bookingtime.setAdapter(bookingtimeadapter);
				
				}
				bookingtimeadapter.setDatas(server_list1, dayBean.mouth);
				bookingtimeadapter.notifyDataSetChanged();

			} else {
				Toast.makeText(RequestDefaultTimeActivity.this, "请求数据失败!!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 重整数据格式
	 * */
	private List<ServiceMonthTimeBean> regroupData(ServerTimeBean server) {
		// Copies the seven mouth/week pairs from the server bean, in order 0 to 6, into new beans
		// and also stores them in the list field. Only the first bean has is_select set, so index
		// 0 is the default day.
		list = new ArrayList<ServiceMonthTimeBean>();
		ServiceMonthTimeBean bean1 = new ServiceMonthTimeBean();

		bean1.mouth = server.getMouth_0();
		bean1.week = server.getWeek_0();
		bean1.is_select = true;
		list.add(bean1);

		ServiceMonthTimeBean bean2 = new ServiceMonthTimeBean();
		bean2.mouth = server.getMouth_1();
		bean2.week = server.getWeek_1();
		bean2.is_select = false;
		list.add(bean2);

		ServiceMonthTimeBean bean3 = new ServiceMonthTimeBean();
		bean3.mouth = server.getMouth_2();
		bean3.week = server.getWeek_2();
		bean3.is_select = false;
		list.add(bean3);

		ServiceMonthTimeBean bean4 = new ServiceMonthTimeBean();
		bean4.mouth = server.getMouth_3();
		bean4.week = server.getWeek_3();
		bean4.is_select = false;
		list.add(bean4);

		ServiceMonthTimeBean bean5 = new ServiceMonthTimeBean();
		bean5.mouth = server.getMouth_4();
		bean5.week = server.getWeek_4();
		bean5.is_select = false;
		list.add(bean5);

		ServiceMonthTimeBean bean6 = new ServiceMonthTimeBean();
		bean6.mouth = server.getMouth_5();
		bean6.week = server.getWeek_5();
		bean6.is_select = false;
		list.add(bean6);

		ServiceMonthTimeBean bean7 = new ServiceMonthTimeBean();
		bean7.mouth = server.getMouth_6();
		bean7.week = server.getWeek_6();
		bean7.is_select = false;
		list.add(bean7);

		return list;
	}

	

	private void loadBookingDate2(ServerTimeBean server) {
		// Order matters: loadBookingDate must create names and seed name_map before the second
		// request's reply indexes names[CACHE]. loadBookingTime then creates the adapter and sets
		// s_date, and loadList asks for the first day's slots. regroupData runs again here, so
		// datalist ends up holding a fresh set of beans.
		loadBookingDate(server);
		datalist = regroupData(server);
		Booking_dateAdapter adapter = new Booking_dateAdapter(this, datalist);
		booking_date.setAdapter(adapter);
		loadBookingTime(datalist);
		loadList(datalist.get(0).mouth);
	}

	@SuppressLint("NewApi")
	private void loadBookingDate(ServerTimeBean server) {
		datalist = regroupData(server);
		int childCount = datalist.size();
		// With the seven days from regroupData, the keys are "sertime0" to "sertime6".
		names = new String[childCount];
		for (int i = 0; i < childCount; i++) {
			names[i] = "sertime" + i;
		}

		for (int i = 0; i < names.length; i++) {
			// Each key starts with an empty list, so name_map.get(names[pos]) in the click handler
			// is non-null, and a size of 0 means that day is not loaded yet.
			List<ServiceTimewo> ser = new ArrayList<ServiceTimewo>();
			name_map.put(names[i], ser);
		}

		for (int i = 0; i < datalist.size(); i++) {
			final int pos = i;
			final ServiceMonthTimeBean dayBean = datalist.get(i);
			final int index = i;

			View v = LayoutInflater.from(this).inflate(
					R.layout.layout_date_item, null);
			TextView t_t = (TextView) v.findViewById(R.id.date_top);
			TextView t_b = (TextView) v.findViewById(R.id.date_bottom);

			t_t.setText("周" + dayBean.week);

			final String date = dayBean.mouth;
			// Expects the date at least 10 characters long, with the month at positions 5–6 and
			// the day at 8–9; a shorter string throws StringIndexOutOfBoundsException. Parsing the
			// month drops its leading zero while the day text is kept, so month "03" and day "05"
			// give "3月05日".
			int mouth = Integer.parseInt(date.substring(5, 7));
			String day = date.substring(8, 10);
			t_b.setText(mouth + "月" + day + "日");

			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);

			// The tag carries the date string that the click handler copies into s_date.
			v.setTag(dayBean.mouth);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackground(getResources().getDrawable(
							R.drawable.time_select));
					s_date = v.getTag().toString();
					// On the first day, slots starting before the current hour plus two are greyed
					// out; on any other day every cell is reset to the default background.
					if (index == 0) {
						ifone = true;
						checkTime();
					} else {
						ifone = false;
						toback();
					}
					List<ServiceTimewo> list = name_map.get(names[pos]);
					// A cached non-empty list is shown at once; otherwise only CACHE moves to this
					// day.
					if (list.size() > 0) {
						bookingtimeadapter.setDatas(list, date);
						bookingtimeadapter.notifyDataSetChanged();
					} else {
						CACHE = pos;
						if (datalist != null && datalist.size() > 0) {
							String mouth = datalist.get(pos).mouth;

						}
					}
				}
			});
		}

	}

	private void toback() {
		// Resets the background of each visible grid cell and leaves its tag_first value
		// unchanged.
		int count = servicetime_bookingtime.getChildCount();
		for (int i = 0; i < count; i++) {
			View v1 = servicetime_bookingtime.getChildAt(i);
			v1.setBackgroundResource(R.drawable.bg_default);
		}
	}

	/**
	 * 是否过期
	 * */
	private void checkTime() {
		Calendar ca = Calendar.getInstance();// 得到当前日期
		// Example: at 14:30 hour is 16, so a "15:00" cell is greyed and tagged "0" and a "16:00"
		// cell is tagged "1". From 22:00 onward hour reaches 24 or more, so every cell is greyed.
		int hour = ca.get(Calendar.HOUR_OF_DAY) + 2; // 加的2个小时
		int count = servicetime_bookingtime.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = servicetime_bookingtime.getChildAt(i);
			TextView t1 = (TextView) v.findViewById(R.id.bookingtime_start);
			String time = t1.getText().toString();
			// If a start text has no ':', index is -1 and substring throws.
			int index = time.indexOf(":");
			int stt = Integer.parseInt(time.substring(0, index));
			if (stt < hour) {
				v.setBackgroundResource(R.drawable.bg_defaultbg_gray);
				v.setTag(R.id.tag_first, "0");
			} else {
				v.setBackgroundResource(R.drawable.bg_default);
				v.setTag(R.id.tag_first, "1");
			}
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("选择服务时间 ");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		booking_date = (HorizontalListView) findViewById(R.id.booking_date);
		rl_img_right = (RelativeLayout) findViewById(R.id.rl_img_right);
		rl_img_left = (RelativeLayout) findViewById(R.id.rl_img_left);
		servicetime_bookingtime = (CustomGridView) findViewById(R.id.servicetime_bookingtime);
		bt_select_all = (Button) findViewById(R.id.bt_select_all);
		bt_select_all.setOnClickListener(this);
		// A transparent ColorDrawable(0) replaces the grid's default press highlight.
		servicetime_bookingtime.setSelector(new ColorDrawable(0));
	}

	private void loadBookingTime(List<ServiceMonthTimeBean> datalist) {
		String mouth = null;
		if (datalist != null && datalist.size() > 0) {
			mouth = datalist.get(0).mouth;
			// The first day becomes the default s_date, so confirming without a date click returns
			// that day.
			s_date = mouth;
		}
		// Always replaces any existing adapter with a new empty one.
		bookingtimeadapter = new BookingTime2Adapter(this);
		servicetime_bookingtime.setAdapter(bookingtimeadapter);
		servicetime_bookingtime
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						View vv = servicetime_bookingtime
								.getChildAt(position);
						// tag_first comes from checkTime: "0" means past the booking window and
						// stops here. "2" means full and only shows a toast. Any other value lets
						// the slot be selected.
						if (vv.getTag(R.id.tag_first).toString().equals("0")) {
							Toast.makeText(RequestDefaultTimeActivity.this,
									"已超过预约时间", Toast.LENGTH_SHORT).show();
							return;
						} else if (vv.getTag(R.id.tag_first).toString()
								.equals("2")) {
							Toast.makeText(RequestDefaultTimeActivity.this,
									"预约时间已满", Toast.LENGTH_SHORT).show();
						} else {
							int i = CACHE;
							List<ServiceTimewo> bookingtimelist = name_map
									.get(names[CACHE]);
							// The slot is looked up by the clicked position within the list of the
							// day CACHE points to.
							ServiceTimewo this_item = bookingtimelist
									.get(position);
							
							
							// Only a slot whose is_ym is 0 is marked selected and becomes
							// bundleTime; other slots change nothing.
							if(this_item.is_ym==0){
								this_item.isSelect=true;
								bundleTime=this_item;
							}
							

							bookingtimeadapter.notifyDataSetChanged();

						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_select_all:
			if (bundleTime == null) {
				Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
				break;
			}
			// The caller gets s_date and the slot's hour field under result code 10086, not
			// RESULT_OK.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("s_date", s_date);
			bundle.putString("s_time", bundleTime.hour);
			intent.putExtras(bundle);
			setResult(10086, intent);
			this.finish();

			break;
		case R.id.ib_back:
			this.setResult(RESULT_CANCELED, this.intent);
			this.finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed() finishes the activity, so the caller sees
		// RESULT_CANCELED.
		this.setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	/**
	 * 加载列表
	 * */
	private void loadList(String date) {
		// Asks for one date's slots under the second tag; response() stores the reply under
		// names[CACHE].
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("date", date);
		requestList.add("request_server_time_two");
		ServiceTimeRequest.requestServiceTimeTwo(map,
				"request_server_time_two");
	}

}
