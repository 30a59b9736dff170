/*
 * Receives links in the app's custom scheme and forwards them, finishing itself after each intent.
 * The bare scheme opens the main screen, or brings the running task to the front. Any other link
 * has its leading scheme swapped for the default_scheme string and is routed through JumpUtils.
 * When the app is not running, the main screen opens first and the target follows 50 ms later. The
 * isAppRunning application tag decides which of these paths is taken.
 */
package com.pribevan.xsb_main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;

/**
 * 协议转发器
 */
public class UriOpenActivity extends BaseActivity<MainActivityPresenter> {
    public final static String UriOpenScheme_empty = "pribevan://";

    @Override
    public void initView(MainActivityPresenter presenter) {
        getData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links delivered to an existing instance take the same path as the first one.
        getData(intent);
    }

    private void getData(Intent intent) {
        try {

            String uriStr = intent.getDataString();
            XSBCoreApplication application = XSBCoreApplication.getInstance();

            boolean isAppRunning = false;
            if (application != null) {
                // The isAppRunning tag defaults to false; a missing application or a non-Boolean
                // tag also counts as not running.
                Object tag = application.getTag(R.id.isAppRunning, false);
                if (tag instanceof Boolean)
                    isAppRunning = (boolean) tag;
            }

            // Anything without the custom scheme prefix falls through to finish() with no
            // navigation.
            if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith("pribevan")) {
                if (uriStr.equals(UriOpenScheme_empty)) {//App首页
                    if (!isAppRunning) {//App未运行
                        JumpUtils.activityJump(this, R.string.main_activity_path);
                    } else {//app 在后台运行
                        Activity activity = AppManager.getAppManager().currentActivity();
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        if (activity != null && activityManager != null) {
                            // The task of the current activity is moved to the front instead of
                            // starting a new main screen; with no current activity nothing
                            // happens.
                            activityManager.moveTaskToFront(activity.getTaskId(), 1);
                        }
                    }
                } else {
                    //替换scheme 为default_scheme
                    String targetUri = uriStr.replaceFirst("pribevan", getString(R.string.default_scheme));
                    if (isAppRunning) {//AppRunning
                        JumpUtils.activityJump(this, targetUri);
                    } else {//APP 未启动
                        /**
                         * 先打开首页 再延迟跳转目标页
                         */
                        JumpUtils.activityJump(this, R.string.main_activity_path);
                        // The 50 ms delay lets the main screen start before the target is opened
                        // on top of it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JumpUtils.activityJump(UriOpenActivity.this, targetUri);
                            }
                        }, 50);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after every intent, including after an exception, so this activity never stays
        // on screen.
        finish();
    }
}
