package com.pribevan.mvp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens screens by route. A route is a string resource or URL: an app URI
 * {@code <default_scheme>://<host>/<path>} (a VIEW intent inside this app's package, which the
 * target activity declares in its intent-filter) or an http(s) URL, which opens the in-app web
 * screen with the URL as the intent's data. A Bundle goes along as the extras; a request code
 * starts the screen for a result, delivered to the fragment when a fragment starts it.
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";
    /** The in-app web screen; it reads the URL from the intent's data (getString(null, intent)). */
    private static final String WEB_ACTIVITY = "com.pribevan.web.BaseWebActivity";
    private static final String WEB_TITLE = "web_title";
    private static final String WEB_SHARE = "web_share";
    private static final int NO_REQUEST = -1;

    public static void activityJump(Context context, int routeRes) {
        activityJump(context, routeRes, null);
    }

    public static void activityJump(Context context, int routeRes, Bundle bundle) {
        if (context != null)
            jump(context, null, context.getString(routeRes), bundle, NO_REQUEST);
    }

    public static void activityJump(Context context, int routeRes, int requestCode) {
        if (context != null)
            jump(context, null, context.getString(routeRes), null, requestCode);
    }

    public static void activityJump(Activity activity, int routeRes, Bundle bundle, int requestCode) {
        if (activity != null)
            jump(activity, null, activity.getString(routeRes), bundle, requestCode);
    }

    public static void activityJump(Fragment fragment, int routeRes) {
        activityJump(fragment, routeRes, null, NO_REQUEST);
    }

    public static void activityJump(Fragment fragment, int routeRes, Bundle bundle, int requestCode) {
        if (fragment != null && fragment.getActivity() != null)
            jump(fragment.getActivity(), fragment, fragment.getString(routeRes), bundle, requestCode);
    }

    public static void activityJump(Context context, String url) {
        activityJump(context, url, null);
    }

    public static void activityJump(Context context, String url, Bundle bundle) {
        if (context != null)
            jump(context, null, url, bundle, NO_REQUEST);
    }

    /** As above, for a result when the context is an Activity (requestCode >= 0). */
    public static void activityJump(Context context, String url, Bundle bundle, int requestCode) {
        if (context != null)
            jump(context, null, url, bundle, requestCode);
    }

    /**
     * The value of an extra (as text), else of the data URI's query parameter; with key null the
     * intent's data URL itself.
     */
    public static String getString(String key, Intent intent) {
        if (intent == null)
            return null;
        if (key == null)
            return intent.getDataString();
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(key)) {
            Object value = extras.get(key);
            return value == null ? null : String.valueOf(value);
        }
        Uri data = intent.getData();
        return data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
    }

    /** Extras for the web screen: its title, and a non-empty share value to hide its share button. */
    public static Bundle getToWebBundle(String title, String share) {
        Bundle bundle = new Bundle();
        bundle.putString(WEB_TITLE, title);
        bundle.putString(WEB_SHARE, share);
        return bundle;
    }

    private static void jump(Context context, Fragment fragment, String url, Bundle bundle, int requestCode) {
        if (TextUtils.isEmpty(url))
            return;
        Uri uri = Uri.parse(url.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
            intent.setClassName(context, WEB_ACTIVITY);
        else
            intent.setPackage(context.getPackageName());
        if (bundle != null)
            intent.putExtras(bundle);
        try {
            if (fragment != null) {
                if (requestCode >= 0)
                    fragment.startActivityForResult(intent, requestCode);
                else
                    fragment.startActivity(intent);
            } else if (context instanceof Activity) {
                if (requestCode >= 0)
                    ((Activity) context).startActivityForResult(intent, requestCode);
                else
                    context.startActivity(intent);
            } else {
                // Application context (e.g. a forced re-login): the screen needs a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // A route no screen declares (e.g. a link from the server): nothing opens.
            Log.w(TAG, "no screen for " + url, e);
        }
    }
}
