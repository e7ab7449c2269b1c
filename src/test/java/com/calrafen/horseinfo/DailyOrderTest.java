/*
 * Walks the daily cleaning order form through several cases. The first is a full booking: service
 * page, map, time picker, cleaner choice and confirmation. Others cover the form's checks for a
 * missing address, time or cleaner, a day tapped before the picker finished loading, and a voucher
 * removed before submitting. Each sub-screen is either driven for real and left with backTo, or
 * answered with a prepared result intent through OrdersTabTest.answer. The order stored on the
 * server is the final check of what the form sent. message and clickRow are shared helpers for
 * dialogs and list rows.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.CleanerDetailActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.activity.RecommedCleanPeopleAct;
import com.calrafen.horseinfo.activity.RequestLocationActivity;
import com.calrafen.horseinfo.activity.RequestServiceTimeActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.bean.STBean;
import com.calrafen.horseinfo.util.URLStrings;
import com.google.gson.JsonObject;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DailyOrderTest extends AppTestBase {

	@Test
	public void bookOneDailyCleaningWithANearbyCleanerAndTheWelcomeVoucher() {
		loggedIn("13800001201");
		Intent page = new Intent();
		page.putExtra("url", URLStrings.DAYCLEANING_A_DOC);
		page.putExtra("title", "日常保洁");
		page.putExtra("lbt", "单次预约");
		page.putExtra("rbt", "周期订单");
		page.putExtra("service_id", "4");
		page.putExtra("unit_price", "40");
		page.putExtra("cname", "日常保洁");
		CommonWebActivity web = open(CommonWebActivity.class, page);
		// The left button of the service page is the single booking, which opens the daily form.
		click(web, R.id.left_bt);
		OrderSubmitDailyActivity form = follow(OrderSubmitDailyActivity.class);
		settle(300);

		// The address: a place near the map's centre.
		click(form, R.id.change_serve_address);
		RequestLocationActivity map = follow(RequestLocationActivity.class);
		ListView places = map.findViewById(R.id.listView);
		waitUntil("places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		// Takes the first place listed near the map centre and confirms it, then returns to the
		// form.
		clickRow(places, 0);
		click(map, R.id.tv_ok);
		backTo(form, map);
		type(form, R.id.detailed_address, "3单元501");

		// The time: 3.5 hours on the second day, the first free slot.
		click(form, R.id.time);
		RequestServiceTimeActivity time = follow(RequestServiceTimeActivity.class);
		// Dismisses the dialog the time picker shows on entry.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
		// Worked example: at a unit price of 40 the picker starts at 120.0, i.e. 3 hours. One step
		// up gives 140.0, i.e. 3.5 hours, and the stored order keeps hours 3.5.
		assertEquals("120.0", text(time, R.id.act_request_service_time_unit_price));
		click(time, R.id.time_add);
		assertEquals("140.0", text(time, R.id.act_request_service_time_unit_price));
		LinearLayout dates = time.findViewById(R.id.layout_date);
		// Seven days are offered; the second one (index 1) is tapped once all of them are added.
		waitUntil("dates", () -> dates.getChildCount() == 7);
		settle(500);
		click(dates.getChildAt(1));
		GridView slots = time.findViewById(R.id.servicetime_bookingtime);
		settle(500);
		int free = -1;
		// Looks for the first slot whose tag_first is "0", the value the test takes as free. The
		// loop stops as soon as free is set.
		for (int i = 0; i < slots.getAdapter().getCount() && free < 0; i++) {
			if ("0".equals(slots.getChildAt(i).getTag(R.id.tag_first))) {
				free = i;
			}
		}
		slots.performItemClick(slots.getChildAt(free), free, free);
		backTo(form, time);
		// The form's time text starts with the chosen day's tag and a space, which shows the
		// picked day came back to the form.
		assertTrue(text(form, R.id.tv_time).startsWith(dates.getChildAt(1).getTag() + " "));
		// Once a time is set, the form offers the welcome voucher.
		waitUntil("the welcome voucher", () -> text(form, R.id.tv_money_info).equals("使用10元代金券"));

		// The cleaner: the nearest one, chosen on their detail page.
		click(form, R.id.people_clean);
		RecommedCleanPeopleAct choose = follow(RecommedCleanPeopleAct.class);
		click(choose, R.id.rb_single);
		ListView near = choose.findViewById(R.id.lv_clean_people);
		waitUntil("cleaners", () -> near.getAdapter().getCount() > 0);
		// Opens the nearest cleaner's detail page and selects the cleaner there; both screens then
		// close back to the form.
		clickRow(near, 0);
		CleanerDetailActivity detail = follow(CleanerDetailActivity.class);
		assertEquals("张秀兰", text(detail, R.id.tv_cleaner_name));
		click(detail, R.id.bt_cleaner_select);
		backTo(choose, detail);
		backTo(form, choose);
		assertEquals("张秀兰", text(form, R.id.please_change_clean_people));

		click(form, R.id.commit_order);
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the success page", () -> form.isFinishing());
		SuccessOrderAct done = follow(SuccessOrderAct.class);

		// The last stored order is the one just placed. Worked example: 3.5 hours at 40 is 140.00,
		// and less the 10 voucher that gives real_money 130.00.
		JsonObject order = server.stored("orders").get(server.stored("orders").size() - 1).getAsJsonObject();
		assertEquals("1", order.get("buid").getAsString());
		assertEquals("3.5", order.get("hours").getAsString());
		assertEquals("130.00", order.get("real_money").getAsString());
	}

	@Test
	public void noTimeBeforeAnAddressAndNoOrderWithoutATime() {
		loggedIn("13800001204");
		Intent extras = new Intent();
		extras.putExtra("unit_price", "40");
		extras.putExtra("service_id", "4");
		extras.putExtra("cname", "日常保洁");
		OrderSubmitDailyActivity form = open(OrderSubmitDailyActivity.class, extras);
		settle(300);
		// Asking for a time before an address shows a prompt and starts no screen.
		click(form, R.id.time);
		assertEquals("请选择服务地址", message());
		assertEquals(null, nextStarted());
		click(form, R.id.commit_order);
		assertEquals("请选择服务时间", message());
		// No stored order carries this user's number, so neither tap sent one.
		assertTrue(server.stored("orders").toString().indexOf("13800001204") < 0);
	}

	@Test
	public void aDayTappedBeforeAllDaysAnswerStaysTheChosenDay() {
		// the user taps the third day as soon as the days show, before all their hours are in
		ActivityLifecycleCallback tapTheThirdDay = (a, stage) -> {
			if (stage == Stage.CREATED && a instanceof RequestServiceTimeActivity) {
				LinearLayout days = a.findViewById(R.id.layout_date);
				days.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					public void onChildViewAdded(View parent, View child) {
						// The click is posted rather than run here, so it happens after the
						// seventh day is fully added. At that point other days may still be
						// loading their hours.
						if (days.getChildCount() == 7) {
							new Handler(Looper.getMainLooper()).post(() -> days.getChildAt(2).performClick());
						}
					}

					public void onChildViewRemoved(View parent, View child) {
					}
				});
			}
		};
		// Registered before the picker opens, so the hierarchy listener is in place before any day
		// is added.
		ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(tapTheThirdDay);
		Intent extras = new Intent().putExtra("subtype", "4").putExtra("lat", "36.06").putExtra("lng", "103.83").putExtra("unit_price", "40");
		RequestServiceTimeActivity time = open(RequestServiceTimeActivity.class, extras);
		// Removed once the picker is open, so it cannot fire for picker screens opened afterwards.
		ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(tapTheThirdDay);
		settle(1500);
		String day = (String) ((LinearLayout) time.findViewById(R.id.layout_date)).getChildAt(2).getTag();
		GridView slots = time.findViewById(R.id.servicetime_bookingtime);
		// The slot grid must show the third day's hours, not those of a day whose answer arrived
		// later.
		assertEquals(day, ((STBean) slots.getAdapter().getItem(0)).getDay());
		int free = 0;
		while (!"0".equals(slots.getChildAt(free).getTag(R.id.tag_first))) {
			free++;
		}
		slots.performItemClick(slots.getChildAt(free), free, free);
		// Picking a slot returns the tapped day as sub_time.
		assertEquals(day, shadowOf(time).getResultIntent().getStringExtra("sub_time"));
	}

	/** A new place and time drop the cleaner chosen before; a voucher dropped after a cancelled summary is not sent. */
	@Test
	public void aNewPlaceAndTimeDropTheCleanerAndADroppedVoucherIsNotSent() {
		loggedIn("13800001205");
		Intent extras = new Intent().putExtra("unit_price", "40").putExtra("service_id", "4").putExtra("cname", "日常保洁");
		OrderSubmitDailyActivity form = open(OrderSubmitDailyActivity.class, extras);
		settle(300);
		String day = OrdersTabTest.serverDay(3);
		Intent place = new Intent().putExtra("address", "城关区庆阳路").putExtra("lat", "36.061").putExtra("lng", "103.834");
		Intent time = new Intent().putExtra("time", day + " 13:00-15:00").putExtra("sub_time", day)
				.putExtra("starttime", "13:00").putExtra("endtime", "15:00").putExtra("timelong", "2");
		Intent cleaner = new Intent().putExtra("id", "1").putExtra("name", "张秀兰").putExtra("icon", "");
		// Order matters: the place and time are answered again after the cleaner. That must drop
		// the cleaner, so submit asks for one.
		OrdersTabTest.answer(this, form, R.id.change_serve_address, 6, place);
		type(form, R.id.detailed_address, "3单元501");
		OrdersTabTest.answer(this, form, R.id.time, 2, time);
		OrdersTabTest.answer(this, form, R.id.people_clean, 4, cleaner);
		OrdersTabTest.answer(this, form, R.id.change_serve_address, 6, place);
		OrdersTabTest.answer(this, form, R.id.time, 2, time);
		click(form, R.id.commit_order);
		assertEquals("请选择保洁师", message());

		OrdersTabTest.answer(this, form, R.id.people_clean, 4, cleaner);
		waitUntil("the welcome voucher", () -> text(form, R.id.tv_money_info).equals("使用10元代金券"));
		settle(300);
		click(form, R.id.commit_order);
		// Cancelling the summary dialog leaves the form open with the voucher still set.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_cancel));
		// Answers the voucher screen with an empty result, which drops the voucher; the stored
		// order's qnum is then empty.
		OrdersTabTest.answer(this, form, R.id.l_vouchers, 9, new Intent());
		click(form, R.id.commit_order);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the order", form::isFinishing);
		assertEquals("", server.stored("orders").get(0).getAsJsonObject().get("qnum").getAsString());
	}

	/**
	 * Reads the text of the latest alert dialog and closes it with its sure button, then returns
	 * the text.
	 */
	private String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		String m = ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
		click(d.findViewById(R.id.bt_sure));
		return m;
	}

	/**
	 * Builds the row through the adapter, so it need not be laid out, and passes the adapter's
	 * item id as a real tap would. It then runs pending tasks so the screen it starts is recorded.
	 */
	private void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}
}
