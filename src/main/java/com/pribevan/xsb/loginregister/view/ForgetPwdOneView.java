package com.pribevan.xsb.loginregister.view;

import com.pribevan.mvp.view.IBaseView;

/**
 * Forgot password step 1: the number passed the checks, go on to step 2.
 */
public interface ForgetPwdOneView extends IBaseView {
    void showNextPage(String phone);
}
