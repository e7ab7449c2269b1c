package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.calrafen.horseinfo.activity.AdActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.StartActivity;
import com.calrafen.horseinfo.fragment.HomePagerFragment;
import com.calrafen.horseinfo.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstLaunchAsksConsentThenShowsTheAdThenTheHome() {
		StartActivity start = open(StartActivity.class, null);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertTrue(privacy.isShowing());

		click(privacy.findViewById(R.id.btn_enter));
		assertTrue((Boolean) SPUtil.get(start, "sp_privacy", false));
		AdActivity ad = follow(AdActivity.class);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		HorseActivity home = follow(HorseActivity.class);
		assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.layout_container));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof HomePagerFragment);
	}
}
