package com.pribevan.mvp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pribevan.umeng_tools.UMengTools;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.UMengShare;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * UMeng set-up and page statistics, and the content of a share.
 */
public class UMengToolsInit {
    /** UMConfigure's device type of a phone. */
    private static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Starts UMeng with the app key and channel the manifest gives as meta-data UMENG_APPKEY and
     * UMENG_CHANNEL.
     */
    public static void initUMengTools(Application application, boolean debug) {
        UMConfigure.init(application, metaData(application, "UMENG_APPKEY"), metaData(application, "UMENG_CHANNEL"),
                DEVICE_TYPE_PHONE, null);
    }

    /** A screen comes to the front: its page and the session are counted. */
    public static void onPageStart(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        MobclickAgent.onResume(activity);
    }

    public static void onPageEnd(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        MobclickAgent.onPause(activity);
    }

    /** The screen is going away: UMeng drops what it still holds for it. */
    public static void release(Activity activity) {
        UMengTools.release(activity);
    }

    /** The user did the member task with this id (e.g. used a service): UMeng counts it as an event. */
    public static void doTask(Context context, int taskName) {
        MobclickAgent.onEvent(context, String.valueOf(taskName));
    }

    /** Shares the page to one platform (e.g. the video's end panel buttons). */
    public static void sharePlatformType(Activity activity, PlatformType platformType, ShareBean shareBean) {
        UMengShare.share(activity, platformType, shareBean, null);
    }

    private static String metaData(Application application, String key) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** What a share sends: title, link, image URL and text. */
    public static class ShareBean {
        public String title;
        public String link;
        public String imgUrl;
        public String message;

        public ShareBean(String title, String link, String imgUrl, String message) {
            this.title = title;
            this.link = link;
            this.imgUrl = imgUrl;
            this.message = message;
        }
    }
}
