package com.pribevan.xsb_mine.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_mine.api.MineApi;

/**
 * The mine page's requests. Results: code 1 the account details, code 2 the function switches.
 */
public class MineInfoPresenter extends IBasePresenter<IBaseView> {

    public void getMyAccountDetails() {
        getHttpData(MineApi.getService().getMyAccountDetails(), 1);
    }

    public void getFunctionSwitchers() {
        getHttpData(MineApi.getService().getAppFeatures(), 2);
    }
}
