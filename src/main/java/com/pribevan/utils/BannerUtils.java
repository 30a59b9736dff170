package com.pribevan.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Size of the news banner: as wide as it is laid out, and its height a fixed share of that width.
 */
public class BannerUtils {

    /** The height of a banner as wide as the screen, in px. */
    public static float getBannerHeight(Context context) {
        return DensityUtils.getScreenWidth(context) * ratio(context);
    }

    /**
     * Gives the pager (and the cover view laid over it, when there is one) the banner height for
     * the width the banner root leaves inside its padding.
     */
    public static void layoutBanner(View root, View cover, View pager) {
        if (root == null) return;
        Context context = root.getContext();
        int width = DensityUtils.getScreenWidth(context) - root.getPaddingLeft() - root.getPaddingRight();
        int height = Math.round(width * ratio(context));
        setHeight(pager, height);
        setHeight(cover, height);
    }

    private static float ratio(Context context) {
        return context.getResources().getFraction(com.pribevan.mvp.R.fraction.utils_banner_ratio, 1, 1);
    }

    private static void setHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
