// Stand-in for UMeng analytics: logs page and session events; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + (context == null ? "null" : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + (context == null ? "null" : context.getClass().getName()));
    }

    /** A custom event (UMeng counts it under its id). */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
