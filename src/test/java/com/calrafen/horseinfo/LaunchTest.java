/*
 * Covers the start sequence. On a first launch the privacy dialog appears, and its two links open
 * the agreement pages. Accepting stores sp_privacy and leads through the ad screen to the home
 * with HomePagerFragment, while declining finishes without starting anything and the dialog
 * returns on the next start. Later starts skip the dialog and reach the home after the splash
 * delay. The ad's countdown does not navigate while its screen is stopped, and a tap on the ad
 * opens its link from the home. Timing is driven by idling the main Looper for set durations.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.AdActivity;
import com.calrafen.horseinfo.activity.AgreementTextActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.StartActivity;
import com.calrafen.horseinfo.fragment.HomePagerFragment;
import com.calrafen.horseinfo.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstLaunchAsksConsentThenShowsTheAdThenTheHome() {
		StartActivity start = open(StartActivity.class, null);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertTrue(privacy.isShowing());

		click(privacy.findViewById(R.id.btn_enter));
		// Reading with a default of false proves that acceptance actually wrote true under
		// sp_privacy.
		assertTrue((Boolean) SPUtil.get(start, "sp_privacy", false));
		AdActivity ad = follow(AdActivity.class);
		waitUntil("the ad", () -> ad.findViewById(R.id.iv_ad).hasOnClickListeners());
		// Four seconds of main-looper time run the ad's countdown to its end, after which the home
		// is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		HorseActivity home = follow(HorseActivity.class);
		assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.layout_container));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof HomePagerFragment);
	}

	@Test
	public void theLinksShowTheTextsAndDeclineClosesAndAsksAgainAtTheNextStart() {
		StartActivity start = open(StartActivity.class, null);
		Dialog privacy = ShadowDialog.getLatestDialog();
		TextView tips = privacy.findViewById(R.id.tv_privacy_tips);
		// The tips text must hold exactly two clickable spans, the user agreement first and the
		// privacy policy second. The loop pairs each span by index with its title and asset page.
		ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.getText().length(), ClickableSpan.class);
		assertEquals(2, links.length);
		String[] pages = { "file:///android_asset/services.html", "file:///android_asset/privacy.html" };
		// The first title ends with a space, and the assertion compares it exactly.
		String[] titles = { "示例助手用户协议 ", "示例助手隐私政策" };
		for (int i = 0; i < 2; i++) {
			links[i].onClick(tips);
			AgreementTextActivity page = follow(AgreementTextActivity.class);
			assertEquals(titles[i], text(page, R.id.tv_head_title));
			assertEquals(pages[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.services)).getLastLoadedUrl());
		}

		click(privacy.findViewById(R.id.btn_exit));
		assertTrue(start.isFinishing());
		// Reading with a default of true means false can only come from an explicit false written
		// on decline, not from an unset key.
		assertFalse((Boolean) SPUtil.get(start, "sp_privacy", true));
		// Declining must start no other activity.
		assertNull(nextStarted());

		open(StartActivity.class, null);
		// A new dialog instance is showing, so the consent question is asked again.
		assertTrue(ShadowDialog.getLatestDialog() != privacy && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLaterStartGoesHomeAfterTheSplash() {
		// Both flags are set so that StartActivity takes the returning-user path without the
		// dialog.
		SPUtil.put(RuntimeEnvironment.getApplication(), "sp_privacy", true);
		SPUtil.put(RuntimeEnvironment.getApplication(), "is_first", true);
		open(StartActivity.class, null);
		assertNull(ShadowDialog.getLatestDialog());
		// Nothing has started at 2.9 s and the home has started by 3.1 s, which pins the splash
		// delay between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		follow(HorseActivity.class);
	}

	@Test
	public void theSplashLeftMidCountdownGoesHomeOnlyOnReturnAndTheClosedHomeKeepsNoReceiver() {
		ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
		waitUntil("the ad", () -> ad.get().findViewById(R.id.iv_ad).hasOnClickListeners());
		// Stopping the ad mid-countdown and idling past its end must not start the home. Only
		// after restart and resume does a further four seconds lead on.
		ad.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(nextStarted());
		ad.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		ActivityController<HorseActivity> home = Robolectric.buildActivity(HorseActivity.class, nextStarted()).setup();
		home.pause().stop().destroy();
		// After destroy, no receiver for the dailyroundsuccess action may remain registered with
		// the application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("dailyroundsuccess")));
	}

	@Test
	public void aTapOnTheAdOpensItsLinkFromTheHome() {
		AdActivity ad = open(AdActivity.class, null);
		waitUntil("the ad", () -> ad.findViewById(R.id.iv_ad).hasOnClickListeners());
		click(ad, R.id.iv_ad);
		follow(HorseActivity.class);
		Intent web = nextStarted();
		if (web.getComponent() == null) {
			web = nextStarted(); // past the permission request HorseActivity makes on resume
		}
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		// The ad link is resolved against the test server's base URL.
		assertEquals(server.getBaseUrl() + "/new/banner1.html", web.getStringExtra("url"));
	}
}
