package com.pribevan.xsb_statistics;

import android.util.Log;

/**
 * Sets up statistics once at start-up. Plain stand-in for the analytics SDKs: it keeps the
 * settings that every event carries (channel, device id) and sends nothing anywhere.
 */
public class StatisticsHelper {
    static StatisticsProvider provider;
    static String channel;
    static String deviceId;

    /**
     * @param provider the application, which holds the analytics settings
     * @param channel  the install channel
     * @param deviceId this device's id
     * @param debug    true: the debug server url would be used, else the release one
     */
    public static void init(StatisticsProvider provider, String channel, String deviceId, boolean debug) {
        StatisticsHelper.provider = provider;
        StatisticsHelper.channel = channel;
        StatisticsHelper.deviceId = deviceId;
        Log.i(StatisticsManager.TAG, "init channel=" + channel + " deviceId=" + deviceId + " appKey="
                + provider.getWMAppKey() + " url=" + (debug ? provider.getScDebugUrl() : provider.getScReleaseUrl()));
    }
}
