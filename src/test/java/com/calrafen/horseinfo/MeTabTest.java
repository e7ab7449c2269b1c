/*
 * Checks the Me tab. A logged-in account shows its phone, balance, voucher count and invite
 * reward, and each entry opens its own screen. An account answer that arrives after a logout must
 * not restore the user. When logged out, each gated entry starts the login screen, while sharing
 * still opens its sheet and fails with a toast.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;

import com.calrafen.horseinfo.activity.AddressActivity;
import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.FreeReceiptActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.InvitationActivity;
import com.calrafen.horseinfo.activity.PriceFormulaActivity;
import com.calrafen.horseinfo.activity.RemainingSumActivity;
import com.calrafen.horseinfo.activity.SetActivity;
import com.calrafen.horseinfo.activity.VouchersActivity;
import com.calrafen.horseinfo.base.AppGlobal;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeTabTest extends AppTestBase {

	@Test
	public void theMeTabShowsTheAccountAndOpensEachEntry() {
		loggedIn("13800003333");
		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.my_pager_layout);
		// The wait requires both the voucher count and the reward to have left their placeholders
		// before the exact values below are asserted.
		waitUntil("the account", () -> !"--".equals(text(home, R.id.frg_my_pager_cash_coupon))
				&& text(home, R.id.recommend_money).endsWith("元余额"));
		assertEquals("13800003333", text(home, R.id.tv_user));
		assertEquals("0.00", text(home, R.id.frg_my_pager_remainder));
		assertEquals("1", text(home, R.id.frg_my_pager_cash_coupon));
		assertEquals("20元余额", text(home, R.id.recommend_money));

		Object[][] entries = { { R.id.remainder_layout, RemainingSumActivity.class },
				{ R.id.cash_coupon_layout, VouchersActivity.class }, { R.id.invitation_layout, InvitationActivity.class },
				{ R.id.free_receipt_layout, FreeReceiptActivity.class }, { R.id.address_layout, AddressActivity.class },
				{ R.id.formula_layout, PriceFormulaActivity.class }, { R.id.frg_my_pager_set, SetActivity.class } };
		// Each entry is clicked from the home and the started screen is followed, so every id in
		// the table must stay paired with the class it opens.
		for (Object[] e : entries) {
			click(home, (Integer) e[0]);
			@SuppressWarnings("unchecked")
			Activity screen = follow((Class<? extends Activity>) e[1]);
			// isShown on the decor view confirms that the followed screen actually reached a
			// visible window.
			assertTrue(screen.getWindow().getDecorView().isShown());
		}
	}

	/** The account's answer, slowed by a busy network, comes after the user logged out: nobody is logged back in. */
	@Test
	public void anAccountAnswerAfterALogoutChangesNothing() throws Exception {
		loggedIn("13800003334");
		HorseActivity home = open(HorseActivity.class, null);
		// The tab click and the logout both happen while no request can complete, so the account
		// answer can only arrive after the user is gone.
		offline(() -> {
			for (int i = 0; i < 3; i++) { // the app's three connections hang, so the tab's requests wait
				// The callbacks ignore their results; these requests exist only to occupy
				// connections.
				new HttpUtils().send(HttpRequest.HttpMethod.POST, server.getBaseUrl(), new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> r) {}
					public void onFailure(HttpException e, String msg) {}
				});
			}
			click(home, R.id.my_pager_layout);
			AppGlobal.getInstance().destroy(); // logged out, as on the settings screen
		});
		// Once the delayed answer has been processed, the global user must still be null.
		settle(300);
		assertNull(AppGlobal.getInstance().getUserInfo());
	}

	@Test
	public void loggedOutEntriesAskForALoginAndSharingIsNotAvailable() {
		// The Me tab keeps its /api/my answer for 1 s (xUtils' GET cache): let a previous user's expire.
		settle(1100);
		HorseActivity home = open(HorseActivity.class, null);
		nextStarted(); // the permission request HorseActivity makes on resume
		click(home, R.id.my_pager_layout);
		assertEquals("立即登录", text(home, R.id.tv_user));
		assertEquals("--", text(home, R.id.frg_my_pager_remainder));
		int[] gated = { R.id.remainder_layout, R.id.cash_coupon_layout, R.id.invitation_layout,
				R.id.free_receipt_layout, R.id.address_layout, R.id.click_login };
		// Each gated entry must start BindingMobileActivity. nextStarted consumes that intent, so
		// every click's intent is checked on its own.
		for (int id : gated) {
			click(home, id);
			assertEquals(BindingMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
		}

		click(home, R.id.share_layout);
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Sharing needs no login: the bottom sheet opens for a logged-out user.
		assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
		click(sheet.findViewById(R.id.iv_share_weixin));
		waitUntil("the share result", () -> "分享失败，暂时无法分享".equals(ShadowToast.getTextOfLatestToast()));
		// The failed share starts no other activity.
		assertNull(nextStarted());
	}
}
