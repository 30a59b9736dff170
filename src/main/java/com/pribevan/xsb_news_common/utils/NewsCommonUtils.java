package com.pribevan.xsb_news_common.utils;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the news lists and detail pages.
 */
public class NewsCommonUtils {

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /** Sets the visibility when the view is there, and returns the view for chaining. */
    public static <T extends View> T setVisibility(T view, int visibility) {
        if (view != null) view.setVisibility(visibility);
        return view;
    }

    /** A publish time as "yyyy-MM-dd HH:mm"; 0 (unset) gives "". */
    public static String displayTimeByMS(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** A date as "yyyy-MM-dd"; 0 (unset) gives "". */
    public static String displayTimeByMS_YMD(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** A count for display: below 10000 as it is, else in 万 with one decimal (12345 -> "1.2万"). */
    public static String parserLongNum(long num) {
        if (num < 10000) return String.valueOf(Math.max(0, num));
        return String.format(Locale.CHINA, "%.1f万", num / 10000f);
    }

    private static String format(String pattern, long millis) {
        if (millis <= 0) return "";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
