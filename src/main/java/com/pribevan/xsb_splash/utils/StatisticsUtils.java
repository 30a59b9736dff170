/*
 * Builds splash analytics events from a name, code, type and page, and passes them to
 * StatisticsManager.track, which ignores null events.
 */
package com.pribevan.xsb_splash.utils;

import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

/**
 * Splash analytics events.
 */
public class StatisticsUtils {

    public static StatisticsEvent getBuilder(String seName, String eventCode, String ceName, String pageType) {
        return StatisticsEvent.create(seName, eventCode, ceName, pageType);
    }

    public static void onEvent(StatisticsEvent builder) {
        StatisticsManager.track(builder);
    }
}
