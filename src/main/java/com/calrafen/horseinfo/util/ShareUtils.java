/*
 * Builds one of three shares and posts it through the Umeng social service: the app invite, a
 * finished order, or a web tip. Each constructor fixes the title, text, link and picture.
 * performShare then builds the content class for the chosen platform from those fields, posts it,
 * and shows a toast for success or failure. The fields are set only in the constructors, so each
 * different share needs a new instance.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享工具：按平台设置分享内容并通过友盟分享服务发出，结果用 Toast 告诉用户。
 * Three kinds of share: the app itself (invite link), a finished order, and a web page (a tip) with
 * its picture and title.
 */
public class ShareUtils {
	/**
	 * Key passed to UMServiceFactory to obtain the social service used by every instance.
	 */
	private static final String DESCRIPTOR = "com.umeng.share";

	private Context context;
	private String content;// 分享文字
	private String title;
	private String targetUrl;// 点开分享看到的网址
	private UMImage image;
	/**
	 * Obtained at field initialization, which runs before the constructor bodies.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

	/**
	 * 分享应用（邀请好友链接）；content 为空时用默认文字
	 */
	public ShareUtils(Context context, String content) {
		this.context = context;
		// The app name is the title for both the invite and the order share.
		this.title = context.getString(R.string.app_name);
		this.content = TextUtils.isEmpty(content) ? title + "：家政服务，一键预约上门" : content;
		this.targetUrl = URLStrings.INVITATION_SHARE_URL;
		this.image = new UMImage(context, R.drawable.bg_share);
	}

	/**
	 * 分享完成的订单
	 */
	public ShareUtils(Context context, String details, String orderId) {
		this.context = context;
		this.title = context.getString(R.string.app_name);
		this.content = details;
		// For orderId 42 this appends "&order_id=42" to the base URL; a null orderId appends
		// "null".
		this.targetUrl = URLStrings.ORDER_FINISHA_SHARE_URL + "&order_id=" + orderId;
		this.image = new UMImage(context, R.drawable.bg_share);
	}

	/**
	 * 分享网页（小窍门）：链接、图片地址、标题
	 */
	public ShareUtils(Context context, String url, String image, String title) {
		this.context = context;
		this.title = title;
		this.content = title;
		this.targetUrl = url;
		// With no image URL the bundled share picture is used; otherwise the image is taken from
		// the URL.
		this.image = TextUtils.isEmpty(image) ? new UMImage(context, R.drawable.bg_share) : new UMImage(context, image);
	}

	/**
	 * 分享到指定平台
	 */
	public void performShare(SHARE_MEDIA platform) {
		// The content is set on the controller just before posting, so the platform given here
		// decides which content class is sent.
		mController.setShareMedia(createContent(platform));
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Every status code other than success shows the failure toast.
				if (eCode == StatusCode.ST_CODE_SUCCESSED) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "分享失败，暂时无法分享", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private BaseShareContent createContent(SHARE_MEDIA platform) {
		BaseShareContent media;
		switch (platform) {
			case WEIXIN_CIRCLE:
				media = new CircleShareContent();
				// 朋友圈只显示标题，把文字放进标题
				media.setTitle(content);
				break;
			case QQ:
				media = new QQShareContent();
				media.setTitle(title);
				break;
			case QZONE:
				media = new QZoneShareContent();
				media.setTitle(title);
				break;
			case SINA:
				media = new SinaShareContent();
				media.setTitle(title);
				break;
			// Covers plain WeChat and any platform not listed above.
			default:
				media = new WeiXinShareContent();
				media.setTitle(title);
				break;
		}
		if (platform == SHARE_MEDIA.SINA) {
			// 微博没有单独的链接，链接接在文字后面
			media.setShareContent(content + targetUrl);
		} else {
			media.setShareContent(content);
			media.setTargetUrl(targetUrl);
		}
		media.setShareImage(image);
		return media;
	}
}
