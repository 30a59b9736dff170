package com.pribevan.xsb_mine.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.api.MineApi;
import com.pribevan.xsb_mine.request.DeleteFavouriteRequest;
import com.pribevan.xsb_mine.request.MineListRequest;

/**
 * The favourites list: a page after sortNumber (null: the first) on code 0, a delete on code 1.
 */
public class MineFavouritePresenter extends IBasePresenter<IBaseView> {

    public void getMyFavouriteList(Long sortNumber) {
        getHttpData(MineApi.getService().getMyFavouriteList(new MineListRequest(sortNumber)), 0);
    }

    public void deleteMyFavourite(IBaseView view, String id) {
        CreateTaskFactory.createTask(view, MineApi.getService().deleteMyFavourite(new DeleteFavouriteRequest(id)), 1);
    }
}
