/*
 * Covers reviewing a finished order and trying to share one. The first test places a daily order
 * and moves the server clock on. It follows the Orders tab's red dot to the waiting order and
 * rates it with four stars, a tag, text and anonymity. It then checks the stored review and that
 * the order no longer waits. The second test saves a review directly, then tries to share the
 * finished order and gets a toast saying sharing is unavailable.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.ReViewActivity;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.fragment.OrderListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ReviewOrderTest extends AppTestBase {

	/**
	 * Needs at least one stored review: on an empty array the index is -1 and get throws.
	 */
	private static JsonObject lastReview() {
		return server.stored("reviews").get(server.stored("reviews").size() - 1).getAsJsonObject();
	}

	@Test
	public void reviewsAFinishedOrderWhichThenNoLongerWaits() {
		loggedIn("13800140003");
		String id = OrdersTabTest.placeDailyOrder(this);
		server.advanceClock(Duration.ofDays(8));
		HorseActivity home = open(HorseActivity.class, null);
		OrderListFragment tab = OrdersTabTest.ordersTab(home);
		// The tab's red dot is expected once the past order waits for a review.
		waitUntil("the red dot", () -> tab.getView().findViewById(R.id.ll_redpoint).getVisibility() == View.VISIBLE);
		ListView waiting = OrdersTabTest.openPage(this, tab, 1);
		waitUntil("my finished order", () -> waiting.getAdapter().getCount() == 1);
		// The waiting row's right-hand button opens the review screen.
		click(shownRow(waiting, 0).findViewById(R.id.textview_order_right));

		ReViewActivity review = follow(ReViewActivity.class);
		waitUntil("the order's cleaner and price", () -> !text(review, R.id.tv_review_name).isEmpty()
				&& !text(review, R.id.tv_review_price).isEmpty());
		assertEquals("80.00", text(review, R.id.tv_review_price));
		settle(500);
		ViewGroup stars = review.findViewById(R.id.ll_review);
		// Child index 3 is the fourth star, saved below as star 4.
		click(stars.getChildAt(3));
		assertEquals("满意，但仍需提升", text(review, R.id.tv_review_state));
		CheckBox tag = review.findViewById(R.id.cb_review_2);
		// The second tag checkbox reads 准时 and is stored as tag id 6.
		assertEquals("准时", tag.getText().toString());
		click(tag);
		type(review, R.id.review_input, "很准时");
		// Tapping ll_niming turns on anonymity, stored as is_anonymous 1.
		click(review, R.id.ll_niming);
		click(review, R.id.review_submit);
		waitUntil("the review is saved", review::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = lastReview();
		assertEquals(id, saved.get("order_id").getAsString());
		assertEquals("4", saved.get("star").getAsString());
		assertEquals("6", saved.getAsJsonArray("tag_ids").get(0).getAsString());
		assertEquals("很准时", saved.get("content").getAsString());
		assertEquals("1", saved.get("is_anonymous").getAsString());

		// Leaving the Orders tab and coming back lets it show the red dot's new state.
		click(home, R.id.home_pager_layout);
		click(home, R.id.indent_pager_layout);
		waitUntil("no red dot", () -> tab.getView().findViewById(R.id.ll_redpoint).getVisibility() == View.GONE);
		// Pulling the list's parent down reloads it, and the reviewed order is then gone from the
		// waiting page.
		OrdersTabTest.pullDown((View) waiting.getParent());
		waitUntil("nothing waits for a review", () -> waiting.getAdapter().getCount() == 0);
	}

	@Test
	public void sharingAFinishedOrderIsNotAvailable() {
		UserInfo me = loggedIn("13800140004");
		String id = OrdersTabTest.placeDailyOrder(this);
		server.advanceClock(Duration.ofDays(8));
		// Opens the review screen directly with uid, buid and order_id extras; a submit with no
		// stars or text still saves.
		Intent rate = new Intent().putExtra("uid", me.getId()).putExtra("buid", "1").putExtra("order_id", id);
		ReViewActivity review = open(ReViewActivity.class, rate);
		click(review, R.id.review_submit);
		waitUntil("the review is saved", review::isFinishing);

		OrderListFragment tab = OrdersTabTest.ordersTab(open(HorseActivity.class, null));
		// Page 2 of the Orders tab lists the finished, reviewed order.
		ListView done = OrdersTabTest.openPage(this, tab, 2);
		waitUntil("my finished order", () -> done.getAdapter().getCount() == 1);
		View share = shownRow(done, 0).findViewById(R.id.ll_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		click(share);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// Lets the share sheet settle before its WeChat target is tapped.
		settle(500);
		click(sheet.findViewById(R.id.iv_share_weixin));
		assertEquals("分享不可用", ShadowToast.getTextOfLatestToast());
	}
}
