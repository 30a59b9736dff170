/*
 * Response carrying the app's function switches in app_feature, which getApp_feature returns as it
 * is.
 */
package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.bean.FunctionSwitcher;

public class FunctionSwitcherResponse extends BaseResponse {
    public FunctionSwitcher app_feature;

    public FunctionSwitcher getApp_feature() {
        return app_feature;
    }
}
