package com.xsb.notification;

import android.content.Context;

/**
 * Receives what the push service delivers: the client id once registered, and message payloads.
 * Both are called on the main thread.
 */
public interface PushMessageListener {
    void onReceiveMessageData(Context context, String message);

    void onReceiveClientId(Context context, String clientId);
}
