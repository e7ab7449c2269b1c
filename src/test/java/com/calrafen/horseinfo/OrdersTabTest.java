/*
 * Places daily and recurring cleaning orders through their submit forms, then checks the main
 * screen's Orders tab: status pages, red dot, category filter, pull-to-refresh, paging and detail
 * screens. placeDailyOrder uses answer to hand each screen's reply straight to the form, so the
 * location, time and cleaner screens never run. Its day comes from serverDay, which asks the test
 * server's servertime endpoint. The static counter placed is shared by every call in the class, so
 * successive orders differ in address, day and cleaner. ordersTab, child, page and openPage reach
 * into the tab's fragments, and pullDown and pushUp feed raw touch events to a list.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.OrderDetailsActivity;
import com.calrafen.horseinfo.activity.OrderDetailsDailyRoundActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyRoundActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.bean.RoundServiceTime;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshListView;
import com.calrafen.horseinfo.fragment.OrderListFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class OrdersTabTest extends AppTestBase {

	/**
	 * Counts placeDailyOrder calls across all tests of the class and is never reset.
	 */
	private static int placed;

	/**
	 * A single daily cleaning placed as the user does it on the daily form (OrderSubmitDailyActivity opened as
	 * CommonWebActivity's 单次预约 opens it): the location, time and cleaner screens answer as they would (a day the
	 * time screen's server lists, a cleaner of the service), then submit and confirm. Returns the new order's id.
	 */
	static String placeDailyOrder(AppTestBase t) {
		int n = placed++;
		Intent form = new Intent();
		form.putExtra("unit_price", "40");
		form.putExtra("service_id", "4");
		form.putExtra("cname", "日常保洁");
		OrderSubmitDailyActivity a = t.open(OrderSubmitDailyActivity.class, form);
		t.settle(300);
		Intent loc = new Intent().putExtra("address", "城关区庆阳路").putExtra("lat", "36.061").putExtra("lng", "103.834");
		// The form takes result code 6 from the location screen, 2 from the time screen and 4 from
		// the cleaner screen.
		answer(t, a, R.id.change_serve_address, 6, loc);
		t.type(a, R.id.detailed_address, "3号楼" + n + "室");
		// The day offset is 3 + (n/4)%4: n from 0 to 3 gives day 3, n from 4 to 7 gives day 4, and
		// so on up to day 6 for n from 12 to 15; n 16 wraps back to day 3.
		String day = serverDay(3 + n / 4 % 4);
		Intent time = new Intent().putExtra("time", day + " 13:00-15:00").putExtra("sub_time", day)
				.putExtra("starttime", "13:00").putExtra("endtime", "15:00").putExtra("timelong", "2");
		answer(t, a, R.id.time, 2, time);
		// The cleaner cycles through 1 to 4 with n, so for n from 0 to 15 every day and cleaner
		// pair comes up exactly once.
		String cleaner = String.valueOf(n % 4 + 1);
		answer(t, a, R.id.people_clean, 4, new Intent().putExtra("id", cleaner).putExtra("name", "保洁师").putExtra("icon", ""));
		t.settle(300);
		t.click(a, R.id.commit_order);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		t.click(confirm.findViewById(R.id.ll_dialog_order_ok));
		t.waitUntil("the order is placed", () -> a.isFinishing());
		SuccessOrderAct done = t.follow(SuccessOrderAct.class);
		// A daily order's success page shows 客服派单中 in the order-number view.
		assertEquals("客服派单中", text(done, R.id.tv_order_number));
		// The newest stored order is taken to be this one, so no other order may be stored in
		// between.
		JsonObject last = server.stored("orders").get(server.stored("orders").size() - 1).getAsJsonObject();
		return last.get("id").getAsString();
	}

	/** Clicks a row of the form, then gives the screen it started the answer that screen returns. */
	static void answer(AppTestBase t, Activity a, int row, int resultCode, Intent data) {
		t.click(a, row);
		Intent started = t.nextStarted();
		// receiveResult pairs the reply with the Intent the click started, which is why it is
		// taken first.
		shadowOf(a).receiveResult(started, resultCode, data);
		// Idling lets the form handle the reply before the next step.
		t.idle();
	}

	/** The day the time screens offer i days from the server's today (its servertime answer). */
	static String serverDay(int i) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl()
					+ "/xmkp/home/pony/pony.php?method=servertime").openConnection();
			try (InputStream in = c.getInputStream()) {
				JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
				// The key can sit at any depth of the reply.
				return findDay(o, "mouth_" + i);
			}
		} catch (Exception e) {
			// Network and parse failures surface unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Searches depth-first through nested objects and returns the first match in key order. Arrays
	 * are not searched, and null means no match.
	 */
	private static String findDay(JsonObject o, String key) {
		for (String k : o.keySet()) {
			if (k.equals(key)) return o.get(k).getAsString();
			if (o.get(k).isJsonObject()) {
				String v = findDay(o.getAsJsonObject(k), key);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** The Orders tab of the main screen (a user logged in). */
	static OrderListFragment ordersTab(HorseActivity home) {
		home.findViewById(R.id.indent_pager_layout).performClick();
		// Idling the main looper lets the tab switch take effect before the fragments are listed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof OrderListFragment) return (OrderListFragment) f;
		}
		throw new AssertionError("the Orders tab is not shown");
	}

	/** Status page i (0 进行中, 1 待评价, 2 已完成) of the Orders tab. */
	static Fragment child(OrderListFragment tab, int i) {
		ViewPager pager = tab.getView().findViewById(R.id.viewpager_orderlist);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/** Status page i, opened with its tab as the user taps it, once it has slid in. */
	static ListView openPage(AppTestBase t, OrderListFragment tab, int i) {
		int[] tabs = {R.id.indent_myissue_btn, R.id.indent_mywait_btn, R.id.indent_mygrabsingle_btn};
		t.click(tab.getView().findViewById(tabs[i]));
		// The pager's slide gets a second to play out before the rows are read.
		t.watch(tab.getActivity(), Duration.ofSeconds(1));
		return page(tab, i);
	}

	/** The rows of status page i. */
	static ListView page(OrderListFragment tab, int i) {
		return (ListView) child(tab, i).getView().findViewById(android.R.id.list);
	}

	/** A recurring order as its form (OrderSubmitDailyRoundActivity) gets it from the cleaner's schedule screen. */
	private void placeRoundOrder() {
		String first = serverDay(2);
		CleanPeopleBean cleaner = new CleanPeopleBean();
		cleaner.setId("2");
		cleaner.setName("李桂英");
		cleaner.setAvatar(server.getBaseUrl() + "/img/c2.png");
		RoundServiceTime slot = new RoundServiceTime();
		slot.info = first + " 09:00:00";
		slot.time = "09:00-11:00";
		// The label indexes 一二三四五六日 by ISO day of week: Monday (1) gives index 0 (一) and Sunday
		// (7) gives index 6 (日).
		slot.week = "周" + "一二三四五六日".charAt(LocalDate.parse(first).getDayOfWeek().getValue() - 1);
		// A yyyy-MM-dd day becomes MM.dd: substring(5) drops the year, then the dash turns into a
		// dot.
		slot.day = first.substring(5).replace('-', '.');
		Intent form = new Intent().putExtra("cleaner", cleaner).putExtra("chooseTime", new ArrayList<>(List.of(slot)))
				.putExtra("type", 1).putExtra("hour", "2").putExtra("pinci", "1周1次").putExtra("first", first)
				.putExtra("price", "40").putExtra("phone", "13800140001").putExtra("is_default", "0")
				.putExtra("address", "城关区庆阳路").putExtra("detailed_address", "5号楼").putExtra("lat", "36.061")
				.putExtra("lng", "103.834");
		OrderSubmitDailyRoundActivity a = open(OrderSubmitDailyRoundActivity.class, form);
		settle(300);
		click(a, R.id.commit_order);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the recurring order is placed", () -> a.isFinishing());
	}

	private static String rowText(ListView list, int i, int id) {
		return ((TextView) shownRow(list, i).findViewById(id)).getText().toString();
	}

	/** Drags the list down by 600 px as a finger pulls to refresh. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 50, moves in 50 px steps from 100 to 650 (12 moves at t + y
		// ms) and lifts there, 600 px in all.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 650; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A pull and a next page that fail end their indicator; the next page comes later, once, also after an order is opened. */
	@Test
	public void failedLoadsEndAndTheSecondPageComesOnce() throws Exception {
		UserInfo user = loggedIn("13800140002");
		// Eleven orders are one more than the first page of ten, so a second page exists.
		for (int i = 0; i < 11; i++) {
			call(server.getBaseUrl() + "/xmkp/home/index.php?m=MobileApi&c=order&a=createorder", "type=4&subtype=4&uid="
					+ user.getId() + "&address=x&mobile=13800140002&stime=" + serverDay(3) + "&starttime=08:00&endtime=10:00&hours=2");
		}
		HorseActivity home = open(HorseActivity.class, null);
		OrderListFragment tab = ordersTab(home);
		PullToRefreshListView pull = tab.getView().findViewById(R.id.pulltorefresh_orderlistchild);
		ListView going = page(tab, 0);
		waitUntil("the first page", () -> going.getAdapter().getCount() == 10);
		// The refresh fails offline, and its indicator must still stop.
		offline(() -> pullDown(pull));
		assertFalse(pull.isRefreshing());
		// A failed next page comes first; the working one after it adds only the eleventh order.
		offline(() -> pushUp(pull));
		pushUp(pull);
		waitUntil("the second page", () -> going.getAdapter().getCount() == 11);

		// Opening the eleventh order and coming back must not load the second page again: the
		// count stays 11.
		going.performItemClick(null, 10, 0);
		OrderDetailsActivity details = follow(OrderDetailsActivity.class);
		details.finish();
		backTo(home, details);
		settle(500);
		assertEquals(11, going.getAdapter().getCount());
	}

	/** Flings the list up from its bottom edge and lets it come to rest. */
	private static void pushUp(View v) {
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px above the bottom and reaches the top in ten steps; for a height
		// of 1010, h is 1000 and step 5 is at y 500.
		int h = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h, 0));
		for (int s = 1; s <= 10; s++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * s, MotionEvent.ACTION_MOVE, 100, h - h * s / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 0, 0));
		// Three seconds of looper time let the fling settle and any page load finish.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void tracksMyOrdersByStatusAndCategoryAndOpensThem() {
		loggedIn("13800140001");
		placeDailyOrder(this);
		HorseActivity home = open(HorseActivity.class, null);
		OrderListFragment tab = ordersTab(home);
		ListView going = page(tab, 0), review = page(tab, 1);
		waitUntil("my order is listed", () -> going.getAdapter().getCount() == 1);
		assertEquals("日常保洁", rowText(going, 0, R.id.textview_order_cleantype));
		assertEquals("待服务", rowText(going, 0, R.id.textview_order_state));
		// No red dot shows while nothing waits for a review.
		assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_redpoint).getVisibility());

		placeRoundOrder();
		pullDown(tab.getView().findViewById(R.id.pulltorefresh_orderlistchild));
		waitUntil("the new orders after a pull", () -> going.getAdapter().getCount() > 2);

		// Eight days on the server's clock put the placed cleanings in the past. Leaving the tab
		// and tapping it again reloads it, and then the red dot appears.
		server.advanceClock(Duration.ofDays(8));
		click(home, R.id.home_pager_layout);
		click(home, R.id.indent_pager_layout);
		waitUntil("the red dot", () -> tab.getView().findViewById(R.id.ll_redpoint).getVisibility() == View.VISIBLE);

		// The review page is pulled through its list's parent view.
		pullDown((View) review.getParent());
		waitUntil("my finished cleanings wait for a review", () -> review.getAdapter().getCount() == 2);

		click(tab.getView().findViewById(R.id.layout_all));
		PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = categories.getContentView().findViewById(R.id.layout_all_subtype);
		// Row 2 of the category popup filters to 开荒保洁, which none of these orders is; row 1
		// filters to 日常保洁.
		click(rows.getChildAt(2));
		assertEquals("开荒保洁", ((TextView) tab.getView().findViewById(R.id.tv_all_title)).getText().toString());
		View waitingPage = child(tab, 1).getView();
		waitUntil("the filtered page", () -> waitingPage.findViewById(R.id.ll_order).getVisibility() == View.VISIBLE);
		assertEquals(0, review.getAdapter().getCount());
		click(tab.getView().findViewById(R.id.layout_all));
		click(rows.getChildAt(1));
		waitUntil("my cleanings under 日常保洁", () -> review.getAdapter().getCount() == 2);

		String cleaner = rowText(review, 1, R.id.textView_order_cleaner);
		// With toasts cleared, any toast after the details open counts as a failed load; the null
		// check below expects none.
		ShadowToast.reset();
		review.performItemClick(null, 1, 0);
		OrderDetailsActivity details = follow(OrderDetailsActivity.class);
		waitUntil("its details", () -> text(details, R.id.tv_od_cleaner).startsWith(cleaner + "  139"));
		settle(500);
		assertEquals("the details load", null, ShadowToast.getTextOfLatestToast());
		assertEquals("待评价", text(details, R.id.tv_od_status));
		// 80.00 equals 40 × 2, the price and hour count both orders were placed with.
		assertEquals("80.00元", text(details, R.id.tv_od_money));
		review.performItemClick(null, 0, 0);
		OrderDetailsDailyRoundActivity round = follow(OrderDetailsDailyRoundActivity.class);
		// The recurring order's screen lists four cycle times.
		waitUntil("the recurring order's times", () -> ((ViewGroup) round.findViewById(R.id.ll_odr_cycle_times)).getChildCount() == 4);
		assertEquals("李桂英", text(round, R.id.tv_odr_cleaner));
	}
}
