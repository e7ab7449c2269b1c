package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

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
	public void meTabInvitationShowsRewardsAndExplanationAndSharesTheInviteLink() {
		UserInfo u = loggedIn("13900001631");
		HorseActivity home = open(HorseActivity.class, null);
		click(home, R.id.my_pager_layout);
		waitUntil("invite reward", () -> "20元余额".equals(text(home, R.id.recommend_money)));
		click(home, R.id.invitation_layout);
		InvitationActivity a = follow(InvitationActivity.class);
		waitUntil("explanation", () -> text(a, R.id.tv_invitation_explain).startsWith("每邀请一位好友注册并完成首单"));
		waitUntil("rewards list", () -> a.findViewById(R.id.tv_invitation_empty).getVisibility() == View.VISIBLE);
		settle(300);

		click(a, R.id.btn_invitation_share);
		Dialog share = ShadowDialog.getLatestDialog();
		click(share.findViewById(R.id.iv_share_weixin));
		waitUntil("share answer", () -> "分享失败，暂时无法分享".equals(ShadowToast.getTextOfLatestToast()));
		BaseShareContent sent = UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia(SHARE_MEDIA.WEIXIN);
		assertEquals(URLStrings.INVITATION_SHARE_URL + "&uid=" + u.getId(), sent.getTargetUrl());
		assertEquals("我在用家政服务预约保洁，推荐给你，注册即送代金券。", sent.getShareContent());
	}
}
