/*
 * Places a daily order, moves the test server's clock on eight days, then rebooks that order from
 * the Orders tab. It checks that the new form is prefilled from the past order: address, detail
 * address and cleaner. It also checks that the stored new order keeps the same buid and detail
 * address but carries the newly chosen service day.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.fragment.OrderListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RebookOrderTest extends AppTestBase {

	@Test
	public void booksAgainFromAPastOrderWithItsCleaner() {
		loggedIn("13800140005");
		OrdersTabTest.placeDailyOrder(this);
		// Eight days on, the placed order is past and shows on page 1 of the Orders tab.
		server.advanceClock(Duration.ofDays(8));
		OrderListFragment tab = OrdersTabTest.ordersTab(open(HorseActivity.class, null));
		ListView waiting = OrdersTabTest.openPage(this, tab, 1);
		waitUntil("my past order", () -> waiting.getAdapter().getCount() == 1);
		// The last stored order is the one placeDailyOrder just created.
		JsonObject past = server.stored("orders").get(server.stored("orders").size() - 1).getAsJsonObject();
		View row = shownRow(waiting, 0);
		// The cleaner is read before the click so it can be compared with what the form shows.
		CharSequence cleaner = ((TextView) row.findViewById(R.id.textView_order_cleaner)).getText();
		click(row.findViewById(R.id.textview_order_left));

		OrderSubmitDailyActivity form = follow(OrderSubmitDailyActivity.class);
		// Lets the form's delayed work run before checking that no warning dialog is showing.
		settle(800);
		assertFalse("the cleaner is free: no warning", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("城关区庆阳路", text(form, R.id.tv_address));
		assertEquals(past.get("detail_address").getAsString(), text(form, R.id.detailed_address));
		assertEquals(cleaner, text(form, R.id.please_change_clean_people));
		String day = OrdersTabTest.serverDay(1);
		// Feeds the time field a picker result for a two-hour 16:00-18:00 slot on the day
		// serverDay(1) returns.
		OrdersTabTest.answer(this, form, R.id.time, 2, new Intent().putExtra("time", day + " 16:00-18:00")
				.putExtra("sub_time", day).putExtra("starttime", "16:00").putExtra("endtime", "18:00").putExtra("timelong", "2"));
		click(form, R.id.commit_order);
		// Commit opens a confirmation dialog; its OK button sends the order.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_ok));
		// The form finishes once the order is accepted.
		waitUntil("the new order", form::isFinishing);
		follow(SuccessOrderAct.class);
		JsonArray orders = server.stored("orders");
		JsonObject again = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals(day, again.get("stime").getAsString());
		assertEquals(past.get("buid").getAsString(), again.get("buid").getAsString());
		assertEquals(past.get("detail_address").getAsString(), again.get("detail_address").getAsString());
	}
}
