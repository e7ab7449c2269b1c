/*
 * Drives the address screens under Robolectric as a user would: the list reached from the home
 * screen, the create and edit form with its map picker, and the address choice on the order forms.
 * Each step opens the screen the app started with follow, returns with backTo so that results
 * reach the caller, and waits for network answers with waitUntil. Checks read both the views and
 * the records the stub server stored, through mine. Seed addresses are posted straight to the
 * server, and rows are deleted with a simulated swipe.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calrafen.horseinfo.activity.AddressActivity;
import com.calrafen.horseinfo.activity.CreateAddressActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.activity.RequestLocationActivity;
import com.calrafen.horseinfo.activity.WaterHomeActivity;
import com.calrafen.horseinfo.bean.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AddressTest extends AppTestBase {

	@Test
	public void addEditAndDeleteAnAddressFromTheMeTab() {
		// The user's id is what mine filters the server's stored addresses by.
		String me = loggedIn("13800001301").getId();
		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.my_pager_layout);
		click(home, R.id.address_layout);
		AddressActivity addresses = follow(AddressActivity.class);
		SwipeMenuListView list = addresses.findViewById(R.id.service_address_list);
		// The empty list is announced by a toast, so the test waits on its text.
		waitUntil("the empty list", () -> "暂无服务地址".equals(ShadowToast.getTextOfLatestToast()));

		// add: the phone is the user's; the place is picked on the map; empty fields are refused
		click(addresses, R.id.create_address);
		CreateAddressActivity create = follow(CreateAddressActivity.class);
		assertEquals("13800001301", text(create, R.id.address_mobile));
		assertTrue("a new address starts as the default", ((CheckBox) create.findViewById(R.id.default_address)).isChecked());
		// The form checks the mobile, then the service address, then the detail, showing each
		// refusal in a dialog; each field is filled only after its refusal has been seen.
		click(create, R.id.clear_mobile);
		click(create, R.id.tv_ok);
		assertEquals("请输入手机号", dialogText());
		((TextView) create.findViewById(R.id.address_mobile)).setText("13800001301");
		click(create, R.id.tv_ok);
		assertEquals("请选择服务地址", dialogText());
		click(create, R.id.server_address);
		RequestLocationActivity map = follow(RequestLocationActivity.class);
		ListView nearby = map.findViewById(R.id.listView);
		waitUntil("places near the position", () -> nearby.getCount() > 0);
		// Builds row 0 from the adapter to read the place name that must later appear on the form
		// and in the list.
		String place = ((TextView) nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.item_map_adapter_name))
				.getText().toString();
		nearby.performItemClick(null, 0, 0);
		click(map, R.id.tv_ok);
		// backTo hands the map's result to the form, which fills server_address_value from it.
		backTo(create, map);
		assertEquals(place, text(create, R.id.server_address_value));
		click(create, R.id.tv_ok);
		assertEquals("请输入详细地址", dialogText());
		((TextView) create.findViewById(R.id.address_detail)).setText("3单元502");
		click(create, R.id.tv_ok);
		// Saving goes over the network, so the test waits for the form to finish before reading
		// the toast.
		waitUntil("saved", create::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		backTo(addresses, create);
		waitUntil("the new address listed", () -> list.getCount() == 1);
		assertEquals(place + " 3单元502", rowText(list, R.id.address_text));
		assertEquals(View.VISIBLE, row(list).findViewById(R.id.is_default).getVisibility());
		// The stored record carries the default flag and a latitude that came from the map pick.
		JsonObject saved = mine(me).get(0);
		assertEquals("1", saved.get("is_default").getAsString());
		assertTrue(saved.get("lat").getAsDouble() > 30);

		// edit from the row's icon
		click(row(list).findViewById(R.id.edit_address));
		CreateAddressActivity edit = follow(CreateAddressActivity.class);
		assertEquals("3单元502", text(edit, R.id.address_detail));
		((TextView) edit.findViewById(R.id.address_detail)).setText("5单元101");
		click(edit, R.id.tv_ok);
		waitUntil("saved", edit::isFinishing);
		backTo(addresses, edit);
		// The row count stays at 1 after an edit, so the wait is on the changed text.
		waitUntil("the edit listed", () -> (place + " 5单元101").equals(rowText(list, R.id.address_text)));

		// delete from the swipe menu, confirmed
		delete(list, 0);
		waitUntil("the address gone", () -> addresses.findViewById(R.id.no_services_address).getVisibility() == View.VISIBLE);
		assertEquals(0, mine(me).size());
	}

	@Test
	public void pickASavedAddressForAnOrderAndForgetItWhenDeleted() throws Exception {
		UserInfo user = loggedIn("13800001302");
		saveAddress(user, "兰州站", "1号楼", 36.03418, 103.85052, "1");
		saveAddress(user, "西关什字", "2号楼", 36.06261, 103.82115, "0");
		Intent caller = new Intent(); // as CommonWebActivity opens the 电路维修 form
		caller.putExtra("cname", "电路维修");
		caller.putExtra("homeid", "8");
		caller.putExtra("id", "8");
		caller.putExtra("subtype", "8");
		caller.putExtra("type", 8);
		OrderSubmitActivity form = open(OrderSubmitActivity.class, caller);
		// The form loads the default address by itself when it opens.
		waitUntil("the default address", () -> text(form, R.id.detail_address_text).equals("兰州站 1号楼"));

		click(form, R.id.choose_address);
		AddressActivity addresses = follow(AddressActivity.class);
		SwipeMenuListView list = addresses.findViewById(R.id.service_address_list);
		// Rows are clicked by child index, so both must be laid out first.
		waitUntil("both addresses listed", () -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The list answers a pick with result code 11; backTo passes that code and the picked
		// address on to the form.
		assertEquals(11, shadowOf(addresses).getResultCode());
		backTo(form, addresses);
		assertEquals("西关什字 2号楼", text(form, R.id.detail_address_text));
		assertEquals("西关什字", text(form, R.id.tv_address));
		assertEquals("13800001302", text(form, R.id.tv_phone));
		// The default mark stays hidden because the picked address was saved with is_default 0.
		assertEquals(View.GONE, form.findViewById(R.id.is_default).getVisibility());

		// deleting the held address in the list opened from the form clears the form
		click(form, R.id.choose_address);
		AddressActivity again = follow(AddressActivity.class);
		SwipeMenuListView list2 = again.findViewById(R.id.service_address_list);
		waitUntil("both addresses listed", () -> list2.getChildCount() == 2);
		// Deletes row 1, the address the form holds now.
		delete(list2, 1);
		waitUntil("the address gone", () -> list2.getChildCount() == 1);
		// backTo passes a result only if the list set one; either way the form must have dropped
		// the deleted address.
		click(again, R.id.ib_back);
		backTo(form, again);
		assertEquals("", text(form, R.id.tv_address));
		assertEquals(View.VISIBLE, form.findViewById(R.id.no_address).getVisibility());
	}

	@Test
	public void theWaterAndDailyFormsShowThePickedAddress() throws Exception {
		UserInfo user = loggedIn("13800001303");
		saveAddress(user, "兰州站", "1号楼", 36.03418, 103.85052, "1");
		saveAddress(user, "西关什字", "2号楼", 36.06261, 103.82115, "0");
		Intent water = new Intent().putExtra("service_id", "150"); // as CommonWebActivity opens them
		Intent single = new Intent().putExtra("service_id", "4").putExtra("unit_price", "40").putExtra("cname", "日常保洁");
		Intent round = new Intent().putExtra("isRound", true).putExtra("cname", "日常保洁");
		// The same pick runs on three forms: the water form, then the daily form opened once with
		// a unit price and once with isRound.
		for (Activity form : new Activity[] {open(WaterHomeActivity.class, water), open(OrderSubmitDailyActivity.class, single),
				open(OrderSubmitDailyActivity.class, round)}) {
			waitUntil("the default address", () -> text(form, R.id.detail_address_text).equals("兰州站 1号楼"));
			click(form, R.id.choose_address);
			AddressActivity addresses = follow(AddressActivity.class);
			ListView list = addresses.findViewById(R.id.service_address_list);
			waitUntil("both addresses listed", () -> list.getChildCount() == 2);
			list.performItemClick(list.getChildAt(1), 1, 1);
			backTo(form, addresses);
			assertEquals("西关什字 2号楼", text(form, R.id.detail_address_text));
		}
	}

	/**
	 * Keeps the stored addresses whose user_id matches, in the store's order.
	 */
	private static List<JsonObject> mine(String user) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement a : server.stored("addresses")) {
			if (a.getAsJsonObject().get("user_id").getAsString().equals(user)) {
				l.add(a.getAsJsonObject());
			}
		}
		return l;
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
	}

	/** An address the user saved before (the request CreateAddressActivity sends). */
	private static void saveAddress(UserInfo user, String address, String detail, double lat, double lng, String isDefault)
			throws Exception {
		// The same request the create screen sends, authorised with the user's bearer token.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/new/api/service_address").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", "Bearer " + user.getAccess_token());
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Chinese text is URL-encoded as UTF-8; the coordinates go in as Java prints doubles, e.g.
		// 36.03418.
		String form = "mobile=" + user.getMobile() + "&address=" + URLEncoder.encode(address, "UTF-8") + "&detail_address="
				+ URLEncoder.encode(detail, "UTF-8") + "&lat=" + lat + "&lng=" + lng + "&is_default=" + isDefault;
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The response body is not read; a 200 is taken to mean the address was saved.
		assertEquals(200, c.getResponseCode());
	}

	/** A left swipe on the row opens its menu; its delete button, then the confirmation. */
	private void delete(ListView list, int position) {
		// Lets pending answers land so that the row is laid out before it is measured.
		settle(300);
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		// Touches sit on the row's vertical middle and start 10 px in from the list's right edge.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		// A down, moves of 100 px and then 400 px to the left, then an up: one 400 px left swipe,
		// with every event stamped with the same time t.
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 100},
				{MotionEvent.ACTION_MOVE, x - 400}, {MotionEvent.ACTION_UP, x - 400}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
		}
		// Lets the menu slide open and draws frames so that its buttons get their places.
		watch((Activity) list.getContext(), Duration.ofMillis(300));
		// The row's second child holds the swipe menu, and its first item is the delete button.
		click(((ViewGroup) row.getChildAt(1)).getChildAt(0));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_double_ok));
	}

	private static View row(ListView list) {
		return list.getChildAt(0);
	}

	private static String rowText(ListView list, int id) {
		// Returns an empty string while the list has no rows, so waitUntil conditions can run
		// before the list fills.
		return list.getChildCount() == 0 ? "" : ((TextView) row(list).findViewById(id)).getText().toString();
	}
}
