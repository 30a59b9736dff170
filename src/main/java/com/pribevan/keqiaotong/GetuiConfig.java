package com.pribevan.keqiaotong;

// Permission name used by the Getui push service
public final class GetuiConfig {
  /**
   * Suffix equals BuildConfig.APPLICATION_ID; keep the two in step.
   */
  public static final class Permission {
    public static final String servicePermission = "getui.permission.GetuiService.com.pribevan.keqiaotong";
  }
}
