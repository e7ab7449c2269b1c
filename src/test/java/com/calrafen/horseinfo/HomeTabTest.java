/*
 * Tests the home screen. It covers the notice marquee and banner pager, their timing and what each
 * opens, and the recommended tiles and category icons with the service pages they route to. It
 * also checks the phone-only services and the numbers they dial, and signed request parameters.
 * openHome and clickRow are static so other test classes can use them with their own AppTestBase.
 * Screens started by taps are read in order from nextStarted, so each test consumes that queue one
 * start at a time.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.AssistantActivity;
import com.calrafen.horseinfo.activity.AutoPicDetail;
import com.calrafen.horseinfo.activity.CleanActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.request.CleanListRequest;
import com.calrafen.horseinfo.util.FormatParamsUtils;
import com.calrafen.horseinfo.util.URLStrings;
import com.viewpagerindicator.CirclePageIndicator;
import com.welrivex.view.MarqueeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The home tab: banners, notices, recommended tiles, category icons; the phone-only services. */
public class HomeTabTest extends AppTestBase {

	static HorseActivity openHome(AppTestBase t) {
		HorseActivity home = t.open(HorseActivity.class, null);
		// nextStarted returns null once no started screen is queued. The empty loop drains them
		// all, so later checks see only what a tap starts.
		while (t.nextStarted() != null) {
			// drops what the home screen starts by itself
		}
		return home;
	}

