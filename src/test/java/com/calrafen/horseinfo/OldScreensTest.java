/*
 * Opens the older service, price, time-picker, repair and share screens directly with hand-built
 * extras. Each must stay open and show what it was given. serviceExtras builds the extras shared
 * by the service pages, and the price test builds its beans from JSON with Gson. The last
 * time-picker test moves the server's clock to seven o'clock on the next day before opening the
 * picker, so the day and hour it returns can be asserted.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.calrafen.horseinfo.activity.AssartAct;
import com.calrafen.horseinfo.activity.AssartPriceActivity;
import com.calrafen.horseinfo.activity.CleanWindowAct;
import com.calrafen.horseinfo.activity.DailyPriceActivity;
import com.calrafen.horseinfo.activity.DayRepairAct;
import com.calrafen.horseinfo.activity.DeepthPriceActivity;
import com.calrafen.horseinfo.activity.ElectricPriceActivity;
import com.calrafen.horseinfo.activity.LampRepairAct;
import com.calrafen.horseinfo.activity.MachineActivity;
import com.calrafen.horseinfo.activity.MachinePriceActivity;
import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.activity.PipPriceActivity;
import com.calrafen.horseinfo.activity.PipingAct;
import com.calrafen.horseinfo.activity.RepairActivity;
import com.calrafen.horseinfo.activity.RequestDefaultTimeActivity;
import com.calrafen.horseinfo.activity.ShareActivity;
import com.calrafen.horseinfo.activity.WaterHotAct;
import com.calrafen.horseinfo.activity.WhaterPriceActivity;
import com.calrafen.horseinfo.activity.WindowPriceActivity;
import com.calrafen.horseinfo.activity.WiremanAct;
import com.calrafen.horseinfo.bean.DPBean;
import com.calrafen.horseinfo.bean.PriceFormulaBean;
import com.calrafen.horseinfo.dialog.LoadingDialogUtil;
import com.google.gson.Gson;
import com.nortanor.widgets.WheelHoursPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

/** The older screens that nothing starts any more: each opens with the extras its code reads. */
public class OldScreensTest extends AppTestBase {

	/**
	 * Every service page gets the same ids and price; only cname differs, and the pages take their
	 * title from it.
	 */
	private static Intent serviceExtras(String cname) {
		Intent i = new Intent();
		i.putExtra("cname", cname);
		i.putExtra("homeid", "102");
		i.putExtra("id", "2");
		i.putExtra("subtype", "2");
		i.putExtra("price", "6,8");
		return i;
	}

