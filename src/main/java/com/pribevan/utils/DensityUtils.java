/*
 * Reads the resources' display metrics for screen sizes in pixels and for dp-to-px conversion.
 */
package com.pribevan.utils;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class DensityUtils {

    /**
     * Multiplies by density and rounds. For example, 10 dp at density 2.75 is 27.5, which becomes
     * 28 px.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
