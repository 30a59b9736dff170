package com.pribevan.mvp.presenter;

import com.core.network.BaseTask;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;

/**
 * Presenter base. {@code v} is the screen; ClassUtils.getPresenter sets it for presenters made
 * with the no-argument constructor.
 */
public class IBasePresenter<V extends IBaseView> {
    public V v;

    public IBasePresenter() {
    }

    public IBasePresenter(V view) {
        this.v = view;
    }

    /**
     * Runs the request; its results reach the view's @MvpNetResult methods with this code.
     * The extra objects, if any, are handed to a success callback after the payload.
     */
    public void getHttpData(BaseTask task, int netRequestCode, Object... extras) {
        CreateTaskFactory.createTask(v, task, netRequestCode, extras);
    }

    public void onDestroy() {
    }
}
