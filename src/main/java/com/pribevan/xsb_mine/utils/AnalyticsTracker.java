package com.pribevan.xsb_mine.utils;

import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

import java.util.Map;

/**
 * Sends the mine part's analytics events. A map names the event with "se_name", "event_code",
 * "ce_name" and "page_type"; its other keys go along as the event's properties.
 */
public class AnalyticsTracker {

    /** The user opened (or came back to) the page. */
    public static void trackPageStart(Map<String, String> params) {
        StatisticsManager.track(toEvent(params).put("stay_start", System.currentTimeMillis()));
    }

    /** The user left the page: how long (ms) it stayed since startMillis. */
    public static void trackPageStay(Map<String, String> params, long startMillis) {
        StatisticsManager.track(toEvent(params).put("stay_time", System.currentTimeMillis() - startMillis));
    }

    public static void trackEvent(Map<String, String> params) {
        StatisticsManager.track(toEvent(params));
    }

    public static void track(Map<String, String> params) {
        trackEvent(params);
    }

    private static StatisticsEvent toEvent(Map<String, String> params) {
        return StatisticsEvent.fromMap(params, "event_code", "ce_name");
    }
}
