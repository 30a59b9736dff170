/*
 * Maps the app's platforms to UMeng's and sends a web-link share, turning UMeng's callbacks back
 * into UMengShareSimpleListener calls that carry our PlatformType. share() relies on toMedia(),
 * and UMengTools.isSupported uses the same mapping. A new enum value with no case here maps to
 * null, so it is treated as unsupported and a share to it only reports onError.
 */
package com.pribevan.umeng_tools.share;

import android.app.Activity;
import android.text.TextUtils;

import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.listener.UMengShareSimpleListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a page (link, title, text, image) to one platform through UMeng.
 */
public class UMengShare {

    /** UMeng's platform for ours; null for none. */
    public static SHARE_MEDIA toMedia(PlatformType platformType) {
        if (platformType == null) return null;
        switch (platformType) {
            case WEIXIN:
                return SHARE_MEDIA.WEIXIN;
            case WEIXIN_CIRCLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QQ:
                return SHARE_MEDIA.QQ;
            case QZONE:
                return SHARE_MEDIA.QZONE;
            case SINA:
                return SHARE_MEDIA.SINA;
            // DINGDING is the one platform whose UMeng constant has a different name from ours.
            case DINGDING:
                return SHARE_MEDIA.DINGTALK;
            default:
                return null;
        }
    }

    /**
     * Shares bean to the platform; the listener (may be null) hears the outcome on the main
     * thread. Without a platform or a link nothing is shared and the listener gets onError.
     */
    public static void share(Activity activity, final PlatformType platformType, UMengToolsInit.ShareBean bean,
                             final UMengShareSimpleListener listener) {
        SHARE_MEDIA media = toMedia(platformType);
        // Any missing piece ends the call before UMeng is touched. For example, a bean with an
        // empty link makes the listener get onError with a fixed message and the platform as
        // given, which may be null.
        if (activity == null || media == null || bean == null || TextUtils.isEmpty(bean.link)) {
            if (listener != null) listener.onError(platformType, "分享内容不完整");
            return;
        }
        // The link is the shared page. Title and message become its card text, and the message is
        // also sent as plain text.
        UMWeb web = new UMWeb(bean.link);
        web.setTitle(bean.title);
        web.setDescription(bean.message);
        // A thumbnail is attached only when an image URL is present, and it is built from that
        // URL.
        if (!TextUtils.isEmpty(bean.imgUrl)) web.setThumb(new UMImage(activity, bean.imgUrl));
        new ShareAction(activity).setPlatform(media).withMedia(web).withText(bean.message)
                .setCallback(new UMShareListener() {
                    // onStart is not passed on, because the simple listener has no such method.
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Each callback reports our platformType, not UMeng's platform argument.
                        if (listener != null) listener.onResult(platformType);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // A null throwable gives an empty message.
                        if (listener != null) listener.onError(platformType, t == null ? "" : t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (listener != null) listener.onCancel(platformType);
                    }
                }).share();
    }
}
