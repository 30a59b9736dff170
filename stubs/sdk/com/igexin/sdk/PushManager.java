// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push server here. The client id is a UUID made
// once per process; it and any message are delivered to the app's receiving service by starting that service with
// the extras "action" ("client_id" / "message") and "data".
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private volatile Class<? extends Service> receiverService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** Registers the app's receiving service and delivers the client id to it. */
    public void initialize(Context context, Class<? extends Service> receiverService) {
        this.receiverService = receiverService;
        deliver(context, "client_id", clientId);
    }

    /** The push server's side of this stand-in: delivers a message payload to the receiving service. */
    public void sendMessage(Context context, String payload) {
        deliver(context, "message", payload);
    }

    private void deliver(Context context, String action, String data) {
        Class<? extends Service> service = receiverService;
        if (service == null) {
            Log.w(TAG, "no receiving service registered; dropped " + action);
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(app, service);
        intent.putExtra("action", action);
        intent.putExtra("data", data);
        app.startService(intent);
        Log.d(TAG, "delivered " + action + ": " + data);
    }
}
