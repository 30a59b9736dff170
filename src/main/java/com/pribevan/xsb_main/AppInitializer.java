/*
 * Groups the app's start-up helpers: a manifest meta-data reader, crash reporting set up with a
 * channel, statistics plus push registration, and SDK setup run on a background thread. Crash
 * reporting calls getProcessName, which reads the /proc entry for the current pid, to tell whether
 * the running process is the main one. The helpers share no state, and each takes the context it
 * needs.
 */
package com.pribevan.xsb_main;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bianfeng.passport.Passport;
import com.bianfeng.woa.WoaSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.xsb.notification.PushMessageListener;
import com.xsb.push.PushConfig;
import com.xsb.push.PushRegistrar;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.xsb_core_net.config.MyDeviceInfo;
import com.pribevan.xsb_splash.activity.SplashActivity;
import com.pribevan.xsb_statistics.StatisticsHelper;
import com.pribevan.xsb_statistics.StatisticsProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * app 初始化
 */
public class AppInitializer {
    /**
     * 解析AndroidManifest.xml中配置的Meta信息
     *
     * @param context 上下文
     * @param key     key
     * @return Meta-data
     */
    public static String getMetaDataValue(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        String value = null;
        try {
            // GET_META_DATA is required for appInfo.metaData to be filled. An absent key yields an
            // empty string, while any thrown exception, such as from a null metaData bundle, is
            // printed and leaves null, so callers may get either.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(key);
            if (obj == null) {
                value = "";
            } else if (obj instanceof String) {
                value = (String) obj;
            } else if (obj instanceof Integer) {
                value = String.valueOf(obj);
            } else {
                value = obj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }



    /**
     * Bugly缺陷收集
     */
    public static void initCrashReport(Context context,String channel){
        Context appContext=context.getApplicationContext();
        String packageName = appContext.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // Only the main process, whose name equals the package name, uploads crash reports; if the
        // name could not be read (null), uploading stays on as well.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppChannel(channel);
        CrashReport.initCrashReport(appContext,XSBApplication.BUGLY_APP_ID,true,strategy);
    }

    /**
     * 推送初始化
     * @param application
     * @param notify 推送监听
     * @param channel 渠道
     */
    public static void initPush(StatisticsProvider application, PushMessageListener notify,String channel) {
        // Statistics are set up before push registration, with the same channel and the device id.
        StatisticsHelper.init(application,channel, MyDeviceInfo.getDeviceId(),false);//统计
        Set<String> intercepts=new HashSet<>();
        intercepts.add(SplashActivity.class.getCanonicalName());
        PushConfig pushConfig= new PushConfig.PushConfigBuilder().setSmallIcon(R.mipmap.app_logo)
                .setLargeIcon(R.mipmap.app_logo).setListener(notify).setInterceptActivities(intercepts).build();
        PushRegistrar.init(application.getApplicationContext(),pushConfig);
    }

    public static void initThirdPartySdks(final Application context) {
        // The SDKs start on a new thread that is never joined, so they may not be ready when the
        // caller's onCreate returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UMengToolsInit.initUMengTools(context, BuildConfig.DEBUG);
                WoaSdk.init(context);
                Passport.init(context);
            }
        }).start();

    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-terminated arguments and no newline, so readLine returns all of
            // it, and trim, which drops characters up to U+0020, strips the trailing NUL.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading failed; the finally block closes the reader on both paths.
        return null;
    }
}
