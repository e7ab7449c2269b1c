/*
 * Checks the invoice flow from the Me tab. Orders placed through OrdersRequest are aged past their
 * time by moving the server clock, and one is chosen on the choice screen. The form then rejects
 * each missing field in turn before it submits. After that, the stored invoice, the smaller choice
 * list and the invoice history are checked. A separate test opens the total form under a German
 * locale: the amount still prints with a dot, and the total field accepts a lone dot.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.FreeReceiptActivity;
import com.calrafen.horseinfo.activity.FreeReceiptCount;
import com.calrafen.horseinfo.activity.HistoryInvoiceActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.bean.FreeReceiptBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.request.OrdersRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InvoiceTest extends AppTestBase {

	/** An order for tomorrow 09:00, sent as the order forms send it. */
	private void order(UserInfo u, String service) {
		Map<String, String> m = new HashMap<>();
		m.put("type", service);
		m.put("subtype", service);
		m.put("uid", u.getId());
		m.put("address", "城关区张掖路");
		m.put("detailed_address", "1号楼");
		m.put("mobile", u.getMobile());
		// The date is tomorrow by the device clock, so the orders only become invoiceable once the
		// test moves the server clock two days on.
		m.put("stime", LocalDate.now().plusDays(1).toString());
		m.put("starttime", "09:00");
		m.put("lat", "36.06");
		m.put("lng", "103.83");
		// A one-element array lets the callback lambda write the response state, since a lambda
		// may only capture effectively final locals.
		String[] state = {null};
		OrdersRequest.submitOrder(m, "order", msg -> state[0] = msg.state);
		// The helper returns only after the callback reports state 1001, so the order is stored
		// before the test continues.
		waitUntil("order placed", () -> "1001".equals(state[0]));
	}

	private static ListView rows(android.app.Activity a) {
		return (ListView) a.findViewById(R.id.lv_free_receipt);
	}

	@Test
	public void theTotalOpensUnderACommaLocaleAndTakesAHalfTypedNumber() {
		// The default locale is JVM-wide state, so it is saved here and restored in finally;
		// otherwise later tests would format numbers with a comma.
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			FreeReceiptBean.Receipt r = new FreeReceiptBean.Receipt();
			r.id = "1";
			r.real_money = 12.5;
			ArrayList<FreeReceiptBean.Receipt> list = new ArrayList<>();
			list.add(r);
			FreeReceiptCount form = open(FreeReceiptCount.class, new Intent().putExtra("receipt_list", list));
			// Under Locale.GERMANY, locale-aware formatting would give 12,5. The expected 12.5
			// requires the total to be formatted independently of the locale.
			assertEquals("12.5", text(form, R.id.tv_money_count));
			type(form, R.id.et_fapiao_zonge, ".");
			assertEquals(".", text(form, R.id.et_fapiao_zonge));
		} finally {
			Locale.setDefault(was);
		}
	}

	@Test
	public void meTabInvoicesChosenFinishedOrdersAndTheHistoryListsThem() {
		UserInfo u = loggedIn("13900001611");
		order(u, "4");
		order(u, "8");
		// Two days on, both orders for tomorrow at 09:00 lie in the past. The finally block moves
		// the clock back so that other tests see the real date.
		server.advanceClock(Duration.ofDays(2));
		try {
			HorseActivity home = open(HorseActivity.class, null);
			click(home, R.id.my_pager_layout);
			click(home, R.id.free_receipt_layout);
			FreeReceiptActivity choose = follow(FreeReceiptActivity.class);
			ListView lv = rows(choose);
			waitUntil("invoiceable orders", () -> lv.getAdapter().getCount() == 2 && lv.getChildCount() >= 2);
			// getChildAt counts header views, so the header count is added to reach the first
			// order row. Only this ticked order reaches the form, and the stored invoice later
			// holds a single order id.
			click(lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.cb_select_ok));
			click(choose, R.id.bt_select_all);

			FreeReceiptCount form = follow(FreeReceiptCount.class);
			assertEquals("120.0", text(form, R.id.tv_money_count));
			for (int company : new int[] {R.id.company_duty_num, R.id.bank_name, R.id.bank_num, R.id.register_address, R.id.company_phone})
				assertFalse("个人 shows no company inputs", form.findViewById(company).isShown());
			// After this click the form also demands the company fields, as the toast sequence
			// below expects.
			click(form, R.id.act_free_receipt_count_common_rg);
			Object[][] fields = {{R.id.et_fapiao_taitou, "请输入发票抬头"}, {R.id.company_duty_num, "请输入公司税号"},
					{R.id.bank_name, "请输入开户行"}, {R.id.bank_num, "请输入开户行账号"},
					{R.id.register_address, "请输入公司注册地址"}, {R.id.company_phone, "请输入公司电话号码"},
					{R.id.et_send_address, "请输入邮寄地址"}, {R.id.et_lianxi_count, "请输入联系电话"}};
			// Each press of the submit button reports the first empty field, and that field is
			// then filled so the next press reaches the following one. The array must therefore
			// follow the form's validation order.
			for (Object[] f : fields) {
				click(form, R.id.bt_select_all);
				assertEquals(f[1], ShadowToast.getTextOfLatestToast());
				type(form, (Integer) f[0], "13900001611");
			}
			click(form, R.id.bt_select_all);
			waitUntil("submitted", () -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(form.isFinishing());
			// The last stored invoice is the one just submitted. Its total matches the 120.0 shown
			// for the single chosen order.
			JsonArray invoices = server.stored("invoices");
			JsonObject inv = invoices.get(invoices.size() - 1).getAsJsonObject();
			assertEquals("1", inv.get("type").getAsString());
			assertEquals("120.0", inv.get("total_money").getAsString());
			assertEquals(1, inv.getAsJsonArray("order_ids").size());

			click(home, R.id.free_receipt_layout);
			FreeReceiptActivity again = follow(FreeReceiptActivity.class);
			// The invoiced order no longer appears for choosing, leaving one of the two.
			waitUntil("the order left", () -> rows(again).getAdapter().getCount() == 1);
			click(again, R.id.tv_ok);
			HistoryInvoiceActivity history = follow(HistoryInvoiceActivity.class);
			ListView hv = rows(history);
			waitUntil("history", () -> hv.getAdapter().getCount() == 1);
			// getView builds the first history row straight from the adapter, so the check does
			// not depend on the list having laid out its children.
			TextView service = (TextView) hv.getAdapter().getView(0, null, hv).findViewById(R.id.tv_order_leixing);
			assertEquals("油烟机清洗", service.getText().toString());
		} finally {
			server.advanceClock(Duration.ofDays(-2));
		}
	}
}
