package com.pribevan.xsb_statistics;

import android.content.Context;

/**
 * What the statistics part needs from the application: the analytics settings and a Context.
 */
public interface StatisticsProvider {
    String getWMAppKey();

    String getWMAppUrl();

    String getScDebugUrl();

    String getScReleaseUrl();

    long getWMAppId();

    Context getApplicationContext();
}
