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
        StatisticsEvent event = StatisticsEvent.create(params.get("se_name"), params.get("sm_event_code"),
                params.get("ce_event_code"), params.get("page_type"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            switch (entry.getKey()) {
                case "se_name":
                case "sm_event_code":
                case "ce_event_code":
                case "page_type":
                    break;
                default:
                    event.put(entry.getKey(), entry.getValue());
            }
        }
        StatisticsManager.track(event);
    }
}
