package com.pribevan.xsb_core_net.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pribevan.xsb_core_net.application.XSBCoreApplication;

import java.util.UUID;

/**
 * Facts about this device and app install.
 */
public class MyDeviceInfo {
    private static final String PREFS = "xsb_device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The device's ANDROID_ID, or, when it has none, a random id made once and kept in the
     * app's preferences.
     */
    public static String getDeviceId() {
        Context context = XSBCoreApplication.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The app's version name, e.g. "4.1.0"; "" if it cannot be read.
     */
    public static String getAppVersion() {
        Context context = XSBCoreApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