	@Test
	public void olderServicePagesOpenWithATitle() {
		Class<?>[] pages = {AssartAct.class, CleanWindowAct.class, MachineActivity.class, PipingAct.class,
				WaterHotAct.class, WiremanAct.class, LampRepairAct.class, DayRepairAct.class,
				DiBanDaLaActivity.class, ShaFahuliActivity.class, LampRepairMessageAct.class,
				DailyRepairPriceActivity.class, ChuManShaJunActivity.class};
		for (Class<?> page : pages) {
			// The unchecked cast lets open take each class from the Class<?> array.
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) page, serviceExtras("服务" + page.getSimpleName()));
			settle(300);
			// The simple class name is the assertion message, so a failure names its page.
			assertFalse(page.getSimpleName(), a.isFinishing());
			assertFalse(page.getSimpleName(), text(a, R.id.tv_head_title).isEmpty());
		}
		PipingAct piping = open(PipingAct.class, serviceExtras("管道疏通"));
		// PipingAct fills in its prices after opening; the wait ends once the text carries its 元/眼
		// unit.
		waitUntil("the prices from getprice", () -> text(piping, R.id.tv_matong).endsWith("元/眼"));
	}

	@Test
	public void aServicePagesBookButtonOpensTheOrderFormWithItsType() {
		AssartAct page = open(AssartAct.class, serviceExtras("开荒保洁"));
		click(page, R.id.faster_order);
		Intent form = nextStarted();
		assertEquals(OrderSubmitActivity.class.getName(), form.getComponent().getClassName());
		// The order form gets its type as an int extra, 2 for this page.
		assertEquals(2, form.getExtras().getInt("type"));
		assertEquals("开荒保洁", form.getStringExtra("cname"));
		// The form must also open from exactly the Intent the page built.
		assertFalse(open(OrderSubmitActivity.class, form).isFinishing());
	}

	@Test
	public void pricePagesShowTheGivenPrices() {
		Gson gson = new Gson();
		PriceFormulaBean info = gson.fromJson("{\"id\":\"4\",\"cname\":\"日常保洁\",\"unit_price\":\"35\",\"minimum_unit\":\"2\"}",
				PriceFormulaBean.class);
		DPBean price = gson.fromJson("{\"daily\":[{\"conf_key\":\"60\",\"conf_value\":\"2\"},{\"conf_key\":\"90\",\"conf_value\":\"3\"},"
				+ "{\"conf_key\":\"120\",\"conf_value\":\"4\"}],\"deep\":[{\"conf_key\":\"60\",\"conf_value\":\"4\"},"
				+ "{\"conf_key\":\"90\",\"conf_value\":\"6\"},{\"conf_key\":\"120\",\"conf_value\":\"8\"}]}", DPBean.class);
		Intent extras = new Intent();
		// Both beans go into one Intent, and new Intent(extras) gives every page its own copy.
		extras.putExtra("info", info);
		extras.putExtra("price", price);
		Class<?>[] pages = {DailyPriceActivity.class, DeepthPriceActivity.class, AssartPriceActivity.class,
				WindowPriceActivity.class, ElectricPriceActivity.class, WhaterPriceActivity.class,
				MachinePriceActivity.class, PipPriceActivity.class};
		for (Class<?> page : pages) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) page, new Intent(extras));
			assertFalse(page.getSimpleName(), a.isFinishing());
		}
		DailyPriceActivity daily = open(DailyPriceActivity.class, new Intent(extras));
		// The third daily entry has conf_key 120, which the page labels as 120m²以上.
		assertEquals("120m²以上", text(daily, R.id.tv_d_item3));
		WindowPriceActivity window = open(WindowPriceActivity.class, new Intent(extras));
		// The window page shows info's unit_price, 35.
		assertEquals("35", text(window, R.id.tv_w_info1));
	}

	@Test
	public void olderTimePickerRepairAndSharePagesOpen() {
		RequestDefaultTimeActivity time = open(RequestDefaultTimeActivity.class, new Intent());
		settle(500);
		assertFalse(time.isFinishing());
		assertFalse(open(RepairActivity.class, null).isFinishing());
		Intent share = new Intent();
		share.putExtra("order_id", "1");
		share.putExtra("order_details", "日常保洁");
		// ShareActivity is only checked for a content view group.
		assertTrue(open(ShareActivity.class, share).findViewById(android.R.id.content) instanceof android.view.ViewGroup);
	}

	/** Helpers no screen uses now: a second loading box takes the first one's place; the hour wheel offers 0 o'clock. */
	@Test
	public void loadingBoxAndHourWheel() {
		Activity a = open(RepairActivity.class, null);
		LoadingDialogUtil.showLoading(a, false);
		android.app.Dialog first = ShadowDialog.getLatestDialog();
		LoadingDialogUtil.showLoading(a, false);
		LoadingDialogUtil.dissmissLoading();
		assertFalse(first.isShowing());
		WheelHoursPicker hours = new WheelHoursPicker(a);
		// Zero is a valid hour and reads back as 0.
		hours.setSelectedHours(0);
		assertEquals(0, hours.getCurrentHours());
	}

	@Test
	public void theOlderTimePickerReturnsTheFirstDayAndTheTappedHour() {
		// The duration runs from now to seven o'clock tomorrow; at 15:30 today it is 15 h 30 min,
		// which puts the server's clock at tomorrow 07:00.
		server.advanceClock(Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atTime(7, 0)));
		RequestDefaultTimeActivity time = open(RequestDefaultTimeActivity.class, new Intent());
		AdapterView<?> hours = time.findViewById(R.id.servicetime_bookingtime);
		waitUntil("the hours", () -> hours.getChildCount() == 10);
		click(time, R.id.bt_select_all);
		// Confirming with no hour picked only shows the service-time message.
		assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
		// The slot at position 2 comes back as 10:00.
		hours.performItemClick(hours.getChildAt(2), 2, 2);
		click(time, R.id.bt_select_all);
		// 10086 is the result code the picker finishes with. s_date is tomorrow by the test's own
		// clock, the day the server clock was moved to.
		assertEquals(10086, shadowOf(time).getResultCode());
		assertEquals(LocalDate.now().plusDays(1).toString(), shadowOf(time).getResultIntent().getStringExtra("s_date"));
		assertEquals("10:00", shadowOf(time).getResultIntent().getStringExtra("s_time"));
	}
}
