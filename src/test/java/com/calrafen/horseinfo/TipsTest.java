/*
 * Tests the tips tab's four categories, their paged lists with pull-to-refresh and load-more, and
 * a tip's detail and share panel. listShowing() finds which ViewPager page holds a list showing a
 * given text, forcing layout so the rows exist to search. drag() simulates a finger: a downward
 * drag from near the top refreshes, and an upward drag from the bottom loads more. rows() counts
 * the rows without the header and footer. The base class's offline() wraps drags whose requests
 * must fail.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calrafen.horseinfo.activity.DoohickeyDetailActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The tips tab: four categories, paged lists with pull to refresh and load more, a tip and its sharing. */
public class TipsTest extends AppTestBase {

	/** The category list in the pager that shows the text. */
	private ListView listShowing(ViewPager pager, String text) {
		// A one-element array lets the lambda hand the list out, because a captured local variable
		// must be effectively final.
		ListView[] found = new ListView[1];
		waitUntil("a list showing " + text, () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView l = pager.getChildAt(i).findViewById(R.id.doohickey_pager_listView);
				// The list is measured and laid out at 720×1000 by hand so its rows are built as
				// views before the text search.
				l.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
				l.layout(0, 0, 720, 1000);
				// Returning true stops the wait as soon as one page matches.
				if (shadowOf(l).findIndexOfItemContainingText(text) >= 0) {
					found[0] = l;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** A finger pressed at y from, moved to y to, held still, then lifted. */
	private void drag(ListView l, int from, int to) {
		// Every event shares the down time t. Move s comes 20·s ms later at y = from + (to −
		// from)·s/10; for a drag from 100 to 500, step 3 lands at 220.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, from, 0));
		int steps = 10;
		for (int s = 1; s <= steps; s++) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, MotionEvent.ACTION_MOVE, 300, from + (to - from) * s / steps, 0));
		}
		// A last move at the end point, 300 ms after the tenth step, keeps the finger still before
		// it lifts.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 300, to, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 300, to, 0));
		// Advancing the main looper by a second lets posted animations and callbacks from the
		// gesture run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int rows(ListView l) {
		return l.getAdapter().getCount() - 2;   // less the pull header and the load footer
	}

	/** A refresh and a load-more that fail end; the next load-more asks for the page that failed. */
	@Test
	public void failedLoadsEndAndTheNextOneAsksForTheSamePage() throws Exception {
		HorseActivity home = HomeTabTest.openHome(this);
		click(home, R.id.doohickey_pager_layout);
		ListView kitchen = listShowing(home.findViewById(R.id.doohickey_viewpager), "厨房油污巧清除");
		// Both the refresh and the load-more attempts run while offline, so their requests fail.
		offline(() -> drag(kitchen, 100, 500));
		offline(() -> {
			drag(kitchen, 900, 0);
			drag(kitchen, 900, 0);
		});
		// Back online, a single load-more gives 12 rows: the first page's 10 plus 2 from page two,
		// which shows the failed attempt did not skip a page.
		drag(kitchen, 900, 0);
		waitUntil("the second page", () -> rows(kitchen) == 12);
	}

	@Test
	public void fourCategoriesPagedWithRefreshAndLoadMoreATipOpensAndShares() {
		HorseActivity home = HomeTabTest.openHome(this);
		click(home, R.id.doohickey_pager_layout);
		ViewPager pager = home.findViewById(R.id.doohickey_viewpager);
		int[] tabs = {R.id.btn_doohickey_rumor, R.id.btn_doohickey_tips, R.id.btn_doohickey_events, R.id.btn_doohickey_health};
		String[] firstTips = {"厨房油污巧清除", "衣物去黄渍", "冰箱除异味", "木地板保养"};
		int[] sizes = {10, 2, 2, 2};
		// The loop runs from the last category down, so each click moves the pager away from the
		// page already shown and ends on the first category, which is used next.
		for (int i = 3; i >= 0; i--) {
			click(home, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			assertTrue(((RadioButton) home.findViewById(tabs[i])).isChecked());
			// The tip text is the assertion message, and sizes[i] is the expected row count for
			// that category.
			assertEquals(firstTips[i], sizes[i], rows(listShowing(pager, firstTips[i])));
		}

		ListView kitchen = listShowing(pager, "厨房油污巧清除");
		// Two upward drags from the bottom load page two, which brings the count from 10 to 12.
		drag(kitchen, 900, 0);
		drag(kitchen, 900, 0);
		waitUntil("the second page", () -> rows(kitchen) == 12);

		// The list is scrolled back to the top and laid out again, because pulling down refreshes
		// only from there.
		kitchen.setSelection(0);
		listShowing(pager, "厨房油污巧清除");
		drag(kitchen, 100, 500);
		waitUntil("the first page again", () -> rows(kitchen) == 10);
		// After the refresh the list is back to 10 rows, and the header row (child 0) has
		// collapsed to zero height.
		assertEquals("the pull header folds away", 0, kitchen.getChildAt(0).getHeight());

		HomeTabTest.clickRow(this, kitchen, "厨房油污巧清除");
		DoohickeyDetailActivity tip = follow(DoohickeyDetailActivity.class);
		WebView wv = tip.findViewById(R.id.web_DoohickeyDetail);
		waitUntil("the tip", () -> wv.getVisibility() == View.VISIBLE);
		// The tip body is loaded with loadDataWithBaseURL, so the check reads the HTML given, not
		// a URL.
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("用小苏打加温水调成糊状"));

		click(tip, R.id.btn_DoohickeyDetail_share);
		assertEquals(View.VISIBLE, tip.findViewById(R.id.doohickye_share_layout).getVisibility());
		click(tip, R.id.share_weixin);
		// Sharing to WeChat answers with the failure toast, yet the share target URL has already
		// been set to the tip's details link.
		waitUntil("the share answer", () -> "分享失败，暂时无法分享".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN)
				.getTargetUrl().endsWith("c=Pony&a=details&id=1"));
		click(tip, R.id.bt_cancle);
		click(tip, R.id.btn_DoohickeyDetail_back); // the panel was closed by cancel: back leaves at once
		assertTrue(tip.isFinishing());
	}
}
