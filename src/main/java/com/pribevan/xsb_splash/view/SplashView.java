package com.pribevan.xsb_splash.view;

import com.pribevan.mvp.view.IBaseView;

/**
 * What SplashPresenter drives on the splash screen.
 */
public interface SplashView extends IBaseView {
    /**
     * @param millisUntilFinished time left before the splash goes on to the main screen
     */
    void setCountDown(long millisUntilFinished);

    void hideLaunch(float alpha, boolean needAnim);

    /**
     * Loads the start page's image.
     */
    void loadADImage();

    void showCountDownTimer(boolean show);

    void showSplash(float alpha);

    void hideSplash(float alpha, boolean needAnim);
}
