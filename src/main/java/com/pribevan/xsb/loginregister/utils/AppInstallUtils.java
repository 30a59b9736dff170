package com.pribevan.xsb.loginregister.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app (WeChat, QQ, Weibo) is installed on the device.
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
