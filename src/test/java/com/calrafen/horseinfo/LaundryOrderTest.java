/*
 * Books a laundry pickup from the home page's laundry tile. The page's centre button opens the
 * order form with the saved default address, and the wash time picker lists seven days with four
 * slots each. Tomorrow's first slot is chosen and a voucher is applied. The confirmed order is
 * stored with subtype 126, start time 09:00 and tomorrow's date. A second test checks that
 * committing the picker with no slot chosen closes it with no time.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.activity.RequestServiceTimeWashActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.URLStrings;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class LaundryOrderTest extends AppTestBase {

	@Test
	public void bookALaundryPickupInTomorrowsFirstSlot() throws Exception {
		UserInfo user = loggedIn("13900000031");
		OneOffOrderTest.saveAddress(user, "城关区南关什字", "8号楼1201", "13900000031");
		// the laundry tile of the home page
		Intent tile = new Intent().putExtra("cname", "预约下单").putExtra("homeid", "action_wash").putExtra("url", URLStrings.WASH_DOC)
				.putExtra("title", "洗衣").putExtra("cbt", "预约取件");
		CommonWebActivity page = open(CommonWebActivity.class, tile);
		click(page, R.id.center_bt);
		OrderSubmitActivity form = follow(OrderSubmitActivity.class);
		waitUntil("the default address", () -> text(form, R.id.detail_address_text).equals("城关区南关什字 8号楼1201"));

		click(form, R.id.time);
		RequestServiceTimeWashActivity picker = follow(RequestServiceTimeWashActivity.class);
		// The form hands the picker a latitude as a string extra.
		assertEquals("36.06", picker.getIntent().getStringExtra("lat"));
		AdapterView<?> days = picker.findViewById(R.id.hlv_date_chooser);
		AdapterView<?> slots = picker.findViewById(R.id.cgv_time_chooser);
		waitUntil("the days", () -> days.getChildCount() == 7 && slots.getChildCount() == 4);
		// Index 1 is tomorrow. After the click, its four slots must reload with the first one
		// enabled.
		click(days.getChildAt(1).findViewById(R.id.item_body));
		settle(1000);
		waitUntil("tomorrow's slots", () -> slots.getChildCount() == 4 && slots.getChildAt(0).findViewById(R.id.tv_time_option_item).isEnabled());
		click(slots.getChildAt(0).findViewById(R.id.tv_time_option_item));
		click(picker, R.id.commit_date);
		backTo(form, picker);
		// The date is read from the picker's own adapter item rather than computed, so the
		// expected text and the stored stime share the picker's format.
		String tomorrow = ((RequestServiceTimeWashActivity.DateFormat) days.getAdapter().getItem(1)).getDate();
		// The first slot spans 09:00-11:00. The form shows the date plus this range, while the
		// stored order keeps only the 09:00 start.
		assertEquals(tomorrow + " 09:00-11:00", text(form, R.id.tv_time));
		waitUntil("the voucher", () -> text(form, R.id.tv_money_info).equals("使用10元代金券"));

		click(form, R.id.commit_order);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("洗护服务", ((TextView) confirm.findViewById(R.id.tv_dd_type)).getText().toString());
		click(confirm.findViewById(R.id.ll_dialog_order_ok));
		waitUntil("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SuccessOrderAct done = follow(SuccessOrderAct.class);
		assertEquals("洗护服务", text(done, R.id.act_order_success_service_type));
		JsonObject stored = OneOffOrderTest.lastOrder(user);
		assertEquals("126", stored.get("subtype").getAsString());
		assertEquals("09:00", stored.get("starttime").getAsString());
		assertEquals(tomorrow, stored.get("stime").getAsString());
	}

	@Test
	public void commitWithoutAPickedSlotClosesThePickerWithNoTime() {
		// tomorrow at 7:00, so the first slot of the first day is open
		server.advanceClock(Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atTime(7, 0)));
		// The intent carries only coordinates, as the form's caller would pass them, and no date
		// or slot.
		Intent near = new Intent().putExtra("lat", "36.06").putExtra("lng", "103.83");
		RequestServiceTimeWashActivity picker = open(RequestServiceTimeWashActivity.class, near);
		AdapterView<?> slots = picker.findViewById(R.id.cgv_time_chooser);
		waitUntil("the first day's slots", () -> slots.getChildCount() == 4);
		// No slot is touched before committing.
		click(picker, R.id.commit_date);
		assertTrue(picker.isFinishing());
		// Result code 0 is Activity.RESULT_CANCELED, so the form gets no time back.
		assertEquals(0, shadowOf(picker).getResultCode());
	}
}
