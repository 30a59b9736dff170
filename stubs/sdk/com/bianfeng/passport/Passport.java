// Stand-in for the Bianfeng passport SDK (com.bianfeng.passport.Passport): issues SMS codes (logged, not sent) and
// checks them, in memory. The uid it reports is the phone number, as the account SDK (WoaSdk) uses it. Listeners are
// called on the main thread.
package com.bianfeng.passport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Passport {

    private static final String TAG = "Passport";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** last code sent, by phone */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void getSmsCaptcha(Context context, final OnGetSmsCaptchaListener listener, final String phone) {
        if (phone == null || phone.isEmpty()) {
            post(() -> listener.onFailure(1001, "手机号不能为空"));
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        Log.i(TAG, "SMS to " + phone + ": verification code " + code);
        post(() -> listener.onSuccess(phone));
    }

    /** Succeeds when code is the one last sent to phone; the code is then used up. */
    public static void validateSmsCaptch(Context context, final OnValidateSmsCaptchListener listener, String phone, String code) {
        String sent = phone == null ? null : CODES.get(phone);
        if (sent == null) {
            post(() -> listener.onFailure(1003, "请先获取验证码"));
            return;
        }
        if (code == null || !code.equals(sent)) {
            post(() -> listener.onFailure(1004, "验证码错误"));
            return;
        }
        CODES.remove(phone, sent);
        post(listener::onSuccess);
    }

    /** This stand-in's own inspection: the last code "sent" to phone and not yet used, or null. */
    public static String getLastSmsCode(String phone) {
        return phone == null ? null : CODES.get(phone);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
