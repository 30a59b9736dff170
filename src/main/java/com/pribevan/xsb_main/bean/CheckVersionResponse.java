package com.pribevan.xsb_main.bean;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

/**
 * The latest published version of the app.
 */
public class CheckVersionResponse extends BaseResponse {
    public VersionBean latest;

    public static class VersionBean {
        public int version_code;
        public String version;
        public boolean force_upgraded;
        /**
         * What is new (HTML).
         */
        public String remark;
        /**
         * The APK's URL.
         */
        public String pkg_url;
    }
}
