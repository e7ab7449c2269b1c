/*
 * Tests water delivery ordering. The first test gives a logged-in user a saved address, opens the
 * water page as the home icon does and books from its left button. It picks natural water, three
 * buckets and tomorrow's first slot, then confirms and checks the success page, the stored order,
 * the saved detail address and the Orders tab. The second test checks the form's messages in the
 * order they come: the address is required before the time picker opens, and the delivery time is
 * required before commit.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;

import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.activity.WaterHomeActivity;
import com.calrafen.horseinfo.activity.WaterHomeTimeActivity;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.URLStrings;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WaterOrderTest extends AppTestBase {

	@Test
	public void orderThreeBucketsOfNaturalWaterForTomorrowMorning() throws Exception {
		// loggedIn returns the user so the address and order lookups can be tied to that user.
		UserInfo user = loggedIn("13900000041");
		OneOffOrderTest.saveAddress(user, "七里河区西津西路", "2号楼301", "13900000042");
		// the water icon of the home page
		Intent icon = new Intent().putExtra("url", URLStrings.DELIVERWATER_DOC).putExtra("title", "太子山冰泉")
				.putExtra("lbt", "立即预约").putExtra("service_id", "150");
		// The same extras the home page's water icon passes, with service id 150.
		CommonWebActivity page = open(CommonWebActivity.class, icon);
		click(page, R.id.left_bt);
		WaterHomeActivity form = follow(WaterHomeActivity.class);
		// The form shows the saved address and its detail joined by one space.
		waitUntil("the default address", () -> text(form, R.id.detail_address_text).equals("七里河区西津西路 2号楼301"));

		click(form, R.id.act_water_home_natural_water);
		// The count starts at 1, so two taps make 3.
		click(form, R.id.act_water_home_plus);
		click(form, R.id.act_water_home_plus);
		assertEquals("3", text(form, R.id.act_water_home_number));
		click(form, R.id.act_water_home_time_layout);
		WaterHomeTimeActivity picker = follow(WaterHomeTimeActivity.class);
		AdapterView<?> days = picker.findViewById(R.id.booking_date);
		AdapterView<?> hours = picker.findViewById(R.id.servicetime_bookingtime);
		// The day list shows 7 days, and the hours list is filled before a day is picked.
		waitUntil("the week", () -> days.getChildCount() == 7 && hours.getChildCount() > 0);
		// Index 1 is tomorrow. Its hours list reloads to 4 slots, and the first one is
		// 08:00-10:00.
		days.performItemClick(days.getChildAt(1), 1, 1);
		waitUntil("tomorrow's hours", () -> hours.getChildCount() == 4);
		click(hours.getChildAt(0).findViewById(R.id.item_water_home_time_text));
		// Returning to the form shows the chosen day followed by the slot.
		backTo(form, picker);
		assertTrue(text(form, R.id.act_water_home_tv_time).endsWith(" 08:00-10:00"));

		click(form, R.id.act_water_home_commit_order);
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SuccessOrderAct done = follow(SuccessOrderAct.class);
		assertEquals("天然水", text(done, R.id.tv_order_project));
		assertEquals("3", text(done, R.id.order_sum));
		JsonObject stored = OneOffOrderTest.lastOrder(user);
		assertEquals("150", stored.get("subtype").getAsString());
		// Natural water is sent as sub_child_id 2.
		assertEquals("2", stored.get("sub_child_id").getAsString());
		// 75.00 for 3 buckets works out to 25.00 each.
		assertEquals("75.00", stored.get("money").getAsString());
		// The detail part of the address is saved in shared preferences for the next visit.
		assertEquals("kept for the next visit", "2号楼301", SharedPreferencesUtils.getString(form, "detailed_address", ""));

		click(done, R.id.ib_back);
		HorseActivity home = follow(HorseActivity.class);
		// The new order's id appears in the Orders tab list after returning home.
		waitUntil("the order in the Orders tab", () -> OneOffOrderTest.listed(home).contains(stored.get("id").getAsString()));
	}

	@Test
	public void aMissingAddressOrTimeGetsTheWaterFormsMessage() {
		loggedIn("13900000061");
		WaterHomeActivity form = open(WaterHomeActivity.class, new Intent().putExtra("service_id", "150"));
		// Gives the form half a second to load before the first commit.
		settle(500);
		click(form, R.id.act_water_home_commit_order);
		// Committing with no address gives the address message first.
		assertEquals("请填写详细地址", OneOffOrderTest.message());
		click(form, R.id.act_water_home_time_layout);
		// The time picker will not open until an address is chosen.
		assertEquals("请选择服务地址", OneOffOrderTest.message());

		click(form, R.id.choose_address);
		Intent pick = nextStarted();
		// The address picker is opened with from=water in its "address_bundle".
		assertEquals("water", pick.getBundleExtra("address_bundle").getString("from"));
		// The picked address comes back as a result with request code 11. After that, only the
		// delivery time is missing.
		shadowOf(form).receiveResult(pick, 11, new Intent().putExtra("address", "安宁区北滨河路").putExtra("detail_address", "5号")
				.putExtra("mobile", "13900000062").putExtra("lat", 36.1).putExtra("lng", 103.7).putExtra("is_default", "1").putExtra("address_id", "0"));
		click(form, R.id.act_water_home_commit_order);
		assertEquals("请选择配送时间", OneOffOrderTest.message());
	}
}
