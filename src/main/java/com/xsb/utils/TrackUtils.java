package com.xsb.utils;

import com.pribevan.xsb_statistics.StatisticsEvent;
import com.pribevan.xsb_statistics.StatisticsManager;

import java.util.Map;

/**
 * Sends the member centre's analytics events. A map names the event with "se_name",
 * "sm_event_code", "ce_event_code" and "page_type"; its other keys go along as properties.
 */
public class TrackUtils {

    public static void trackEvent(Map<String, String> params) {
        StatisticsManager.track(StatisticsEvent.fromMap(params, "sm_event_code", "ce_event_code"));
    }
}
