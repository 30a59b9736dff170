// Stand-in for Tencent Bugly crash reporting: records and logs its set-up; nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static class UserStrategy {
        private final Context context;
        private boolean uploadProcess = true;
        private String appChannel;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        @Override
        public String toString() {
            return "uploadProcess=" + uploadProcess + ", appChannel=" + appChannel;
        }
    }

    /**
     * Bugly starts catching crashes here; this stub only logs the arguments and catches no crash.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i("CrashReport", "init appId=" + appId + ", debug=" + debug + (strategy == null ? "" : ", " + strategy));
    }
}
