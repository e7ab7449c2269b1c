/*
 * Drives CommonWebActivity with the intent extras its callers pass, then checks which bottom bar
 * shows, where each button leads and how tel: links are handled. page() builds the launch intent
 * from key/value pairs, started() checks the class of the next started activity, and fetch() reads
 * the backend page over HTTP, because the WebView shadow records only the URL it was given. Call
 * order matters in the first test: one tel: link is handled twice, with the CALL_PHONE grant in
 * between, and that switches the result from the dialer to a direct call.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.NannyCharacterActivity;
import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.util.URLStrings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** CommonWebActivity: the service page from the backend, its buttons, booking (login first) and calling. */
public class ServicePageTest extends AppTestBase {

	/**
	 * Reads the whole response body with java.net.URL and decodes it as UTF-8. The
	 * try-with-resources block closes the stream even if the read throws.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Extras are read in pairs as key then value, so ("url", u, "title", t) gives two string
	 * extras. An odd count makes extras[k + 1] throw ArrayIndexOutOfBoundsException. No arguments
	 * give an empty intent, which the last test uses.
	 */
	private CommonWebActivity page(String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return open(CommonWebActivity.class, i);
	}

	/**
	 * Takes the next started intent and asserts its target class, then returns it so callers can
	 * check its extras. An implicit intent with no component fails here with a
	 * NullPointerException, not an assertion error.
	 */
	private Intent started(Class<?> expected) {
		Intent next = nextStarted();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void aServicePageFromTheBackendBooksAfterLoginAndCallsFromItsLink() throws Exception {
		// as CleanActivity opens 管道疏通 in 家庭维修
		String url = URLStrings.SERVICE_DOC_F + "9&from=jinchengguanjiaapp";
		// Only "cbt" is given and no "lbt" or "rbt", so the single centre-button bar
		// (bottom_menu_ll1) is expected and the left/right bar stays hidden.
		CommonWebActivity page = page("url", url, "title", "管道疏通", "cbt", "立即预约", "subtype", "9",
				"cname", "管道疏通", "homeid", "103", "id", "9");
		WebView wv = page.findViewById(R.id.wv);
		// Confirms that the "url" extra reaches the WebView unchanged.
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		String html = fetch(url);
		// The whole page is passed as the assertion message, so a failure prints what the backend
		// actually served.
		assertTrue(html, html.contains("管道疏通") && html.contains("80元/") && html.contains("href=\"tel:4000000000\""));
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_menu_ll1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.bottom_menu_ll).getVisibility());

		// Calls the WebViewClient directly, as the WebView would when a tel: link in the page is
		// tapped.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:4000000000");
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction()); // no call permission: the dialer
		// The grant comes after the first attempt, so the same link now places the call with the
		// number unchanged.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:4000000000");
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// While logged out, the centre button leads to BindingMobileActivity. After logging in and
		// returning to the page, the booking is expected to continue into OrderSubmitActivity.
		click(page, R.id.center_bt);
		started(BindingMobileActivity.class);
		loggedIn("13800000101");
		comeBack(page);
		OrderSubmitActivity form = follow(OrderSubmitActivity.class);
		// The form gets type 6 from the page, while subtype and homeid pass through unchanged from
		// the page's own extras.
		assertEquals(6, form.getIntent().getExtras().getInt("type"));
		assertEquals("9", form.getIntent().getStringExtra("subtype"));
		assertEquals("103", form.getIntent().getStringExtra("homeid"));
		assertEquals("管道疏通", text(form, R.id.tv_head_title));
	}

	@Test
	public void theButtonsFollowTheExtrasAndRouteByTheirLabels() {
		// The user logs in first, so the buttons below open their forms directly and skip the
		// binding screen.
		loggedIn("13800000102");
		// 日常保洁: two buttons, single and recurring booking
		CommonWebActivity daily = page("url", URLStrings.DAYCLEANING_A_DOC, "title", "日常保洁", "lbt", "单次预约",
				"rbt", "周期订单", "service_id", "4", "unit_price", "40", "cname", "日常保洁", "id", "4");
		// With both "lbt" and "rbt" set, the right button is shown.
		assertEquals(View.VISIBLE, daily.findViewById(R.id.right_bt).getVisibility());
		click(daily, R.id.left_bt);
		Intent single = started(OrderSubmitDailyActivity.class);
		assertEquals("40", single.getStringExtra("unit_price"));
		assertEquals("4", single.getStringExtra("service_id"));
		click(daily, R.id.right_bt);
		// The 周期订单 button opens the same daily form but sets isRound to true.
		assertTrue(started(OrderSubmitDailyActivity.class).getBooleanExtra("isRound", false));

		// 甲醛治理: 立即下单 orders type 20 with the service id as subtype
		CommonWebActivity formaldehyde = page("url", URLStrings.CASCOPHEN_DOC, "title", "甲醛治理", "lbt", "电话咨询",
				"rbt", "立即下单", "cname", "甲醛治理", "homeid", "102", "id", "121", "tel", "4000000000,5");
		// Routing follows the button label: 立即下单 opens OrderSubmitActivity with type 20, and the
		// page's "id" (121) is used as subtype because no "subtype" extra is given.
		click(formaldehyde, R.id.right_bt);
		Intent order = started(OrderSubmitActivity.class);
		assertEquals(20, order.getExtras().getInt("type"));
		assertEquals("121", order.getStringExtra("subtype"));

		// 保姆: the counseling bar, its phone icon and its booking button
		CommonWebActivity sitter = page("url", URLStrings.SITTER_DOC, "title", "保姆", "counseling", "立即预约",
				"type", "124", "tel", "4000000000,6");
		// A "counseling" extra switches the page to the third bar, bottom_menu_ll2.
		assertEquals(View.VISIBLE, sitter.findViewById(R.id.bottom_menu_ll2).getVisibility());
		assertEquals(View.GONE, sitter.findViewById(R.id.bottom_menu_ll).getVisibility());
		click(sitter, R.id.telephone_counseling);
		// The phone icon opens a confirm dialog. Pressing OK starts an intent whose data is tel:
		// plus the "tel" extra exactly as given, including its ",6" suffix.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_double_ok));
		assertEquals("tel:4000000000,6", nextStarted().getDataString());
		click(sitter, R.id.center_bt1);
		// The "type" extra is passed on unchanged to NannyCharacterActivity.
		assertEquals("124", started(NannyCharacterActivity.class).getStringExtra("type"));

		// a notice without a link: the page says so and closes
		CommonWebActivity none = page("title", "公告");
		// Without a "url" extra the page shows an error toast and finishes itself.
		assertEquals("页面初始化异常！", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
