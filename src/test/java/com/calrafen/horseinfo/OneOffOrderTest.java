/*
 * Books one-off services from the service web page or an assistant page. Each booking goes through
 * OrderSubmitActivity, its time picker and its voucher screen to the success page, and the stored
 * order is then checked on the backend. saveAddress posts a default address over HTTP with the
 * user's token before the form opens. pickTomorrowsFirstHour drives RequestDefaultTimeActivity2,
 * and message reads and closes the dialog a rejected step shows. lastOrder and listed find the
 * order on the backend and on the Orders tab.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.AssistantActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.activity.RequestDefaultTimeActivity2;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.activity.VouchersActivity;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;
import com.calrafen.horseinfo.bean.ServiceTimewo;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshListView;
import com.calrafen.horseinfo.util.URLStrings;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OneOffOrderTest extends AppTestBase {

	/** The service page as CleanActivity opens it for a one-off service (here 擦玻璃, id 7). */
	static Intent servicePage(String id, String title, String homeid) {
		Intent i = new Intent();
		// The page url is SERVICE_DOC_F followed by the service id and a from parameter.
		i.putExtra("url", URLStrings.SERVICE_DOC_F + id + "&from=jinchengguanjiaapp");
		i.putExtra("title", title);
		i.putExtra("cbt", "立即预约");
		// One id fills both subtype and id; the stored order's subtype is later checked against
		// it.
		i.putExtra("subtype", id);
		i.putExtra("cname", title);
		i.putExtra("homeid", homeid);
		i.putExtra("id", id);
		return i;
	}

	@Test
	public void bookWindowCleaningWithDefaultAddressPickedTimeAndAutoVoucher() throws Exception {
		UserInfo user = loggedIn("13900000011");
		saveAddress(user, "城关区东方红广场", "3号楼502", "13900000012");
		CommonWebActivity page = open(CommonWebActivity.class, servicePage("7", "擦玻璃", "100"));
		click(page, R.id.center_bt);
		OrderSubmitActivity form = follow(OrderSubmitActivity.class);
		// The saved address appears once the form has fetched it, with address and detail joined
		// by a space.
		waitUntil("the default address", () -> text(form, R.id.detail_address_text).equals("城关区东方红广场 3号楼502"));
		assertEquals("13900000012", text(form, R.id.tv_phone));

		String tomorrow = pickTomorrowsFirstHour(form);
		// The 10-yuan voucher is applied by itself once a time is chosen, without visiting the
		// voucher screen.
		waitUntil("the voucher", () -> text(form, R.id.tv_money_info).equals("使用10元代金券"));
		assertEquals(tomorrow + " 08:00", text(form, R.id.tv_time));

		type(form, R.id.et_remark, "请带梯子");
		// The remark row opens a voice dialog; closing it leaves the typed remark unchanged.
		click(form, R.id.l_remark);
		Dialog voice = ShadowDialog.getLatestDialog();
		assertTrue(voice.isShowing());
		voice.dismiss();
		assertEquals("请带梯子", text(form, R.id.et_remark));

		click(form, R.id.commit_order);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation dialog repeats the address before the order is sent.
		assertEquals("城关区东方红广场 3号楼502", ((TextView) confirm.findViewById(R.id.tv_dd_location)).getText().toString());
		click(confirm.findViewById(R.id.ll_dialog_order_ok));
		// peekNextStartedActivity looks without taking the Intent, so follow can still take it for
		// the success page.
		waitUntil("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SuccessOrderAct done = follow(SuccessOrderAct.class);
		assertEquals("订单已受理", text(done, R.id.success_title));
		assertEquals("使用10元代金券", text(done, R.id.tv_order_qnum));

		// Back from the success page leads to the main screen, where the new order must appear on
		// the Orders tab.
		click(done, R.id.ib_back);
		HorseActivity home = follow(HorseActivity.class);
		JsonObject stored = lastOrder(user);
		assertEquals("7", stored.get("subtype").getAsString());
		assertEquals("请带梯子", stored.get("remark").getAsString());
		waitUntil("the order in the Orders tab", () -> listed(home).contains(stored.get("id").getAsString()));
	}

	@Test
	public void aVoucherDeclinedAfterTheConfirmationIsNotSent() throws Exception {
		UserInfo user = loggedIn("13900000031");
		saveAddress(user, "城关区东方红广场", "3号楼502", "13900000032");
		click(open(CommonWebActivity.class, servicePage("7", "擦玻璃", "100")), R.id.center_bt);
		OrderSubmitActivity form = follow(OrderSubmitActivity.class);
		waitUntil("the default address", () -> text(form, R.id.detail_address_text).equals("城关区东方红广场 3号楼502"));
		pickTomorrowsFirstHour(form);
		waitUntil("the voucher", () -> text(form, R.id.tv_money_info).equals("使用10元代金券"));
		click(form, R.id.commit_order);
		// Cancelling the confirmation leaves the form open with the voucher still applied.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_cancel));
		click(form, R.id.l_vouchers);
		VouchersActivity vouchers = follow(VouchersActivity.class);
		// Choosing not to use a voucher clears it, so the stored order's qnum is empty.
		click(vouchers, R.id.nonuse_vounchers);
		backTo(form, vouchers);
		click(form, R.id.commit_order);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the order", () -> lastOrder(user) != null);
		assertEquals("", lastOrder(user).get("qnum").getAsString());
	}

	@Test
	public void deepCleaningBooksTheChosenHouseTypeWithARedeemedVoucher() {
		UserInfo user = loggedIn("13900000021");
		Intent extras = new Intent().putExtra("subtype", "6").putExtra("cname", "深度保洁").putExtra("homeid", "100").putExtra("id", "6");
		AssistantActivity page = open(AssistantActivity.class, extras);
		RadioGroup houses = page.findViewById(R.id.rg_house);
		// Four house-type radio buttons are built once the page has loaded.
		waitUntil("the house types", () -> houses.getChildCount() == 4);
		assertEquals("两居室：480元", ((RadioButton) houses.getChildAt(1)).getText().toString());
		// The second house type, 两居室 at 480, is stored as money 480.00 with sub_child_id 62.
		click(houses.getChildAt(1));
		click(page, R.id.faster_order);
		OrderSubmitActivity form = follow(OrderSubmitActivity.class);
		assertEquals("深度保洁", text(form, R.id.tv_head_title));
		assertEquals("两居室", text(form, R.id.tv_house));

		click(form, R.id.choose_address);
		Intent pick = nextStarted();
		assertEquals("choose", pick.getBundleExtra("address_bundle").getString("from"));
		// The address screen's reply arrives with result code 11, and the form takes its phone
		// from the reply's mobile.
		shadowOf(form).receiveResult(pick, 11, new Intent().putExtra("address", "城关区张掖路").putExtra("detail_address", "1单元101")
				.putExtra("mobile", "13900000022").putExtra("lat", 36.06).putExtra("lng", 103.83).putExtra("is_default", "0").putExtra("address_id", "0"));
		assertEquals("13900000022", text(form, R.id.tv_phone));
		pickTomorrowsFirstHour(form);
		waitUntil("the voucher", () -> text(form, R.id.tv_money_info).equals("使用10元代金券"));
		click(form, R.id.l_vouchers);
		VouchersActivity vouchers = follow(VouchersActivity.class);
		ListView list = vouchers.findViewById(R.id.listview_vounchers);
		// One voucher is listed before redeeming; the redeemed code adds a second.
		waitUntil("the voucher list", () -> list.getCount() == 1);
		type(vouchers, R.id.vouchers_input, "HS2015");
		click(vouchers, R.id.exchange_vouchers);
		waitUntil("the redeemed voucher", () -> list.getCount() == 2);
		// The two vouchers may come in either order, so the 20-yuan one is found by its money:
		// position 0 if that holds 20, otherwise 1.
		int twenty = "20".equals(((Voucherbean) list.getItemAtPosition(0)).getMoney()) ? 0 : 1;
		list.performItemClick(list.getChildAt(twenty), twenty, twenty);
		backTo(form, vouchers);
		assertEquals("使用20元代金券", text(form, R.id.tv_money_info));

		click(form, R.id.commit_order);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		follow(SuccessOrderAct.class);
		JsonObject stored = lastOrder(user);
		assertEquals("6", stored.get("subtype").getAsString());
		assertEquals("62", stored.get("sub_child_id").getAsString());
		assertEquals("480.00", stored.get("money").getAsString());
		// qnum is the chosen voucher's id and voucher_money its amount.
		assertEquals(((Voucherbean) list.getItemAtPosition(twenty)).getId(), stored.get("qnum").getAsString());
		assertEquals("20.00", stored.get("voucher_money").getAsString());
	}

	@Test
	public void aMissingAddressTimeOrPhoneGetsTheFormsMessage() {
		loggedIn("13900000051");
		// as CommonWebActivity opens the 电路维修 form
		Intent extras = new Intent().putExtra("cname", "电路维修").putExtra("homeid", "103").putExtra("id", "11").putExtra("subtype", "11").putExtra("type", 8);
		OrderSubmitActivity form = open(OrderSubmitActivity.class, extras);
		settle(500);
		// The phone is filled from the logged-in user, while address and time are still empty.
		assertEquals("13900000051", text(form, R.id.tv_phone));
		click(form, R.id.commit_order);
		// Validation runs address, then time, then phone, and each message comes in the form's
		// dialog.
		assertEquals("请选择服务地址", message());

		click(form, R.id.choose_address);
		shadowOf(form).receiveResult(nextStarted(), 11, new Intent().putExtra("address", "城关区庆阳路")
				.putExtra("detail_address", "9号").putExtra("mobile", "13900000052").putExtra("lat", 36.06).putExtra("lng", 103.83)
				.putExtra("is_default", "1").putExtra("address_id", "0"));
		click(form, R.id.commit_order);
		assertEquals("请选择服务时间", message());

		// Clearing the phone once address and time are set is what reaches the phone check.
		type(form, R.id.tv_phone, "");
		click(form, R.id.commit_order);
		assertEquals("请填写正确手机号", message());
	}

	@Test
	public void theTimePickerWarnsWhenNobodyServesThePlaceAndStillListsTheHours() {
		loggedIn("13900000071");
		// These coordinates lie where nobody serves: the warning comes up, yet ten hour slots are
		// still listed.
		Intent far = new Intent().putExtra("subtype", "7").putExtra("lat", "39.90").putExtra("lng", "116.40");
		RequestDefaultTimeActivity2 picker = open(RequestDefaultTimeActivity2.class, far);
		AdapterView<?> hours = picker.findViewById(R.id.servicetime_bookingtime);
		waitUntil("the hours", () -> hours.getChildCount() == 10);
		assertEquals("您选择的地点暂时没有服务人员，我们正火速布置中，望您谅解！", message());
	}

	@Test
	public void theOrderResultShowsTheCleanserRowWhenGivenOne() {
		// With a cleanser extra, the cleanser row shows and the sum row is hidden.
		SuccessOrderAct done = open(SuccessOrderAct.class, new Intent().putExtra("cleanser", "1"));
		assertEquals(View.VISIBLE, done.findViewById(R.id.order_success_cleanser).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.order_sum_layout).getVisibility());
		assertEquals("使用清洁剂", text(done, R.id.tv_order_cleanser));
	}

	/** Picks tomorrow's first hour in the time picker, as the user does; returns tomorrow's date. */
	String pickTomorrowsFirstHour(OrderSubmitActivity form) {
		click(form, R.id.time);
		RequestDefaultTimeActivity2 picker = follow(RequestDefaultTimeActivity2.class);
		AdapterView<?> days = picker.findViewById(R.id.booking_date);
		AdapterView<?> hours = picker.findViewById(R.id.servicetime_bookingtime);
		// The picker is ready once seven days are listed and the hour list has children.
		waitUntil("the days", () -> days.getAdapter() != null && days.getAdapter().getCount() == 7 && hours.getChildCount() > 0);
		days.performItemClick(days.getChildAt(1), 1, 1);
		String tomorrow = ((ServiceMonthTimeBean) days.getAdapter().getItem(1)).getMouth();
		// Right after the day tap, the hour list can still hold the previous day's slots. The wait
		// ends only when its first slot belongs to the picked day, so the tap below hits the right
		// hour.
		waitUntil("tomorrow's hours", () -> hours.getAdapter().getCount() > 0 && ((ServiceTimewo) hours.getAdapter().getItem(0)).getDay().equals(tomorrow));
		settle(100);
		hours.performItemClick(hours.getChildAt(0), 0, 0);
		// Picking an hour finishes the picker, and backTo returns to the form.
		assertTrue(picker.isFinishing());
		backTo(form, picker);
		return tomorrow;
	}

	/** The text of the message dialog on top, closed with its button. */
	static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog must be showing; clicking bt_sure closes it, so a later call reads a fresh
		// one.
		assertTrue(d.isShowing());
		String text = ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
		d.findViewById(R.id.bt_sure).performClick();
		return text;
	}

	/** Ids of the orders listed on the Orders tab's first page. */
	static String listed(Activity home) {
		PullToRefreshListView list = home.findViewById(R.id.pulltorefresh_orderlistchild);
		StringBuilder ids = new StringBuilder();
		// Before the Orders tab is shown there is no list; returning an empty string lets a
		// waiting caller check again.
		if (list == null) {
			return "";
		}
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < lv.getCount(); i++) {
			// Only OrdersBean items are taken, which skips positions holding other kinds of item.
			if (lv.getItemAtPosition(i) instanceof OrdersBean) {
				ids.append(((OrdersBean) lv.getItemAtPosition(i)).getId()).append(' ');
			}
		}
		return ids.toString();
	}

	/** The user's last order as the backend keeps it. */
	static JsonObject lastOrder(UserInfo user) {
		JsonObject last = null;
		// The whole store is scanned and this user's last order kept; null means the user has
		// none, which a caller can wait on.
		for (com.google.gson.JsonElement e : server.stored("orders")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(user.getId())) {
				last = e.getAsJsonObject();
			}
		}
		return last;
	}

	/** A default address saved on the backend, as the address screens save it. */
	static void saveAddress(UserInfo user, String address, String detail, String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URLStrings.SERIVICE_ADDRESS_URL).openConnection();
		c.setDoOutput(true);
		// The request carries the user's bearer token and sends a form-encoded body.
		c.setRequestProperty("Authorization", "Bearer " + user.getAccess_token());
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Address and detail are URL-encoded as UTF-8; the mobile and the fixed coordinates are
		// sent as they are.
		String form = "address=" + URLEncoder.encode(address, "UTF-8") + "&detail_address=" + URLEncoder.encode(detail, "UTF-8")
				+ "&mobile=" + mobile + "&lat=36.06&lng=103.83&is_default=1";
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Any status but 200 fails the test before a screen opens.
		assertEquals(200, c.getResponseCode());
	}
}
