package com.pribevan.utils;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /** The colour with its alpha scaled by alphaPercent (0 transparent .. 1 as it is). */
    public static int blend(int color, float alphaPercent) {
        float percent = Math.max(0f, Math.min(1f, alphaPercent));
        int alpha = Math.round(Color.alpha(color) * percent);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
