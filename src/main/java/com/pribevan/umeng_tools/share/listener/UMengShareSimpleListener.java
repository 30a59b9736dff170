package com.pribevan.umeng_tools.share.listener;

import com.pribevan.umeng_tools.common.PlatformType;

/**
 * The outcome of a share; every method does nothing unless overridden.
 */
public abstract class UMengShareSimpleListener {
    public void onResult(PlatformType platformType) {
    }

    public void onError(PlatformType platformType, String msg) {
    }

    public void onCancel(PlatformType platformType) {
    }
}
