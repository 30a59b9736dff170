package com.pribevan.xsb.loginregister.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb.loginregister.R;
import com.pribevan.xsb.loginregister.api.AccountApi;

/**
 * Loads the user agreement; the result comes back with request code 1.
 */
public class UserProtocolPresenter extends IBasePresenter<IBaseView> {

    public void agreement() {
        v.showProgressDialog(v.getMyContext().getString(R.string.xsb_view_loading_string));
        getHttpData(AccountApi.getService().getAgreement(), 1);
    }
}
