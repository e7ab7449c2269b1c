/*
 * Covers login by phone and SMS code on BindingMobileActivity. The orders tab sends a logged-out
 * user there, and a picture captcha guards the SMS request. A right code logs in, stores the user
 * and a my.txt file, and returns to a visible orders tab. A malformed phone, a wrong captcha and a
 * wrong code each get their own message. askForSms drives the captcha dialog using the digits the
 * test server issued.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.fragment.OrderListFragment;
import com.calrafen.horseinfo.view.VerificationImageDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginTest extends AppTestBase {

	@Test
	public void theOrdersTabAsksForALoginByPhoneAndSmsCodeThenOpens() {
		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.indent_pager_layout);
		BindingMobileActivity login = follow(BindingMobileActivity.class);

		Dialog captcha = askForSms(login, "13800001111", null);
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		// Once the SMS is sent, the captcha dialog is closed.
		assertFalse(captcha.isShowing());
		type(login, R.id.code_input, server.lastSmsCode("13800001111"));
		click(login, R.id.bind_mobile);
		waitUntil("the login", login::isFinishing);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		UserInfo user = AppGlobal.getInstance().userInfo;
		assertEquals("13800001111", user.getMobile());
		assertNotNull(user.getAccess_token());
		// The login leaves a my.txt file in the app's files directory.
		assertTrue(new File(login.getFilesDir(), "my.txt").exists());

		backTo(home, login);
		assertTrue(((RadioButton) home.findViewById(R.id.indent_pager_layout)).isChecked());
		boolean ordersShown = false;
		// A fragment counts only if it is an OrderListFragment and is not hidden, so an orders
		// fragment hidden behind another tab fails the check.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			ordersShown |= f instanceof OrderListFragment && !f.isHidden();
		}
		assertTrue(ordersShown);
	}

	@Test
	public void aWrongPhoneCaptchaOrCodeGetsTheCodesMessage() {
		BindingMobileActivity login = open(BindingMobileActivity.class, null);
		// 12800001111 has eleven digits yet is refused, so the check looks at more than the digit
		// count.
		type(login, R.id.model_input, "12800001111");
		click(login, R.id.get_verification_code);
		assertEquals("非法手机号!", ShadowToast.getTextOfLatestToast());

		askForSms(login, "13800002222", "wrong");
		waitUntil("the refusal", () -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));

		askForSms(login, "13800002222", null);
		click(login, R.id.bind_mobile); // no code typed: nothing is sent
		settle(500);
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		String code = server.lastSmsCode("13800002222");
		// A wrong code is chosen so that it must differ from the real one: 111111 when the real
		// code is 000000, otherwise 000000.
		type(login, R.id.code_input, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.bind_mobile);
		waitUntil("the refusal", () -> "登录失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// The failed login leaves no user set globally.
		assertNull(AppGlobal.getInstance().getUserInfo());
	}

	/** Types the phone, asks for a code, reads the picture (or types a wrong reading) and sends it. */
	private Dialog askForSms(BindingMobileActivity login, String phone, String wrongReading) {
		// The dialog shown before the request is kept, so the wait below only accepts a newly
		// shown captcha.
		Dialog before = ShadowDialog.getLatestDialog();
		type(login, R.id.model_input, phone);
		click(login, R.id.get_verification_code);
		waitUntil("the picture captcha", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof VerificationImageDialog);
		Dialog captcha = ShadowDialog.getLatestDialog();
		// A right reading types these digits unchanged. A wrong reading types a value sure to
		// differ (1111, or 0000 when the digits are 1111), and the text of wrongReading itself is
		// never typed.
		String digits = server.lastCaptchaDigits();
		((EditText) captcha.findViewById(R.id.dialog_verification_image_input))
				.setText(wrongReading == null ? digits : digits.equals("0000") ? "1111" : "0000");
		click(captcha.findViewById(R.id.dialog_verification_image_submit));
		// Only a right reading waits for the SMS; after a wrong one, the caller waits for the
		// refusal itself.
		if (wrongReading == null) {
			waitUntil("the SMS", () -> server.lastSmsCode(phone) != null
					&& "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		return captcha;
	}
}
