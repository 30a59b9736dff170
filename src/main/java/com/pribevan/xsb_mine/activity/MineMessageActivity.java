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
 * The message centre: the messages of extra "type" (1 replies to the user's comments, 2 dynamic
 * messages), newest first. Opening it marks them read on the server.
 */
public class MineMessageActivity extends MineListActivity<IBasePresenter> {
    private int mType;

    @Override
    public void initView(IBasePresenter presenter) {
        mType = getIntent().getIntExtra("type", 1);
        if (titleView != null) {
            titleView.setTitle(getString(R.string.xsb_mine_message_title));
        }
        super.initView(presenter);
    }

    @Override
    protected int getEmptyIcon() {
        return R.mipmap.defaultpage_message;
    }

    @Override
    protected int getEmptyTitleRes() {
        return R.string.xsb_mine_message_empty;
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
        presenter.getHttpData(MineApi.getService().getMyMessageList(new MineListRequest(sortNumber, mType)), 0);
    }

    @MvpNetResult
    public void getMessageListSuccess(MineCommentResponse response) {
        getListSuccess(response.comment_list);
    }

    @MvpNetResult(isSuccess = false)
    public void getMessageListFail(String error, int errorCode) {
        getListFailed(error, errorCode);
    }
}
