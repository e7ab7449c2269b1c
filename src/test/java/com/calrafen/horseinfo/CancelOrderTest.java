/*
 * Places an order and cancels it from the orders tab with a chosen reason. It then checks the
 * result on the success page, in the server's stored order and on the orders tab pages. Helpers
 * from OrdersTabTest place the order and reach the tab pages. The tab is looked up again after
 * going back, so its lists are read afresh.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.OrderCancelActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.fragment.OrderListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

public class CancelOrderTest extends AppTestBase {

	@Test
	public void cancelsAnOrderWithAChosenReason() {
		loggedIn("13800140002");
		String id = OrdersTabTest.placeDailyOrder(this);
		OrderListFragment tab = OrdersTabTest.ordersTab(open(HorseActivity.class, null));
		ListView going = OrdersTabTest.page(tab, 0);
		waitUntil("my order is listed", () -> going.getAdapter().getCount() == 1);
		// Tapping the order info in the first row of the first page opens the cancel screen.
		click(shownRow(going, 0).findViewById(R.id.textview_order_info));

		OrderCancelActivity cancel = follow(OrderCancelActivity.class);
		// The second reason choice is the text the server must store as the order's cancel reason.
		click(cancel, R.id.order_cancel_choose2);
		click(cancel, R.id.order_cancel_btn);
		waitUntil("the cancellation", cancel::isFinishing);
		SuccessOrderAct done = follow(SuccessOrderAct.class);
		assertEquals("订单已取消", text(done, R.id.tv_order_number));
		JsonObject order = server.stored("orders").asList().stream().map(e -> e.getAsJsonObject())
				.filter(o -> o.get("id").getAsString().equals(id)).findFirst().get();
		assertEquals("服务师无法按时上门", order.get("cancel_reason").getAsString());

		click(done, R.id.ib_back);
		HorseActivity home = follow(HorseActivity.class);
		OrderListFragment again = OrdersTabTest.ordersTab(home);
		View current = OrdersTabTest.child(again, 0).getView();
		// Waits until the current page shows its content before asserting it is empty, so the zero
		// count is not read before the list loaded.
		waitUntil("the current orders", () -> current.findViewById(R.id.ll_order).getVisibility() == View.VISIBLE);
		assertEquals(0, OrdersTabTest.page(again, 0).getAdapter().getCount());
		// The third page (index 2) lists the cancelled order, with the cancelled state in its row.
		ListView finished = OrdersTabTest.openPage(this, again, 2);
		waitUntil("it is listed as cancelled", () -> finished.getAdapter().getCount() == 1);
		assertEquals("已取消", ((TextView) shownRow(finished, 0).findViewById(R.id.textview_order_state)).getText());
	}
}
