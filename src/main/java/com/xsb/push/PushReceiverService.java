/*
 * onStartCommand posts each intent to the main looper. There, deliver reads the action and data
 * extras and calls the matching method on the listener from PushRegistrar's config, and then the
 * service stops for that start id. Intents with no config, no listener or an unknown action are
 * dropped.
 */
package com.xsb.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.xsb.notification.PushMessageListener;

/**
 * Receives what the push service sends: extra "action" ("client_id" or "message") and extra "data".
 * Each start hands the data to the PushConfig listener on the main thread, then stops.
 */
public class PushReceiverService extends Service {
    private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_DATA = "data";
    private static final String ACTION_CLIENT_ID = "client_id";
    private static final String ACTION_MESSAGE = "message";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Posting defers delivery to a later turn of the main looper, so onStartCommand returns at
        // once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(intent);
                // stopSelf with this start id stops the service only if no later start has
                // arrived, so overlapping starts each still get delivered.
                stopSelf(startId);
            }
        });
        // With NOT_STICKY, a killed process does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    private void deliver(Intent intent) {
        PushConfig config = PushRegistrar.getConfig();
        if (intent == null || config == null || config.listener == null) return;
        PushMessageListener listener = config.listener;
        String action = intent.getStringExtra(EXTRA_ACTION);
        String data = intent.getStringExtra(EXTRA_DATA);
        if (ACTION_CLIENT_ID.equals(action)) {
            listener.onReceiveClientId(getApplicationContext(), data);
        } else if (ACTION_MESSAGE.equals(action)) {
            listener.onReceiveMessageData(getApplicationContext(), data);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
