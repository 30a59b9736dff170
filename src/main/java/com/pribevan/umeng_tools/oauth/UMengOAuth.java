/*
 * Builds a sign-in request in steps and turns UMeng's platform-info callback into calls on the
 * app's own listener, reported with our PlatformType rather than UMeng's. to() and callback() must
 * both run before login(), which reads the stored platform and listener. The platform's user
 * arrives as a UMengOAuthUserInfo built from UMeng's result map.
 */
package com.pribevan.umeng_tools.oauth;

import android.app.Activity;
import android.content.Context;

import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.oauth.bean.UMengOAuthUserInfo;
import com.pribevan.umeng_tools.oauth.listener.UMengOAuthListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Third-party sign-in through UMeng: new UMengOAuth(activity).to(platform).callback(listener).login()
 * asks the platform for the user and hands it to the listener.
 */
public class UMengOAuth {

    private final Context context;
    private PlatformType platformType;
    private UMengOAuthListener listener;

    public UMengOAuth(Context context) {
        this.context = context;
    }

    public UMengOAuth to(PlatformType platformType) {
        this.platformType = platformType;
        return this;
    }

    public UMengOAuth callback(UMengOAuthListener listener) {
        this.listener = listener;
        return this;
    }

    public void login() {
        // The platform is copied into a final local, so the callbacks report the one that was
        // asked for even if to() is called again before they fire.
        final PlatformType type = platformType;
        SHARE_MEDIA media;
        // Only WEIXIN, QQ and SINA map to a sign-in. For example, QZONE falls to default: the
        // listener gets onNotSupported with the platform's name plus a fixed suffix, and UMeng is
        // never called.
        switch (type) {
            case WEIXIN:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case QQ:
                media = SHARE_MEDIA.QQ;
                break;
            case SINA:
                media = SHARE_MEDIA.SINA;
                break;
            default:
                listener.onNotSupported(type, type.getName() + "不支持授权登录");
                return;
        }
        // The context is cast to Activity here, so an instance built for login() has to be given
        // an Activity.
        UMShareAPI.get(context).getPlatformInfo((Activity) context, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                listener.onStart(type);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Only uid, unionid and accessToken are taken from UMeng's map, and a key the map
                // lacks leaves that field null.
                UMengOAuthUserInfo info = new UMengOAuthUserInfo();
                info.setUid(data.get("uid"));
                info.setUnionid(data.get("unionid"));
                info.setAccessToken(data.get("accessToken"));
                listener.onComplete(type, info);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // A null throwable gives an empty message.
                listener.onError(type, t == null ? "" : t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.onCancel(type);
            }
        });
    }
}
