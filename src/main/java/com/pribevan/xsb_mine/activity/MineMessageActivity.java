package com.pribevan.xsb_mine.activity;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.api.MineApi;
import com.pribevan.xsb_mine.request.MineListRequest;

/**
 * The message centre: the messages of extra "type" (1 replies to the user's comments, 2 dynamic
 * messages), newest first. Opening it marks them read on the server. The rows, the replies and the
 * empty state's action are those of the comment list.
 */
public class MineMessageActivity extends MineCommentActivity {
    private int mType;

    @Override
    public void initView(IBasePresenter presenter) {
        mType = getIntent().getIntExtra("type", 1);
        super.initView(presenter);
    }

    @Override
    protected int getTitleRes() {
        return R.string.xsb_mine_message_title;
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
    protected void loadData(Long sortNumber) {
        presenter.getHttpData(MineApi.getService().getMyMessageList(new MineListRequest(sortNumber, mType)), 0);
    }
}
