package com.pribevan.xsb_main;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pribevan.xsb_main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final String SC_DEBUG_URL = "https://sa.example/sa?project=appTest";
  public static final String SC_RELEASE_URL = "https://sa.example/sa?project=appProd";
  public static final String URL_SCHEME = "pribevan";//路由scheme

  public static final long WM_APP_ID = 14;
  public static final String WM_APP_KEY = "YOUR_WM_APP_KEY";
  public static final String WM_APP_URL = "https://ta.example/c";

  public static final String TAB_MAP_JSON="{\"新闻\":\"news\",\"直播\":\"live\",\"服务\":\"service\",\"活动\":\"activity\",\"我的\":\"mine\"}";
  public static final int CONFIG_VERSION = 1;


}
