package com.pribevan.xsb_service.utils;

import com.pribevan.utils.ViewUtils;
import com.pribevan.xsb_statistics.StatisticsEvent;

/**
 * Service page analytics events.
 */
public class StatisticsUtils {

    public static StatisticsEvent getBuilder(String seName, String eventCode, String ceName, String pageType) {
        return ViewUtils.buildEvent(seName, eventCode, ceName, pageType);
    }

    public static void onEvent(StatisticsEvent builder) {
        ViewUtils.trackEvent(builder);
    }

    /** The page shows: its stay begins. */
    public static void onPageStart(StatisticsEvent builder) {
        ViewUtils.trackStart(builder);
    }

    /** The page hides: the stay since start goes out. */
    public static void onPageEnd(StatisticsEvent builder, long start) {
        ViewUtils.trackEnd(builder, start);
    }
}