	/** Clicks the row of a list that shows the text, once the list has drawn it. */
	static void clickRow(AppTestBase t, ListView list, String text) {
		// Measures and lays out the list at 720×1280 on every poll so it creates its rows; the
		// text search looks only at those rows.
		t.waitUntil("row " + text, () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 720, 1280);
			return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
		});
		// Clicks the first row containing the text, then lets the click's work run.
		shadowOf(list).clickFirstItemContainingText(text);
		t.idle();
	}

	/**
	 * Matches children by tag, not by index, since a pager's children are not kept in page order.
	 * It fails the test when no child matches.
	 */
	private static View childTagged(ViewGroup g, Object tag) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (tag.equals(g.getChildAt(i).getTag())) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no child tagged " + tag);
	}

	/** The home screen closed before its requests fail (or answer): they find no screen, and nothing breaks. */
	@Test
	public void answersAfterTheHomeScreenClosedAreDropped() throws Exception {
		offline(() -> Robolectric.buildActivity(HorseActivity.class).setup().pause().stop().destroy());
	}

	@Test
	public void noticesFlipAndOpenTheirPageBannersTurnAndOpenTheirDetail() {
		HorseActivity home = openHome(this);
		// the window is on screen (Robolectric leaves its views told that it is hidden)
		home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		MarqueeView notices = home.findViewById(R.id.homeadvs);
		// Two notices are expected, and the banner pager appears only after its data arrives, so
		// both are waited for.
		waitUntil("notices", () -> notices.getChildCount() == 2);
		waitUntil("banners", () -> home.findViewById(R.id.id_content_viewpage) != null);
		ViewPager banners = home.findViewById(R.id.id_content_viewpage);
		assertEquals(3, banners.getAdapter().getCount());
		assertTrue(((CirclePageIndicator) home.findViewById(R.id.id_content_viewpage_indicator)).isShown());
		assertEquals(0, notices.getDisplayedChild());
		assertEquals(0, banners.getCurrentItem());

		// Four seconds of main looper time flip the notices to the second one while the banners
		// stay on the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, notices.getDisplayedChild());
		assertEquals(0, banners.getCurrentItem());
		click(notices.getCurrentView());
		Intent web = nextStarted();
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		// The notice opens the web page with its own url and title.
		assertEquals(server.getBaseUrl() + "/new/notice2.html", web.getStringExtra("url"));
		assertEquals("充值1000送150，限时优惠", web.getStringExtra("title"));

		// Four more seconds turn the banners to the second page. Tapping that page opens its
		// detail with its title and web page.
		watch(home, Duration.ofSeconds(4));
		assertEquals(1, banners.getCurrentItem());
		click(childTagged(banners, 1));
		AutoPicDetail detail = follow(AutoPicDetail.class);
		assertEquals("深度保洁上线", text(detail, R.id.tv_head_title));
		assertEquals(server.getBaseUrl() + "/new/banner2.html",
				shadowOf((WebView) detail.findViewById(R.id.web_auto_pic_detail)).getLastLoadedUrl());
	}

	@Test
	public void recommendedTilesAndCategoryIconsRouteToTheServicePages() {
		HorseActivity home = openHome(this);
		ViewGroup tiles = home.findViewById(R.id.shape_home_pager_horizontalllv);
		waitUntil("tiles", () -> tiles.getChildCount() == 5);
		// Each row holds the tile text, the expected screen class and the expected url extra. The
		// second tile opens a screen without a url, hence null.
		String[][] routes = {
				{"日常保洁", CommonWebActivity.class.getName(), URLStrings.DAYCLEANING_A_DOC},
				{"深度保洁", AssistantActivity.class.getName(), null},
				{"擦玻璃", CommonWebActivity.class.getName(), URLStrings.SERVICE_DOC_F + "7&from=exampleapp"},
				{"洗衣", CommonWebActivity.class.getName(), URLStrings.WASH_DOC},
				{"桶装水", CommonWebActivity.class.getName(), URLStrings.DELIVERWATER_DOC}};
		for (int i = 0; i < 5; i++) {
			View tile = tiles.getChildAt(i);
			assertEquals(routes[i][0], ((TextView) tile.findViewById(R.id.item_tv)).getText().toString());
			click(tile);
			Intent next = nextStarted();
			// The tile text is the assertion message, so a failure names the tile.
			assertEquals(routes[i][0], routes[i][1], next.getComponent().getClassName());
			assertEquals(routes[i][0], routes[i][2], next.getStringExtra("url"));
		}

		// each category lists its services, and each one opens its own page
		int[] icons = {R.id.assistant, R.id.furniture, R.id.repair, R.id.nanny};
		// Parallel arrays: icons gives each category's icon, homeids the homeid its screen must
		// receive, and counts how many services it lists.
		String[] homeids = {"100", "102", "103", "104"};
		int[] counts = {6, 3, 6, 3};
		for (int i = 0; i < 4; i++) {
			click(home, icons[i]);
			CleanActivity category = follow(CleanActivity.class);
			assertEquals(homeids[i], category.getIntent().getStringExtra("homeid"));
			ListView list = category.findViewById(R.id.lv_discount);
			int n = counts[i];
			waitUntil("services of " + homeids[i], () -> list.getAdapter().getCount() == n);
			for (int r = 0; r < n; r++) {
				// Clicks each row by position with no view; every row must open either the web
				// page or the assistant screen.
				list.performItemClick(null, r, r);
				String page = nextStarted().getComponent().getClassName();
				assertTrue(homeids[i] + " row " + r + " opened " + page, page.equals(CommonWebActivity.class.getName())
						|| page.equals(AssistantActivity.class.getName()));
			}
		}
		click(home, R.id.repair);
		CleanActivity repair = follow(CleanActivity.class);
		assertEquals("家庭维修", text(repair, R.id.tv_head_title));
		ListView list = repair.findViewById(R.id.lv_discount);
		// A row chosen by its text opens the web page titled after it, with the booking button in
		// the centre.
		clickRow(this, list, "管道疏通");
		CommonWebActivity page = follow(CommonWebActivity.class);
		assertEquals("管道疏通", text(page, R.id.tv_head_title));
		assertEquals("立即预约", text(page, R.id.center_bt));
		assertEquals(URLStrings.SERVICE_DOC_F + "9&from=jinchengguanjiaapp",
				shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	/** Presses the page's call button and the dialog's 呼叫; returns the number dialled. */
	private String call(Activity page, int button) {
		click(page, button);
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.findViewById(R.id.ll_dialog_double_ok));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Returns the part of the call URI after its scheme, i.e. the number dialled.
		return call.getData().getSchemeSpecificPart();
	}

	@Test
	public void phoneOnlyServicesCallTheNumberTheCodeGives() {
		HorseActivity home = openHome(this);
		click(home, R.id.tv_ok);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_double_ok));
		// Without call permission the dialog falls back to the dialer; once it is granted, call()
		// sees a direct call.
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction()); // no call permission: the dialer
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		assertEquals("4000000000", call(home, R.id.tv_ok));

		click(home, R.id.home_care);
		CommonWebActivity care = follow(CommonWebActivity.class);
		assertEquals("居家养老", text(care, R.id.tv_head_title));
		assertEquals("4001234567", call(care, R.id.left_bt));

		click(home, R.id.repair);
		ListView repairs = follow(CleanActivity.class).findViewById(R.id.lv_discount);
		clickRow(this, repairs, "开锁");
		CommonWebActivity unlock = follow(CommonWebActivity.class);
		assertEquals("电话预约", text(unlock, R.id.left_bt));
		assertEquals("4000000000,6", call(unlock, R.id.left_bt));

		click(home, R.id.furniture);
		ListView care2 = follow(CleanActivity.class).findViewById(R.id.lv_discount);
		clickRow(this, care2, "甲醛治理");
		CommonWebActivity formaldehyde = follow(CommonWebActivity.class);
		assertEquals("电话咨询", text(formaldehyde, R.id.left_bt));
		assertEquals("4000000000,5", call(formaldehyde, R.id.left_bt));
	}

	/** A category's services asked with signed params, by GET and by POST; each signature covers its own nonce. */
	@Test
	public void signedParamsReachTheBackendByGetAndPost() {
		Map<String, String> cleaning = new HashMap<>();
		cleaning.put("id", "100");
		// Signing the same params twice gives two different signs.
		assertNotEquals(FormatParamsUtils.get(cleaning).get("sign"), FormatParamsUtils.get(cleaning).get("sign"));
		String[] got = new String[2];
		// Sends a GET with a string result and a POST through execute, each writing its answer, or
		// "error", into its own slot.
		BaseRequest.executeStringNewGet(CleanListRequest.URL, cleaning, "get", s -> got[0] = s, e -> got[0] = "error");
		// execute is called from the initializer block of an anonymous subclass.
		new BaseRequest() {{
			execute(CleanListRequest.URL, cleaning, "post", o -> got[1] = o.toString(), e -> got[1] = "error");
		}};
		// Both answers must name the daily cleaning service, which shows the signed params were
		// accepted by either method.
		waitUntil("answers", () -> got[0] != null && got[1] != null);
		assertTrue(got[0], got[0].contains("日常保洁"));
		assertTrue(got[1], got[1].contains("日常保洁"));
	}
}
