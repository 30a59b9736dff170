package com.pribevan.xsb_splash.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_splash.bean.SplashBean;

import java.util.List;

/**
 * The start pages; the splash shows the first one.
 */
public class SplashResponse extends BaseResponse {
    public List<SplashBean> app_start_page_list;
}
