/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService: keeps the content
 * to share per platform. Sharing needs the platforms' apps and the vendor's servers, which this build
 * has not: postShare opens nothing, sends nothing, shows the SDK's own notice "分享不可用" (the SDK tells
 * the user of each share's outcome itself) and reports failure (StatusCode.ST_CODE_ERROR) to its
 * listener on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** sets the content for the platform the media object is made for, replacing the earlier one */
    public void setShareMedia(BaseShareContent content) {
        if (content != null) {
            media.put(content.getTargetPlatform(), content);
        }
    }

    public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        return media.get(platform);
    }

    public void postShare(final Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "分享不可用", Toast.LENGTH_SHORT).show();
                if (listener == null) {
                    return;
                }
                listener.onStart();
                listener.onComplete(platform, StatusCode.ST_CODE_ERROR, new SocializeEntity(descriptor));
            }
        });
    }
}
