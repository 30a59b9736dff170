package com.pribevan.xsb.loginregister.view;

import com.pribevan.mvp.view.IBaseView;

/**
 * Register step 2: after the SMS code has been sent, the countdown runs and the code field takes
 * the focus.
 */
public interface RegisterTwoView extends IBaseView {
    void showCountDown();

    void focusAndOpenKeyBoard();
}
