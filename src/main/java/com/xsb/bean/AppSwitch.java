package com.xsb.bean;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

/**
 * The app's function switches (yqhyxz: invite friends).
 */
public class AppSwitch extends BaseResponse {
    public AppFeature app_feature;

    public static class AppFeature {
        public boolean yqhyxz;
    }
}
