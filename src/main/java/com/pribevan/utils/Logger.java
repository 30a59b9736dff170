package com.pribevan.utils;

import android.util.Log;

/**
 * App log. Debug lines are written only when debug logging is on; errors always.
 */
public class Logger {
    private static final String TAG = "XSB";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
