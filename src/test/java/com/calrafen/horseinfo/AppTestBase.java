package com.calrafen.horseinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.stubserver.StubServer;
import com.calrafen.horseinfo.util.CommonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement server (stubs/server), which the
 * static block starts on a free loopback port before any app class reads URLStrings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

	protected static final StubServer server;

	static {
		try {
			server = StubServer.shared();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs in the sandbox before the application is created, so that this class (and with it the
	 * server setting) is initialized before MyApplication first reads URLStrings.
	 */
	@BeforeClass
	public static void serverBeforeTheApp() {
	}

	private final List<ActivityController<?>> controllers = new ArrayList<>();

	/** A user comes to each screen past the main screen, which keeps the screen size that dialogs take their width from. */
	@Before
	public void passedTheMainScreen() {
		MyApplication.screen_width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		MyApplication.screen_height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
	}

	@After
	public void closeScreens() {
		// Answers still on their way reach the screens that asked, not the next test's.
		settle(300);
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the app
			}
		}
		AppGlobal.getInstance().destroy();
		// The next test is a new start of the app: its static flags (e.g. ifclear after a logout) start unset.
		for (Field f : AppGlobal.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) {
				try {
					f.setBoolean(null, false);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		server.reset();
	}

	/** Starts a screen as the system would, with the caller's intent. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		controllers.add(c);
		c.setup();
		idle();
		return c.get();
	}

	/** Opens the screen that the app last started, with the intent it passed. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> expected) {
		Intent next = nextStarted();
		assertNotNull("no screen was started", next);
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getName() + " but " + next.getComponent().getClassName() + " was started");
		}
		return open(expected, next);
	}

	/**
	 * The user is back on a screen when the one above it closes: it pauses, gets the result the
	 * closed screen set (when it was started for one and set one with an intent), and resumes.
	 */
	protected void backTo(Activity screen, Activity closed) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == screen) {
				c.pause();
				if (shadowOf(closed).getResultIntent() != null) {
					shadowOf(screen).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
							shadowOf(closed).getResultIntent());
				}
				c.resume();
				idle();
				return;
			}
		}
		fail("not an open screen: " + screen);
	}

	/** The user comes back to a screen, as from the login screen. */
	protected void comeBack(Activity a) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == a) {
				c.pause().stop().restart().resume();
				idle();
				return;
			}
		}
		fail("not opened by open/follow: " + a);
	}

	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the network threads answer and the main looper deliver, until the condition holds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Runs the steps while the network hangs (every connection goes by a proxy that never answers), then it comes
	 * back and the hung requests fail; requests still queued behind them go out then.
	 */
	protected void offline(Runnable steps) throws IOException {
		ServerSocket hang = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(hang.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "");
		try {
			steps.run();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
			hang.close();
		}
		settle(300);
	}

	/** Waits for the network, then for the posted work, for a screen with nothing to wait on. */
	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a control where a user could: shown, and inside the window once its scrolling parents bring it in. */
	protected void click(View v) {
		reach(v);
		v.performClick();
		idle();
	}

	/** Row i of a list or grid as it stands on screen. */
	protected static View shownRow(AdapterView<?> list, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		View row = list.getChildAt(headers + i - list.getFirstVisiblePosition());
		assertNotNull("row " + i + " is not on screen", row);
		return row;
	}

	/** Time passes as the user looks on: frames are drawn, and a page that slides in (a ViewPager's) comes to rest. */
	protected void watch(Activity a, Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		View root = a.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		root.draw(frame);
		root.draw(frame);
		idle();
	}

	/** Types into a field that a user can reach. */
	protected void type(Activity a, int id, String text) {
		TextView field = a.findViewById(id);
		reach(field);
		field.setText(text);
		idle();
	}

	private void reach(View v) {
		assertNotNull("no such view", v);
		// Ids made at run time (View.generateViewId, as RadioGroup gives its buttons) have no resource name.
		String name = v.getId() == View.NO_ID || (v.getId() & 0xff000000) == 0 ? v.toString() : v.getResources().getResourceEntryName(v.getId());
		assertTrue(name + " is not shown", v.isShown());
		Rect seen = new Rect();
		if (!v.getGlobalVisibleRect(seen) || seen.isEmpty()) {
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			idle();
			assertTrue(name + " lies outside the window", v.getGlobalVisibleRect(seen) && !seen.isEmpty());
		}
	}

	protected void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/**
	 * The user as the login screen leaves it: logged in on the backend with a picture captcha and
	 * an SMS code, then kept in AppGlobal and my.txt.
	 */
	protected UserInfo loggedIn(String phone) {
		try {
			String base = server.getBaseUrl() + "/new";
			JsonObject cap = json(call(base + "/api/picturecaptcha", null)).getAsJsonObject("data");
			String id = cap.get("id").getAsString();
			call(base + "/api/sendsms", "mobile=" + phone + "&captcha_id=" + id + "&captcha_value="
					+ server.captchaDigits(id));
			JsonObject res = json(call(server.getBaseUrl() + "/xmkp/home/pony/userset.php", "method=doverifycode&phone="
					+ phone + "&code=" + URLEncoder.encode(server.lastSmsCode(phone), "UTF-8")));
			JsonObject datas = res.getAsJsonArray("datas").get(0).getAsJsonObject();
			UserInfo user = new UserInfo();
			user.setId(datas.get("id").getAsString());
			user.setMobile(phone);
			user.setAccess_token(res.get("access_token").getAsString());
			AppGlobal.getInstance().userInfo = user;
			AppGlobal.isLogin = true;
			CommonUtils.ser(user);
			return user;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject json(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	protected static String call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}
}
