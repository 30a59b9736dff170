/*
 * Fills the shared paged list with the user's signed-up activities. loadData asks MineApi's
 * getMyActivityList for the page after sortNumber under request code 0. The success handler passes
 * activity_list on to getListSuccess, and the failure handler passes the message and code to
 * getListFailed. The other overrides supply this list's title, row adapter and empty-state icon,
 * text and action.
 */
package com.pribevan.xsb_mine.activity;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.api.MineApi;
import com.pribevan.xsb_mine.request.MineListRequest;
import com.pribevan.xsb_mine.response.MineActivityResponse;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;

/**
 * The activities the user signed up for, a page at a time; a tap opens the activity.
 */
public class MineActivityActivity extends MineListActivity<IBasePresenter> {

    @Override
    public void initView(IBasePresenter presenter) {
        // The title bar may be absent, so the title is set only when there is one, before the base
        // setup runs.
        if (titleView != null) {
            titleView.setTitle(getString(R.string.xsb_mine_activity_title));
        }
        super.initView(presenter);
    }

    @Override
    protected int getEmptyIcon() {
        return R.mipmap.defaultpage_activity;
    }

    @Override
    protected int getEmptyTitleRes() {
        return R.string.xsb_mine_activity_empty;
    }

    @Override
    protected int getEmptyActionRes() {
        return R.string.xsb_mine_go_news;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return new NewsBeanListAdapter();
    }

    @Override
    protected void loadData(Long sortNumber) {
        // A null sortNumber asks for the first page, as MineListRequest describes.
        presenter.getHttpData(MineApi.getService().getMyActivityList(new MineListRequest(sortNumber)), 0);
    }

    @MvpNetResult
    public void getActivityListSuccess(MineActivityResponse response) {
        // The list goes to the base list as it arrived, without any check here.
        getListSuccess(response.activity_list);
    }

    @MvpNetResult(isSuccess = false)
    public void getActivityListFail(String error, int errorCode) {
        getListFailed(error, errorCode);
    }
}
