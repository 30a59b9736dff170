package com.pribevan.xsb.loginregister.view;

import com.pribevan.mvp.view.IBaseView;

/**
 * The login screen; LoginPresenter needs only the progress dialog and the Context of IBaseView.
 */
public interface LoginView extends IBaseView {
}
