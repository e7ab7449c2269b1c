/*
 * Tests booking a weekly cycle cleaning. The first test books twice a week from the daily-cleaning
 * page: an address, then a nearby cleaner whose star score and reviews are checked, then 2.5
 * hours, two weekly slots and a first date. It confirms with a voucher and a phone, then checks
 * the stored cycle order and that the home screen switches to the Orders tab listing the visits.
 * Other tests check four things: the time wheels never offer a taken slot twice; the duration
 * change clears the first date; the confirm form without a first date starts nothing from its
 * voucher row; and a far address offers none of the near cleaners. The private helpers open a
 * row's wheels, hand back a result without data, and click a list row.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrafen.horseinfo.activity.CleanerDetailCommentActivity;
import com.calrafen.horseinfo.activity.CleanerDetailDailyRoundActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyRoundActivity;
import com.calrafen.horseinfo.activity.RequestLocationActivity;
import com.calrafen.horseinfo.activity.SuccessOrderActNew;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.fragment.OrderListFragment;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshListView;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.wheelview.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RoundOrderTest extends AppTestBase {

	@Test
	public void bookACleaningTwiceAWeekAndFindItInTheOrders() {
		loggedIn("13800001202");
		HorseActivity home = open(HorseActivity.class, null);
		Intent page = new Intent();
		page.putExtra("url", URLStrings.DAYCLEANING_A_DOC);
		page.putExtra("title", "日常保洁");
		page.putExtra("lbt", "单次预约");
		page.putExtra("rbt", "周期订单");
		page.putExtra("service_id", "4");
		page.putExtra("unit_price", "40");
		page.putExtra("cname", "日常保洁");
		CommonWebActivity web = open(CommonWebActivity.class, page);
		// The right button, labelled 周期订单 by the rbt extra, leads to the order form.
		click(web, R.id.right_bt);
		OrderSubmitDailyActivity form = follow(OrderSubmitDailyActivity.class);
		// Lets the form's delayed work run before its address header is tapped.
		settle(300);

		click(form, R.id.activity_clean_order_daily_confim_round_headerview_address);
		RequestLocationActivity map = follow(RequestLocationActivity.class);
		ListView places = map.findViewById(R.id.listView);
		waitUntil("places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		// Any first place will do; tv_ok confirms it and backTo hands the map's result to the
		// form.
		clickRow(places, 0);
		click(map, R.id.tv_ok);
		backTo(form, map);
		type(form, R.id.frg_order_daily_roind_detailed_address, "3单元501");

		// Several times a week: the cleaners offered for it; the nearest one.
		click(form, R.id.rb_1n);
		ListView offered = form.findViewById(R.id.ptrlv);
		// Position 0 is a header row, so more than one entry means at least one cleaner is
		// offered.
		waitUntil("cleaners", () -> offered.getAdapter().getCount() > 1);
		// Stars show the score: 张秀兰's two reviews (5 and 4) give four stars and a half.
		ViewGroup stars = offered.getAdapter().getView(1, null, offered).findViewById(R.id.layout_cleaner_star);
		// Reviews of 5 and 4 average (5+4)/2 = 4.5: child 3, the fourth star, is full and child 4,
		// the fifth, is half.
		assertEquals(R.drawable.star_small, shadowOf(stars.getChildAt(3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.star_half, shadowOf(stars.getChildAt(4).getBackground()).getCreatedFromResId());
		clickRow(offered, 1);
		CleanerDetailDailyRoundActivity cleaner = follow(CleanerDetailDailyRoundActivity.class);
		assertEquals("张秀兰", text(cleaner, R.id.tv_cleaner_name));
		click(cleaner, R.id.ll_review_info);
		CleanerDetailCommentActivity comments = follow(CleanerDetailCommentActivity.class);
		ListView reviews = comments.findViewById(R.id.lv_review);
		waitUntil("reviews", () -> reviews.getAdapter() != null && reviews.getAdapter().getCount() > 3);
		// The comment screen is finished first so backTo returns to the cleaner detail.
		comments.finish();
		backTo(cleaner, comments);

		// 2.5 hours; two weekly slots on two days; the first date.
		click(cleaner, R.id.time_add);
		assertEquals("2.5小时", text(cleaner, R.id.tv_time_show));
		settle(1000);
		LinearLayout rows = cleaner.findViewById(R.id.ll_choose_time);
		click(rows.getChildAt(0));
		Dialog wheels = ShadowDialog.getLatestDialog();
		// 2.5 hours at the page's unit_price of 40 gives 2.5 × 40 = 100.0.
		assertEquals("2.5小时100.0元", ((android.widget.TextView) wheels.findViewById(R.id.tv_dialog_time_and_price)).getText().toString());
		click(wheels.findViewById(R.id.ll_dialog_time_ok));
		// Adds a second time row for the second weekly slot.
		click(cleaner, R.id.ll_choose_time_add);
		click(rows.getChildAt(1));
		wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.wheel_d_day)).setCurrentItem(1);
		// Day wheel index 1 puts the second slot on a different day from the first.
		click(wheels.findViewById(R.id.ll_dialog_time_ok));
		click(cleaner, R.id.ll_time_first);
		// The first service date is confirmed with the dialog's default choice.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_ok_first));
		click(cleaner, R.id.bt_cleaner_select);
		OrderSubmitDailyRoundActivity confirm = follow(OrderSubmitDailyRoundActivity.class);

		// The confirm page applies the voucher by itself; the test waits for its label.
		waitUntil("the welcome voucher", () -> text(confirm, R.id.tv_money_info).equals("使用10元代金券"));
		// A contact phone that differs from the login number, checked below in the stored cycle
		// order.
		type(confirm, R.id.tv_phone, "13900001203");
		click(confirm, R.id.commit_order);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the success page", confirm::isFinishing);
		SuccessOrderActNew done = follow(SuccessOrderActNew.class);
		// Each closed screen's result code goes back to the screen below, which then closes in
		// turn: first the cleaner detail, then the form.
		resultTo(cleaner, confirm);
		assertTrue(cleaner.isFinishing());
		resultTo(form, cleaner);
		assertTrue(form.isFinishing());

		JsonObject cycle = server.stored("cycle_orders").get(0).getAsJsonObject();
		assertEquals("2", cycle.get("cycle_order_type").getAsString());
		assertEquals("2.5", cycle.get("hours").getAsString());
		// The two chosen weekly slots give two service_time_list entries.
		assertEquals(2, cycle.getAsJsonArray("service_time_list").size());
		assertEquals("13900001203", cycle.get("mobile").getAsString());

		// Back home: the broadcast turns the home screen to the Orders tab, which lists the visits.
		click(done, R.id.bt);
		settle(300);
		// After the broadcast, the fragment in the home container should be the visible orders
		// list.
		OrderListFragment orders = (OrderListFragment) home.getSupportFragmentManager().findFragmentById(R.id.layout_container);
		assertTrue(orders.isVisible());
		ListView list = ((PullToRefreshListView) orders.getView().findViewById(R.id.pulltorefresh_orderlistchild)).getRefreshableView();
		// The single cycle order is expected to list at least eight visit rows.
		waitUntil("the visits listed", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 8);
	}

	@Test
	public void theTimeWheelsOfferEveryFreeSlotOnce() {
		loggedIn("13800001204");
		// A bean with only an id, name and id number is enough to open the detail page with type 2
		// and price 40.
		CleanPeopleBean bean = new CleanPeopleBean();
		bean.setId("1");
		bean.setName("张秀兰");
		bean.setId_number("620102197901011234");
		CleanerDetailDailyRoundActivity cleaner = open(CleanerDetailDailyRoundActivity.class,
				new Intent().putExtra("cleaner", bean).putExtra("type", 2).putExtra("price", 40f));
		LinearLayout rows = cleaner.findViewById(R.id.ll_choose_time);
		// Lets the page load its free slots before any row is opened.
		settle(500);
		// Two hours: one row per slot, the first left, with the day wheel turned on and back, until none is left.
		for (int i = 0; i < 29; i++) {
			// Each new row is opened and its day wheel turned to index 1 and back to 0; a null
			// wheel means a message showed instead, so no slot is left.
			WheelView days = days(rows.getChildAt(i), 1);
			if (days == null) {
				break;
			}
			days.setCurrentItem(0);
			// With two-hour slots the day-0 hour wheel shrinks by one per taken row and resets
			// every fourth row: i=0 gives 4, i=3 gives 1, i=4 gives 4 again.
			assertEquals(4 - i % 4, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_d_hour)).getAdapter().getItemsCount());
			click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_ok));
			click(cleaner, R.id.ll_choose_time_add);
		}
		// 29 rows: 28 taken slots (seven days of four) plus the last row, which found none.
		assertEquals(29, rows.getChildCount());
		assertEquals("没有可选时间了！", OneOffOrderTest.message());

		// Four hours: 08-12 and 13-17 leave no slot that day (Monday or Tuesday: keys that come out of the map in this order).
		for (int i = 0; i < 4; i++) {
			// Four half-hour steps take two hours to four; each change reloads the slots, and the
			// pb bar hides when that finishes.
			click(cleaner, R.id.time_add);
			waitUntil("the slots", () -> cleaner.findViewById(R.id.pb).getVisibility() == View.GONE);
		}
		// The seven day labels are joined to find where Monday and Tuesday sit on the wheel.
		StringBuilder week = new StringBuilder();
		WheelView days = days(rows.getChildAt(0), 0);
		for (int i = 0; i < 7; i++) {
			week.append(days.getAdapter().getItem(i));
		}
		// Each label is two characters, so a string index halved gives the wheel position; min
		// takes whichever of the two days comes first.
		int day = Math.min(week.indexOf("周一"), week.indexOf("周二")) / 2;
		days.setCurrentItem(day);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_ok));
		click(cleaner, R.id.ll_choose_time_add);
		// The second row takes that day's other four-hour slot.
		days(rows.getChildAt(1), day);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_ok));
		click(cleaner, R.id.ll_choose_time_add);
		// With that day full, a third row's day wheel offers only six days.
		assertEquals(6, days(rows.getChildAt(2), 0).getAdapter().getItemsCount());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_cancel));
		// Row 2 takes a slot of another day: its earlier one is free again.
		days(rows.getChildAt(1), 0);
		// Moving row 1 to day 0 releases its slot on the full day.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_ok));
		// So all seven days are offered again.
		assertEquals(7, days(rows.getChildAt(2), 0).getAdapter().getItemsCount());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_cancel));
		// The first date goes with the slots when the duration changes.
		click(cleaner, R.id.ll_time_first);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_time_ok_first));
		// Changing the duration clears the chosen first date, so its label returns to the prompt.
		click(cleaner, R.id.time_add);
		assertEquals("请选择第一次服务日期", text(cleaner, R.id.tv_time_first));
	}

	@Test
	public void theOrderFormWithoutAFirstDateOpensAndWaits() {
		loggedIn("13800001205");
		CleanPeopleBean bean = new CleanPeopleBean();
		bean.setAvatar("");
		OrderSubmitDailyRoundActivity form = open(OrderSubmitDailyRoundActivity.class,
				new Intent().putExtra("cleaner", bean).putExtra("is_default", "0"));
		click(form, R.id.l_vouchers);
		// Tapping the vouchers row must start no activity.
		assertNull(nextStarted());
	}

	/** Opens a time row's wheels and turns the day wheel to day; null when a message shows instead. */
	private WheelView days(View row, int day) {
		click(row);
		WheelView days = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_d_day);
		// A message dialog has no wheel_d_day, so null is returned untouched.
		if (days != null) {
			days.setCurrentItem(day);
		}
		return days;
	}

	/** No cleaner serves a far place: choosing a cycle there leaves none of those offered near the last place. */
	@Test
	public void aFarPlaceOffersNoneOfTheNearCleaners() {
		loggedIn("13800001206");
		Intent round = new Intent().putExtra("isRound", true).putExtra("cname", "日常保洁").putExtra("address", "城关区庆阳路")
				.putExtra("detail_address", "5号楼").putExtra("lat", "36.061").putExtra("lng", "103.834");
		OrderSubmitDailyActivity form = open(OrderSubmitDailyActivity.class, round);
		ListView offered = form.findViewById(R.id.ptrlv);
		// rb_11 loads the cleaners near the first place.
		click(form, R.id.rb_11);
		waitUntil("cleaners", () -> offered.getAdapter().getCount() > 1);
		// Feeds the address header a picker result with a place and coordinates far from the
		// first.
		OrdersTabTest.answer(this, form, R.id.activity_clean_order_daily_confim_round_headerview_address, 6,
				new Intent().putExtra("address", "钟楼").putExtra("lat", "34.2615").putExtra("lng", "108.9471"));
		// Choosing a cycle again reloads the cleaners for the new place.
		click(form, R.id.rb_1n);
		// tv_text1 shows when no cleaner is found.
		waitUntil("no cleaners", () -> form.findViewById(R.id.tv_text1).getVisibility() == View.VISIBLE);
		assertEquals("the header alone", 1, offered.getAdapter().getCount());
	}

	/** The result a screen set without data (backTo hands back only results with data). */
	private void resultTo(Activity caller, Activity closed) {
		// Null data matches a screen that set only its result code; idle then lets the caller
		// react to it.
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), null);
		idle();
	}

	private void clickRow(ListView list, int position) {
		// Builds the row through the adapter so rows not yet drawn can be clicked, then fires the
		// item click with the adapter's id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}
}
