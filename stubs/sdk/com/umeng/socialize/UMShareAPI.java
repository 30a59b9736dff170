// Stand-in for the UMeng share/OAuth SDK: no platform app is contacted. getPlatformInfo authorizes at once
// and answers, on the main thread, with a fixed user of the chosen platform (its ids derived from the
// platform's name). release() drops the answers not yet delivered.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action code of a user-info request. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                String key = platform.name().toLowerCase(Locale.ROOT);
                Map<String, String> data = new HashMap<>();
                data.put("uid", key + "_uid_10001");
                if (platform != SHARE_MEDIA.SINA) {
                    data.put("unionid", key + "_union_10001");
                }
                data.put("name", key + "用户");
                data.put("iconurl", "http://127.0.0.1:18089/files/avatar_" + key + ".png");
                data.put("accessToken", key + "_token_" + System.currentTimeMillis());
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        };
        pending.add(answer);
        mainHandler.post(answer);
    }

    /** Whether the platform's app is installed: here every platform counts as installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** The result of a platform app's sign-in screen; none is opened here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        for (Runnable r : pending) {
            mainHandler.removeCallbacks(r);
        }
        pending.clear();
    }
}
