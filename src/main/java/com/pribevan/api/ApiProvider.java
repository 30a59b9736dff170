/*
 * Creates the NewsApi service through CreateTaskFactory on the first synchronized call, then
 * returns that same instance.
 */
package com.pribevan.api;

import com.pribevan.xsb_core_net.factory.CreateTaskFactory;

/**
 * Holds the one news service (NewsApi).
 */
public class ApiProvider {
    private static NewsApi newsApi;

    public static synchronized NewsApi getNewsApi() {
        if (newsApi == null) {
            newsApi = CreateTaskFactory.createService(NewsApi.class);
        }
        return newsApi;
    }
}
