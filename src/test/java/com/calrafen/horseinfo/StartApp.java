/*
 * Runs one test that moves through launch in order: open StartActivity, accept its privacy dialog,
 * follow into AdActivity, then advance the main looper clock so the ad gives way to HorseActivity,
 * and click each tab. After every step, show() draws the root view into a bitmap, writes it as a
 * numbered PNG and prints the visible texts that collect() gathers.
 */
package com.calrafen.horseinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.AdActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as the launcher would, against the backend replacement server:
 * MyApplication, StartActivity and its privacy dialog, AdActivity on a first run, then HorseActivity
 * and its four tabs. Saves a picture of each screen in target/screens and prints its texts.
 * Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	/**
	 * Relative path, resolved against the test's working directory.
	 */
	private final File dir = new File("target/screens");
	/**
	 * Incremented before formatting, so the first file is 01-start.png and the third is 03-ad.png.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		dir.mkdirs();
		StartActivity start = open(StartActivity.class, null);
		// StartActivity shows the privacy dialog on opening, so the dialog is taken before its
		// enter button is clicked.
		Dialog privacy = ShadowDialog.getLatestDialog();
		show("start", start.getWindow().getDecorView());
		show("privacy", privacy.getWindow().getDecorView());
		click(privacy.findViewById(R.id.btn_enter));

		AdActivity ad = follow(AdActivity.class);
		settle(1500);
		show("ad", ad.getWindow().getDecorView());
		// Advances the main looper clock by four seconds so delayed posts from the ad screen run
		// before HorseActivity is followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		HorseActivity home = follow(HorseActivity.class);
		// tabs and names are paired by index, so both arrays must stay the same length and order.
		int[] tabs = {R.id.home_pager_layout, R.id.indent_pager_layout, R.id.doohickey_pager_layout, R.id.my_pager_layout};
		String[] names = {"home", "orders", "tips", "me"};
		for (int i = 0; i < tabs.length; i++) {
			click(home, tabs[i]);
			settle(2000);
			show(names[i], home.getWindow().getDecorView());
		}
	}

	private void show(String name, View root) throws Exception {
		// A view that was never laid out reports zero size; in that case 720×1280 is used so the
		// bitmap can still be created.
		int w = root.getWidth() > 0 ? root.getWidth() : 720;
		int h = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Under GraphicsMode NATIVE, draw() produces real pixels, so the PNG shows the screen.
		root.draw(new Canvas(bitmap));
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + " (" + file + "):" + texts);
	}

	private static void collect(View v, StringBuilder out) {
		// Hidden or gone views are skipped along with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are included; empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
