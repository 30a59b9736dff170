/*
 * Reply-to-a-comment form that reuses the comment form. The article card is hidden, initView(true)
 * adds parent_id from the intent to the request, and the hint names the user being replied to, or
 * reads "回复:" when no name is given.
 */
package com.pribevan.xsb_news.activity;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.BindView;

import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.presenter.NewsCommentPresenter;

/**
 * 点击评论跳转到对该评论回复(留言、评论回复)
 */
public class NewsReplyCommentActivity extends NewsReplyNewsDetailActivity {
    @BindView(R2.id.cv_card)
    CardView cv_card;

    @Override
    public void initView(NewsCommentPresenter presenter) {
        ViewUtils.setVisibility(cv_card, View.GONE);
        initView(true);
        String userName = JumpUtils.getString("userName", getIntent());
        et_content.setHint("回复" + (userName == null ? "" : userName) + ":");
    }

    @MvpNetResult(netRequestCode = 1)
    @Override
    public void commentSuccess(BaseResponse response) {
        super.commentSuccess(response);
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    @Override
    public void commentFail(String msg, int code) {
        super.commentFail(msg, code);
    }

    @Override
    public void showSuccessMsg() {
        ToastUtils.show(this, "回复成功");
    }
}
