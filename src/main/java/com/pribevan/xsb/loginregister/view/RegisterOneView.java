package com.pribevan.xsb.loginregister.view;

import com.pribevan.mvp.view.IBaseView;

/**
 * Register step 1: the number passed the checks, go on to step 2.
 */
public interface RegisterOneView extends IBaseView {
    void showNextPage(String phone);
}
