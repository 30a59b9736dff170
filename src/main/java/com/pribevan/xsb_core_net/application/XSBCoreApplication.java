package com.pribevan.xsb_core_net.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.mvp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Application base: the signed-in account and session (kept in the package-named preferences
 * under "account_id" and "session_id"), the server address, app-wide tags and the hook that sees
 * every response.
 */
public abstract class XSBCoreApplication extends Application {
    private static final String KEY_ACCOUNT = "account_id";
    private static final String KEY_SESSION = "session_id";
    public static final int ENVIRONMENT_SWITCHED = 10001;
    private static XSBCoreApplication instance;
    private final Map<Integer, Object> tags = new HashMap<>();

    public static XSBCoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    private SharedPreferences preferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public Account getAccount() {
        return JSON.parseObject(preferences().getString(KEY_ACCOUNT, null), Account.class);
    }

    public void setAccount(Account account) {
        preferences().edit().putString(KEY_ACCOUNT, account == null ? null : JSON.toJSONString(account)).apply();
    }

    public void clearAccount() {
        preferences().edit().remove(KEY_ACCOUNT).apply();
    }

    public Session getSessionId() {
        return JSON.parseObject(preferences().getString(KEY_SESSION, null), Session.class);
    }

    public void setSessionId(Session session) {
        preferences().edit().putString(KEY_SESSION, session == null ? null : JSON.toJSONString(session)).apply();
    }

    public void clearSessionId() {
        preferences().edit().remove(KEY_SESSION).apply();
    }

    /** Signed in: an account with a phone or a third-party login, not the guest the server gives out. */
    public boolean isLogin() {
        Account account = getAccount();
        return account != null && account.id != null && !account.id.equals("-1") && getSessionId() != null;
    }

    /** The app's tenant on the news platform, sent with uploads and to web pages. */
    public String getTENANT_ID() {
        return getString(R.string.xsb_tenant_id);
    }

    /**
     * App-wide actions by code. 10001: the server environment was switched, so the stored account
     * and session (which belong to the old server) are dropped.
     */
    public void doSomething(int what) {
        if (what == ENVIRONMENT_SWITCHED) {
            clearAccount();
            clearSessionId();
        }
    }

    /** Where the API lives, e.g. http://host/api/ */
    public abstract String getBaseUrl();

    /** Sends the push client id to the server. */
    public void bindPushClientId() {
    }

    /**
     * Sees every response before its callback; returning true stops the callback. Success:
     * result[0] is the payload; failure: result is {msg, code}.
     */
    public <V> boolean isInterceptResponse(BaseTask task, V data, int what, boolean isCorrect, Object... result) {
        return false;
    }


    public Object getTag(int key, Object defaultValue) {
        Object value = tags.get(key);
        return value == null ? defaultValue : value;
    }

    public void setTag(int key, Object value) {
        tags.put(key, value);
    }

    public void clearTag() {
        tags.clear();
    }
}
