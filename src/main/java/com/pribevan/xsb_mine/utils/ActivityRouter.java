package com.pribevan.xsb_mine.utils;

import android.content.Context;
import android.os.Bundle;

import com.pribevan.mvp.utils.JumpUtils;

/**
 * Opens the screens of the mine part by route (see JumpUtils): an app route opens the activity
 * that declares it, an http(s) URL the in-app web screen. A request code starts it for a result
 * (delivered to the activity that the context is).
 */
public class ActivityRouter {

    public static void open(Context context, String route) {
        JumpUtils.activityJump(context, route, null);
    }

    public static void open(Context context, String route, int requestCode) {
        JumpUtils.activityJump(context, route, null, requestCode);
    }

    public static void open(Context context, String route, Bundle bundle) {
        JumpUtils.activityJump(context, route, bundle);
    }

    public static void open(Context context, String route, Bundle bundle, int requestCode) {
        JumpUtils.activityJump(context, route, bundle, requestCode);
    }

    /**
     * Opens a web page in the in-app web screen with this title; without share the screen hides
     * its share button.
     */
    public static void openUrl(Context context, String url, String title, boolean share) {
        JumpUtils.activityJump(context, url, JumpUtils.getToWebBundle(title, share ? null : "1"));
    }
}
