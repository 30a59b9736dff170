// Stand-in for the Sensors Data SDK's auto-track helper: logs the clicks and fragment events it is told of;
// nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class SensorsDataAutoTrackHelper {

    private static final String TAG = "SensorsData";

    /**
     * The real Sensors Data helper records an $AppClick event here; this stub only writes a debug
     * log line.
     */
    public static void trackViewOnClick(View view) {
        Log.d(TAG, "click " + (view == null ? "null" : view.getClass().getSimpleName() + "#" + view.getId()));
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        Log.d(TAG, "fragment view created " + name(fragment));
    }

    public static void trackFragmentResume(Object fragment) {
        Log.d(TAG, "fragment resume " + name(fragment));
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        Log.d(TAG, "fragment hidden=" + hidden + " " + name(fragment));
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        Log.d(TAG, "fragment visible=" + isVisibleToUser + " " + name(fragment));
    }

    private static String name(Object fragment) {
        return fragment == null ? "null" : fragment.getClass().getName();
    }
}
