package com.pribevan.xsb_statistics;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records analytics events. Plain stand-in: each event, with the channel, device id and signed-in
 * user it belongs to, is written to the log (tag "Statistics"); nothing goes over the network.
 */
public class StatisticsManager {
    static final String TAG = "Statistics";
    private static String userId;

    public static void track(StatisticsEvent event) {
        if (event == null) return;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("event", event.name);
        record.put("code", event.eventCode);
        record.put("type", event.type);
        record.put("page", event.page);
        record.put("params", event.params);
        record.put("channel", StatisticsHelper.channel);
        record.put("deviceId", StatisticsHelper.deviceId);
        record.put("userId", userId);
        Log.i(TAG, JSON.toJSONString(record));
    }

    /**
     * The signed-in user that later events belong to.
     */
    public static void setUser(String id, String name) {
        userId = id;
        Log.i(TAG, "user " + id + " " + name);
    }
}
