package com.xsb.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * Registers the app with the push service. The service delivers the client id and messages to
 * PushReceiverService, which hands them to the config's listener.
 */
public class PushRegistrar {
    private static PushConfig config;

    public static void init(Context context, PushConfig pushConfig) {
        config = pushConfig;
        PushManager.getInstance().initialize(context, PushReceiverService.class);
    }

    /**
     * The config given to init, or null before it.
     */
    public static PushConfig getConfig() {
        return config;
    }
}
