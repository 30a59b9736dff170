package com.pribevan.xsb_local.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_local.api.LocalApi;

/**
 * The city chooser: the cities on code 1, with the loading shown meanwhile.
 */
public class LocalChangeCityPresenter extends IBasePresenter<IBaseView> {
    private static final String LOADING = "正在加载";

    public void getOtherCity() {
        v.showProgressDialog(LOADING);
        getHttpData(LocalApi.getService().getOtherCity(), 1);
    }
}
