/*
 * Drives the balance features against the test server. It redeems an enterprise card, pays an
 * order from the balance, and browses the recharge options and the spending and recharge
 * histories. It also keeps answers to requests in flight together apart. The helpers card, money,
 * row and records are shared by the tests. card blocks until the redeem screen's toast appears, so
 * later steps see the server state after the redeem. Balances are checked both on screen and in
 * the server's stored users.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.ExpenseActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.QiYeActivity;
import com.calrafen.horseinfo.activity.RechargeRecordActivity;
import com.calrafen.horseinfo.activity.RemainingSumActivity;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshListView;
import com.calrafen.horseinfo.request.ChangeVoucherRequest;
import com.calrafen.horseinfo.request.MyPayRequest;
import com.calrafen.horseinfo.request.OrderDetailRequest;
import com.calrafen.horseinfo.request.OrdersRequest;
import com.calrafen.horseinfo.request.RecommedCPRequest;
import com.calrafen.horseinfo.request.SubtypePriceRequest;
import com.calrafen.horseinfo.request.WeiXingRequest;
import com.calrafen.horseinfo.request.ZhifubaoRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BalanceTest extends AppTestBase {

	/**
	 * Opens a fresh redeem screen, types the code and password, submits, and waits until the
	 * latest toast equals the expected text. The returned activity lets callers check whether the
	 * screen closed.
	 */
	private QiYeActivity card(String number, String pass, String toast) {
		QiYeActivity a = open(QiYeActivity.class, null);
		type(a, R.id.edit_duihuanma, number);
		type(a, R.id.edit_password, pass);
		click(a, R.id.iv_qiyeyonghu_ok);
		waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return a;
	}

	/**
	 * Scans the server's stored users for the one whose id matches and returns its money field as
	 * stored, e.g. "200.00". It returns null when no stored user has that id.
	 */
	private static String money(UserInfo u) {
		for (JsonElement e : server.stored("users")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(u.getId())) {
				return e.getAsJsonObject().get("money").getAsString();
			}
		}
		return null;
	}

	@Test
	public void enterpriseCardScreenRedeemsACardOnTheBackend() {
		UserInfo u = loggedIn("13900001620");
		// An empty code is stopped on the screen with a prompt, and the screen stays open. A wrong
		// password gets an error toast. Only the right pair closes the screen and credits the
		// user.
		QiYeActivity a = card("", "", "请输入兑换码");
		assertFalse(a.isFinishing());
		assertFalse(card("8800001111", "000000", "卡号或密码错误").isFinishing());
		assertTrue(card("8800001111", "123456", "充值成功").isFinishing());
		assertEquals("200.00", money(u));
	}

	/**
	 * Builds a fresh row through the adapter with no recycled view and no parent, so it works even
	 * when the list has laid out no rows.
	 */
	private static View row(ListAdapter adapter, int position, int id) {
		return adapter.getView(position, null, null).findViewById(id);
	}

	/**
	 * The history screens wrap a list in a pull-to-refresh view; the adapter sits on the inner
	 * refreshable list.
	 */
	private static ListAdapter records(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
	}

	@Test
	public void meTabShowsBalanceRechargeOptionsAndHistoriesAndPayingStaysUnpaid() throws Exception {
		UserInfo u = loggedIn("13900001621");
		// Credits the balance first so the order below can be paid from it; the recharge history
		// later shows this card as 500.00.
		card("8800002222", "654321", "充值成功");
		Map<String, String> m = new HashMap<>();
		m.put("type", "4");
		m.put("subtype", "4");
		m.put("uid", u.getId());
		m.put("address", "城关区张掖路");
		m.put("mobile", u.getMobile());
		m.put("stime", LocalDate.now().plusDays(1).toString());
		m.put("starttime", "09:00");
		// The submit callback is ignored. The wait instead polls the stored orders for one
		// carrying this user's contact number, because the order id is needed next.
		OrdersRequest.submitOrder(m, "order", msg -> { });
		waitUntil("order", () -> server.stored("orders").toString().contains("\"contact_mobile\":\"13900001621\""));
		JsonArray orders = server.stored("orders");
		Map<String, String> pay = new HashMap<>();
		pay.put("uid", u.getId());
		// Pays the newest stored order, which is the one just placed since the wait above saw it
		// stored.
		pay.put("order_id", orders.get(orders.size() - 1).getAsJsonObject().get("id").getAsString());
		String[] paid = {null};
		// The pay call reports through the shared callback set here, so its state is copied into a
		// one-element array the lambda can write.
		BaseRequest.setIcall(msg -> paid[0] = msg.state);
		MyPayRequest.pay(pay, "pay");
		waitUntil("paid from the balance", () -> "1001".equals(paid[0]));

		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.my_pager_layout);
		click(home, R.id.remainder_layout);
		RemainingSumActivity sum = follow(RemainingSumActivity.class);
		// Worked example for a new user: the card's 500.00 less the paid order's 80.00 leaves
		// 420.00.
		waitUntil("balance", () -> "420.00".equals(text(sum, R.id.tv_remaining_money)));
		ListAdapter options = ((GridView) sum.findViewById(R.id.gv_recharges)).getAdapter();
		waitUntil("recharge options", () -> options.getCount() == 3);
		assertEquals("送150元", ((TextView) row(options, 1, R.id.item_recharges_bonus)).getText().toString());

		// Tapping the second option selects it, and the button text follows its amount.
		click(shownRow(sum.findViewById(R.id.gv_recharges), 1).findViewById(R.id.item_recharges_layout));
		assertEquals("立即充值1000元", text(sum, R.id.btn_recharge));
		click(sum, R.id.btn_recharge);
		Dialog payType = ShadowDialog.getLatestDialog();
		// Picks a payment type in the dialog and confirms it. The answer is a failure toast, and
		// the stored balance stays 420.00, so a failed payment credits nothing.
		click(payType.getWindow().findViewById(R.id.ll_d_zhi));
		click(payType.getWindow().findViewById(R.id.tv_pay_ok));
		waitUntil("billing answers", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("充值失败"));
		assertEquals("充值失败：支付宝支付暂不可用，未完成支付", ShadowToast.getTextOfLatestToast());
		assertEquals("420.00", money(u));

		// Both histories open from the balance screen. Each waits for exactly one record: the
		// order payment in spending and the card in recharges.
		click(sum, R.id.ll_remaining_expense);
		ExpenseActivity spent = follow(ExpenseActivity.class);
		waitUntil("spending", () -> records(spent, R.id.listview_xiaofei).getCount() == 1);
		assertEquals("消费了80.00元", ((TextView) row(records(spent, R.id.listview_xiaofei), 0,
				R.id.item_record_adapter_money)).getText().toString());
		click(sum, R.id.ll_remaining_recharge_record);
		RechargeRecordActivity recharged = follow(RechargeRecordActivity.class);
		waitUntil("recharges", () -> records(recharged, R.id.listview_chongzhi).getCount() == 1);
		assertEquals("充值了500.00元", ((TextView) row(records(recharged, R.id.listview_chongzhi), 0,
				R.id.item_record_adapter_money)).getText().toString());
		// a pull that fails ends its spinner on both histories
		for (View pull : new View[] {spent.findViewById(R.id.listview_xiaofei), recharged.findViewById(R.id.listview_chongzhi)}) {
			offline(() -> OrdersTabTest.pullDown(pull));
			assertFalse(((PullToRefreshListView) pull).isRefreshing());
		}
	}

	/** A second call (e.g. a repeated tap) before the first answer: each answer keeps its own call's tag. */
	@Test
	public void requestsInFlightTogetherAnswerUnderTheirOwnTags() {
		List<String> tags = new ArrayList<>();
		// Collects every answer's tag through the shared callback, in arrival order.
		BaseRequest.setIcall(msg -> tags.add(msg.tag));
		Map<String, String> m = new HashMap<>();
		// Two rounds of the same eight requests share one empty parameter map, with each call
		// tagged by its round. This puts two calls of each kind in flight together.
		for (String n : new String[]{"1", "2"}) {
			MyPayRequest.pay(m, "pay" + n);
			WeiXingRequest.weixinRecharge(m, "wx" + n);
			ZhifubaoRequest.zhifu(m, "ali" + n);
			ChangeVoucherRequest.changeVoucher(m, "voucher" + n);
			OrderDetailRequest.getOders(m, "detail" + n);
			RecommedCPRequest.request(m, "cleaners" + n);
			SubtypePriceRequest.getSubTypePrice(m, "price" + n);
			SubtypePriceRequest.getSubTypeToolInfo(m, "tools" + n);
		}
		// 8 requests × 2 rounds gives 16 answers. A set size of 16 shows that no tag was delivered
		// twice.
		waitUntil("16 answers", () -> tags.size() == 16);
		assertEquals(tags.toString(), 16, new HashSet<>(tags).size());
	}
}
