// Stand-in for the Bianfeng account SDK (com.bianfeng.woa.WoaSdk): accounts (phone, uid, password) are kept in
// memory for the life of the process; an account's uid is its phone number. SMS codes are "sent" by logging them.
// Listeners are called on the main thread.
package com.bianfeng.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WoaSdk {

    private static final String TAG = "WoaSdk";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static class Account {
        final String phone;
        final String uid;
        volatile String password;

        Account(String phone, String uid, String password) {
            this.phone = phone;
            this.uid = uid;
            this.password = password;
        }
    }

    /** A registration waiting for its SMS code. */
    private static class Pending {
        final String phone;
        final String password;
        final String code;

        Pending(String phone, String password, String code) {
            this.phone = phone;
            this.password = password;
            this.code = code;
        }
    }

    /** by phone */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** by uid */
    private static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();
    /** last code sent, by phone */
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static volatile TokenInfo tokenInfo = new TokenInfo(null);

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void checkAccountExist(Context context, final String phone, final OnCheckAccountExistListener listener) {
        final Account account = phone == null ? null : ACCOUNTS.get(phone);
        post(() -> listener.onSuccess(account != null, account == null ? null : account.uid));
    }

    /** Sends a registration code to phone; the listener gets the uid that registration will use. */
    public static void getSmsCaptcha(Context context, final String phone, String password, final OnGetSmsCaptchaListener listener) {
        if (phone == null || phone.isEmpty()) {
            post(() -> listener.onFailure(1001, "手机号不能为空"));
            return;
        }
        if (ACCOUNTS.containsKey(phone)) {
            post(() -> listener.onFailure(1002, "该手机号已注册"));
            return;
        }
        final String uid = phone;
        PENDING.put(uid, new Pending(phone, password, sendCode(phone)));
        post(() -> listener.onSuccess(uid));
    }

    /** Creates the account when captcha is the code last sent for uid; signs it in. */
    public static void registerBySmsCaptcha(Context context, final String uid, String captcha, final OnRegisterBySmsListener listener) {
        final Pending pending = uid == null ? null : PENDING.get(uid);
        if (pending == null) {
            post(() -> listener.onFailure(1003, "请先获取验证码"));
            return;
        }
        if (captcha == null || !captcha.equals(pending.code)) {
            post(() -> listener.onFailure(1004, "验证码错误"));
            return;
        }
        if (ACCOUNTS.putIfAbsent(pending.phone, new Account(pending.phone, uid, pending.password)) != null) {
            post(() -> listener.onFailure(1002, "该手机号已注册"));
            return;
        }
        PENDING.remove(uid);
        tokenInfo = new TokenInfo(newSessionId());
        Log.i(TAG, "registered " + uid);
        post(() -> listener.onSuccess(uid));
    }

    public static void login(Context context, final String uid, String password, final OnLoginListener listener) {
        Account account = byUid(uid);
        if (account == null) {
            post(() -> listener.onFailure(1005, "账号不存在"));
            return;
        }
        if (password == null || !password.equals(account.password)) {
            post(() -> listener.onFailure(1006, "密码错误"));
            return;
        }
        final String sessionId = newSessionId();
        tokenInfo = new TokenInfo(sessionId);
        post(() -> listener.onSuccess(sessionId, uid, ""));
    }

    public static void resetPassword(Context context, String phone, String uid, String password, final OnResetPasswordListener listener) {
        Account account = phone == null ? null : ACCOUNTS.get(phone);
        if (account == null || !account.uid.equals(uid)) {
            post(() -> listener.onFailure(1005, "账号不存在"));
            return;
        }
        if (password == null || password.isEmpty()) {
            post(() -> listener.onFailure(1007, "密码不能为空"));
            return;
        }
        account.password = password;
        post(listener::onSuccess);
    }

    /** The session of the last sign-in or registration. */
    public static TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    /** This stand-in's own inspection: the last registration code "sent" to phone, or null. */
    public static String getLastSmsCode(String phone) {
        return phone == null ? null : LAST_CODES.get(phone);
    }

    private static Account byUid(String uid) {
        if (uid == null) {
            return null;
        }
        for (Account a : ACCOUNTS.values()) {
            if (uid.equals(a.uid)) {
                return a;
            }
        }
        return null;
    }

    private static String sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        LAST_CODES.put(phone, code);
        Log.i(TAG, "SMS to " + phone + ": verification code " + code);
        return code;
    }

    private static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
