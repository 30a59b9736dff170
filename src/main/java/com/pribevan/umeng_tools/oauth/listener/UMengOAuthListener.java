package com.pribevan.umeng_tools.oauth.listener;

import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.oauth.bean.UMengOAuthUserInfo;

/**
 * The outcome of a third-party authorization, on the main thread.
 */
public interface UMengOAuthListener {
    void onStart(PlatformType platformType);

    void onComplete(PlatformType platformType, UMengOAuthUserInfo data);

    void onError(PlatformType platformType, String message);

    void onCancel(PlatformType platformType);

    /** The platform has no sign-in (a share-only target such as QQ空间). */
    void onNotSupported(PlatformType platformType, String message);

    void onPermissionDenied(PlatformType platformType, String... permissions);
}
