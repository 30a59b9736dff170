/*
 * Shows the user's comments in the shared paged list and is the base that MineMessageActivity
 * builds on. initView reads the title through the getTitleRes hook, so a subclass changes the
 * title by overriding that method. loadData requests the page after sortNumber from
 * getMyCommentList under code 0. The result handlers forward comment_list, or the error, to the
 * base list's getListSuccess and getListFailed. NewsCommentAdapter draws the rows with the news
 * comment layout.
 */
package com.pribevan.xsb_mine.activity;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.api.MineApi;
import com.pribevan.xsb_mine.request.MineListRequest;
import com.pribevan.xsb_mine.response.MineCommentResponse;
import com.pribevan.xsb_news_common.adapter.NewsCommentAdapter;

/**
 * The comments the user wrote, newest first, a page at a time. MineMessageActivity shows its
 * messages in the same list with its own title, empty state and request.
 */
public class MineCommentActivity extends MineListActivity<IBasePresenter> {

    @Override
    public void initView(IBasePresenter presenter) {
        if (titleView != null) {
            // Read through the getTitleRes hook, so any state a subclass's override depends on
            // must be set before super.initView is called, as MineMessageActivity does with its
            // type.
            titleView.setTitle(getString(getTitleRes()));
        }
        super.initView(presenter);
    }

    protected int getTitleRes() {
        return R.string.xsb_mine_comment_title;
    }

    @Override
    protected int getEmptyIcon() {
        return R.mipmap.defaultpage_comment;
    }

    @Override
    protected int getEmptyTitleRes() {
        return R.string.xsb_mine_comment_empty;
    }

    @Override
    protected int getEmptyActionRes() {
        return R.string.xsb_mine_go_news;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return new NewsCommentAdapter(R.layout.news_item_news_comment);
    }

    @Override
    protected void loadData(Long sortNumber) {
        // Request code 0. MineMessageActivity replaces this call with its message request, and
        // that request's response type is the same, so these handlers serve both.
        presenter.getHttpData(MineApi.getService().getMyCommentList(new MineListRequest(sortNumber)), 0);
    }

    @MvpNetResult
    public void getCommentListSuccess(MineCommentResponse response) {
        getListSuccess(response.comment_list);
    }

    @MvpNetResult(isSuccess = false)
    public void getCommentListFail(String error, int errorCode) {
        getListFailed(error, errorCode);
    }
}
