/*
 * Tests VouchersActivity in its two launch modes. Opened from the Me tab, it lists the user's
 * vouchers, redeems codes and opens the rules page. Opened from an order form with type=request, a
 * day and a service id, tapping a voucher either rejects it with a toast or returns it as the
 * activity result. redeem() types a code, submits it and waits for the expected answer toast.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.VouchersActivity;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.util.URLStrings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class VouchersTest extends AppTestBase {

	private static ListView list(VouchersActivity a) {
		return (ListView) a.findViewById(R.id.listview_vounchers);
	}

	/**
	 * The wait ends only when the latest toast equals the expected answer, so a wrong answer
	 * surfaces as a timeout.
	 */
	private void redeem(VouchersActivity a, String code, String toast) {
		type(a, R.id.vouchers_input, code);
		click(a, R.id.exchange_vouchers);
		waitUntil("redeem answer", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void meTabListsVouchersRedeemsACodeAndShowsTheRules() {
		loggedIn("13900001601");
		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.my_pager_layout);
		click(home, R.id.cash_coupon_layout);
		VouchersActivity a = follow(VouchersActivity.class);
		// A new user starts with exactly one voucher.
		waitUntil("the new user's voucher", () -> list(a).getAdapter().getCount() == 1);

		redeem(a, "NOSUCH", "兑换码无效");
		redeem(a, "HS2015", "兑换成功!");
		// The redeemed voucher is listed first, with a value of 20.
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("20", ((Voucherbean) list(a).getAdapter().getItem(0)).getMoney());

		// The title bar's right button opens CommonWebActivity on the voucher rules URL.
		click(a, R.id.tv_right_button);
		Intent rules = nextStarted();
		assertEquals(CommonWebActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals(URLStrings.VOUCHERS_DOC, rules.getExtras().getString("url"));
	}

	/** VouchersActivity as the order forms open it (type=request, the chosen day, the service id). */
	private VouchersActivity fromOrderForm(String day) {
		// These are the extras the order forms pass: "request" mode, the chosen day and service id
		// 4.
		Bundle b = new Bundle();
		b.putString("type", "request");
		b.putString("time", day);
		b.putString("typeid", "4");
		VouchersActivity a = open(VouchersActivity.class, new Intent().putExtras(b));
		// Waits until at least one voucher is listed before the test uses the rows.
		waitUntil("vouchers", () -> list(a).getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void orderFormPicksAFittingVoucherOrNone() {
		loggedIn("13900001602");
		String tomorrow = LocalDate.now().plusDays(1).toString();
		VouchersActivity a = fromOrderForm(tomorrow);
		redeem(a, "WATER5", "兑换成功!");
		ListView lv = list(a);
		// The newly redeemed voucher, now first, is for service 150. With typeid 4 it is refused
		// and the screen stays open.
		assertEquals("150", ((Voucherbean) lv.getAdapter().getItem(0)).getType());
		lv.performItemClick(null, 0, 0);
		assertEquals("请选择正确类型代金券", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());

		// Row 1 is a voucher of type 0 that fits. It finishes the screen with result code 8 and
		// returns the voucher under "voucher".
		lv.performItemClick(null, 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(8, shadowOf(a).getResultCode());
		Voucherbean picked = (Voucherbean) shadowOf(a).getResultIntent().getSerializableExtra("voucher");
		assertEquals("0", picked.getType());
		assertEquals("10", picked.getMoney());

		// A service day a year ahead is past the voucher's validity date, so choosing it is
		// refused.
		VouchersActivity late = fromOrderForm(LocalDate.now().plusYears(1).toString());
		list(late).performItemClick(null, 1, 1);
		assertEquals("您预约的服务时间已超出此代金券有效日期", ShadowToast.getTextOfLatestToast());
		// "Don't use a voucher" finishes with result code 9 instead of 8.
		click(late, R.id.nonuse_vounchers);
		assertEquals(9, shadowOf(late).getResultCode());
	}
}
