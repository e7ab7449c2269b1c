/*
 * Drives the Me tab's invitation entry from start to finish. It checks that the reward label and
 * the explanation load, and that sharing to WeChat fails with a toast while the content handed to
 * the share service still carries the inviter's id in its link. A friend then posts to that link
 * and logs in, and the inviter's list shows that friend's row. The second loggedIn call makes the
 * inviter current again before the list is reopened.
 */
package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.HorseActivity;
import com.calrafen.horseinfo.activity.InvitationActivity;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.URLStrings;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InvitationTest extends AppTestBase {

	@Test
	public void meTabInvitationShowsRewardsAndExplanationAndSharesTheInviteLink() throws Exception {
		UserInfo u = loggedIn("13900001631");
		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.my_pager_layout);
		waitUntil("invite reward", () -> "20元余额".equals(text(home, R.id.recommend_money)));
		click(home, R.id.invitation_layout);
		InvitationActivity a = follow(InvitationActivity.class);
		waitUntil("explanation", () -> text(a, R.id.tv_invitation_explain).startsWith("每邀请一位好友在邀请页留下手机号并登录"));
		// A visible empty-state view shows that the list request has answered with no invitees
		// yet. The later check expects exactly one row.
		waitUntil("rewards list", () -> a.findViewById(R.id.tv_invitation_empty).getVisibility() == View.VISIBLE);
		settle(300);

		click(a, R.id.btn_invitation_share);
		Dialog share = ShadowDialog.getLatestDialog();
		click(share.findViewById(R.id.iv_share_weixin));
		// The share fails, but the content it was given is still read back below to check the link
		// and the text.
		waitUntil("share answer", () -> "分享失败，暂时无法分享".equals(ShadowToast.getTextOfLatestToast()));
		BaseShareContent sent = UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN);
		// The link is the configured invitation URL with the inviter's id appended as uid, so an
		// id of 42 gives ...&uid=42. The friend's form is then posted to this exact URL.
		assertEquals(URLStrings.INVITATION_SHARE_URL + "&uid=" + u.getId(), sent.getTargetUrl());
		assertEquals("我在用家政服务预约保洁，推荐给你，注册即送代金券。", sent.getShareContent());

		// A friend opens the link, sends the page's form with a phone number, and logs in with it
		// for the first time; then the inviter looks at the list again.
		assertTrue(call(sent.getTargetUrl(), "mobile=13900001632").contains("已接受邀请"));
		loggedIn("13900001632");
		loggedIn("13900001631");
		// The first InvitationActivity is left and the entry is clicked again, so a fresh screen
		// requests the list after the friend's login.
		click(a, R.id.ib_back);
		backTo(home, a);
		click(home, R.id.invitation_layout);
		InvitationActivity again = follow(InvitationActivity.class);
		ListView rows = again.findViewById(R.id.lv_invitation);
		// Exactly one row is expected: the friend and nobody else.
		waitUntil("the friend's row", () -> rows.getChildCount() == 1);
		View row = rows.getChildAt(0);
		assertEquals("13900001632", ((TextView) row.findViewById(R.id.tv_invitation_mobile)).getText().toString());
		assertEquals("已使用", ((TextView) row.findViewById(R.id.tv_invitation_status)).getText().toString());
		assertEquals("20元", ((TextView) row.findViewById(R.id.tv_invitation_reward)).getText().toString());
	}
}
