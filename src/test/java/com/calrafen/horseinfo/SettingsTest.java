/*
 * Walks the settings screen as a logged-in user: the agreement and privacy entries open bundled
 * asset pages, the hotline dials or calls depending on CALL_PHONE, clearing the cache empties
 * ImageLoader's memory cache, and feedback is checked for emptiness before it is sent and stored
 * by the backend. The second test logs out from the settings screen opened from the Me tab. It
 * then checks that the user, the saved file and the tab's display are all reset. The local
 * text(AlertDialog, int) helper reads labels from dialogs.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.calrafen.horseinfo.activity.AboutUsActivity;
import com.calrafen.horseinfo.activity.AgreementTextActivity;
import com.calrafen.horseinfo.activity.GiveFeedbackActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.SetActivity;
import com.calrafen.horseinfo.base.AppGlobal;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsTest extends AppTestBase {

	@Test
	public void settingsOpenThePagesCallClearTheCacheAndSendFeedback() {
		loggedIn("13800004444");
		SetActivity set = open(SetActivity.class, null);
		click(set, R.id.act_set_user_agreement);
		// Both entries open the same AgreementTextActivity and differ only in the asset URL they
		// pass.
		assertEquals("file:///android_asset/services.html", follow(AgreementTextActivity.class).getIntent().getStringExtra("url"));
		click(set, R.id.act_set_user_privacy);
		assertEquals("file:///android_asset/privacy.html", follow(AgreementTextActivity.class).getIntent().getStringExtra("url"));

		click(set, R.id.act_set_service);
		// The hotline asks for confirmation first. Without the call permission, OK opens the
		// dialer.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_dialog_double_ok));
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction()); // no call permission: the dialer
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// After the grant, the same entry shows the number in its grouped form and OK places a
		// direct call to the ungrouped number.
		click(set, R.id.act_set_service);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("400-0000-000", text(ask, R.id.tv_dialog_double_title));
		click(ask.findViewById(R.id.ll_dialog_double_ok));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		// A 4×4 bitmap is cached first, so the empty cache afterwards proves the clear worked and
		// was not simply empty to begin with.
		ImageLoader.getInstance().getMemoryCache().put("picture", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		click(set, R.id.act_set_clear_cache);
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());

		click(set, R.id.act_set_about_us);
		follow(AboutUsActivity.class);

		click(set, R.id.act_set_feedback);
		GiveFeedbackActivity feedback = follow(GiveFeedbackActivity.class);
		// Submitting with no text is refused with a toast, and the feedback screen stays open.
		click(feedback, R.id.suggestion_submit);
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.suggestion_input, "阿姨很准时，希望周末也能预约");
		click(feedback, R.id.suggestion_submit);
		// The send is asynchronous, so the test waits until the screen finishes after the backend
		// answers.
		waitUntil("the feedback to be sent", feedback::isFinishing);
		assertEquals("感谢您的反馈，我们将快马加鞭处理您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// stored("feedback") holds every feedback record received. The last one is this
		// submission, tagged with the logged-in phone number.
		JsonArray stored = server.stored("feedback");
		JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
		assertEquals("阿姨很准时，希望周末也能预约", last.get("content").getAsString());
		assertEquals("13800004444", last.get("iphone").getAsString());
	}

	@Test
	public void logoutDropsTheUserAndTheMeTabShowsLoggedOut() {
		loggedIn("13800005555");
		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.my_pager_layout);
		// Waits for the balance to replace the "--" placeholder, so the Me tab holds logged-in
		// data before logout.
		waitUntil("my balance", () -> !"--".equals(text(home, R.id.frg_my_pager_remainder)));
		click(home, R.id.frg_my_pager_set);
		SetActivity set = follow(SetActivity.class);
		click(set, R.id.exit_login);
		// Confirming logout finishes the settings screen, clears the global user and deletes
		// my.txt from the files directory.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_dialog_double_ok));
		assertTrue(set.isFinishing());
		assertNull(AppGlobal.getInstance().getUserInfo());
		assertFalse(new File(set.getFilesDir(), "my.txt").exists());

		// The Me tab keeps its /api/my answer for 1 s (xUtils' GET cache): the user comes back later.
		settle(1100);
		backTo(home, set);
		// Back on home, the tab shows the login prompt and the "--" balance placeholder again.
		assertEquals("立即登录", text(home, R.id.tv_user));
		assertEquals("--", text(home, R.id.frg_my_pager_remainder));
	}

	/**
	 * Casts to TextView, so an id that is absent gives a NullPointerException and one that is not
	 * a TextView gives a ClassCastException.
	 */
	private static String text(AlertDialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}
}
