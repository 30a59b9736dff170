package com.pribevan.keqiaotong;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.pribevan.keqiaotong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40100;
  public static final String VERSION_NAME = "4.1.0";
  public static final boolean DEBUG = false;
}
