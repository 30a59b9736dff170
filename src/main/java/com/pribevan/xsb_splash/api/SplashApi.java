/*
 * Declares the splash request, whose answer wraps a SplashResponse in RT.
 */
package com.pribevan.xsb_splash.api;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_splash.response.SplashResponse;

/**
 * Splash requests (served through CreateTaskFactory.createService).
 */
public interface SplashApi {
    BaseTask<RT<SplashResponse>> getSplash();
}
