package com.pribevan.umeng_tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.UMengShare;
import com.pribevan.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.umeng.socialize.UMShareAPI;

/**
 * The screens' hooks into UMeng share and sign-in.
 */
public class UMengTools {

    /** Hands a screen's activity result on to UMeng (the platform apps answer through it). */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Whether the platform can be shared to here (its app is installed). When it cannot and
     * notSupportedMsg is given, that message is shown as a toast.
     */
    public static boolean isSupported(Activity activity, PlatformType platformType, String notSupportedMsg) {
        SHARE_MEDIA media = UMengShare.toMedia(platformType);
        boolean supported = activity != null && media != null && UMShareAPI.get(activity).isInstall(activity, media);
        if (!supported && activity != null && !TextUtils.isEmpty(notSupportedMsg)) ToastUtils.show(activity, notSupportedMsg);
        return supported;
    }

    /** Drops what UMeng still holds for the screen, before it is destroyed. */
    public static void release(Activity activity) {
        UMShareAPI.get(activity).release();
    }
}
