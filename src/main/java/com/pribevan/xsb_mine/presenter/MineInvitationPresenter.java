package com.pribevan.xsb_mine.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_mine.api.MineApi;

/**
 * The profile's request: whether the user may still fill in an invitation code (code 10).
 */
public class MineInvitationPresenter extends IBasePresenter<IBaseView> {

    public void getInvitationSwitch() {
        getHttpData(MineApi.getService().getInvitationSwitch(), 10);
    }
}
