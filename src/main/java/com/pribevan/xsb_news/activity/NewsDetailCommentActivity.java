/*
 * Shows an article's comment list under a header with its tag, title and comment count, and pages
 * through comments via the presenter. initView builds the header, adapter and request, then starts
 * the first load. Results come back through the @MvpNetResult methods: request code 1 for list
 * loads and 6 for deletes. Replying to the article or to a comment first passes a login check;
 * when that check fails, onActivityResult resumes the pending jump on RESULT_OK.
 */
package com.pribevan.xsb_news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.view.LoadingView;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsCommentPresenter;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.GetNewsCommentRequest;
import com.pribevan.xsb_news.response.NewsCommentResponse;
import com.pribevan.xsb_news_common.adapter.NewsCommentAdapter;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentHeaderViewHolder;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

public class NewsDetailCommentActivity extends BaseActivity<NewsCommentPresenter> implements OnItemClickListener<NewsCommentBean>, LoadingView.ReloadListener, XRecyclerView.RefreshListener, NewsCommentHeaderViewHolder.OnSaySomethingClickListener {
    /**
     * Kind of the most recent load; the list callbacks read it, so loadData sets it before calling
     * the presenter.
     */
    LoadType loadType;
    /**
     * Returned from the intent by initNewsTitleAndCommentNum and passed unchanged to the article
     * reply screen.
     */
    Bundle bundle;
    View headerView;
    TextView tv_tag, rtv_commentCount, rtv_title;
    @BindView(R2.id.xrv_data)
    XRecyclerView xrv_data;
    /**
     * Reused for every load; its start field is the paging cursor, null for the first page and the
     * last item's sort_number for load more.
     */
    GetNewsCommentRequest mRequest;
    @BindView(R2.id.lv_loading)
    LoadingView lv_loading;
    /**
     * 当前列表的总评论条数
     */
    long comment_count = -1L;
    NewsCommentAdapter adapter;
    /**
     * Comment last clicked, kept so the reply can resume after a login round trip.
     */
    private NewsCommentBean bean;

    @Override
    public void initView(NewsCommentPresenter presenter) {
        // Read before overwriting with false, so only the first entry as stored by SPUtil shows
        // the intro dialog.
        boolean isFirst = SPUtil.get().getBoolean("isFirstInCommentList", true);
        SPUtil.get().put("isFirstInCommentList", false);
        // Parent is given for layout params but not attached; addHeaderView does the attaching.
        headerView = LayoutInflater.from(this).inflate(R.layout.news_header_news_comment, xrv_data, false);
        tv_tag = headerView.findViewById(R.id.tv_tag);
        rtv_title = headerView.findViewById(R.id.rtv_title);
        rtv_commentCount = headerView.findViewById(R.id.rtv_commentCount);
        xrv_data.addHeaderView(headerView);
        // Needs the header views found above, since it fills them from the intent.
        bundle = NewsCommentPresenter.initNewsTitleAndCommentNum(getIntent(), tv_tag, rtv_title, rtv_commentCount);

        xrv_data.setAdapter(adapter = new NewsCommentAdapter(R.layout.news_item_news_comment).setListener(this));
        adapter.setOnItemClickListener(this);
        xrv_data.setXRecyclerViewListener(this);
        // Built from the intent's "id" before the first loadData, which sends it.
        mRequest = new GetNewsCommentRequest(JumpUtils.getString("id", getIntent()));
        lv_loading.setListener(this);
        loadData(LoadType.LOAD);
        if (isFirst) {
            XSBDialog dialog= XSBDialog.createDialog(this).setContentLayout(R.layout.news_dialog_first_in_comment).show(true);
            View ll_dialog=dialog.findViewById(R.id.ll_dialog);
            // Only when the dialog layout contains ll_dialog does tapping it dismiss the dialog.
            if(ll_dialog!=null)
            ll_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void loadData(LoadType loadType) {
        this.loadType = loadType;
        presenter.getCommentList(mRequest, loadType);
    }

    /**
     * 跳转到回复页面
     */
    public void jumpReply() {
        JumpUtils.activityJump(this, R.string.NewsReplyNewsDetailActivity, bundle, 1);
        NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
        ViewUtils.trackEvent(new NewsDetailPresenter().getSWBuilder("点击“来，说两句”", "900011", "AppTabClick","评论页", newsDetailBean)
                .put("clickTabName", "来，说两句"));
    }

    @Override
    @OnClick(R2.id.rtv_comment)
    public void onClick(View view) {
        if (view.getId()==R.id.rtv_comment){
            // On a failed check the jump is skipped here; onActivityResult handles the same
            // request code and calls jumpReply.
            if(!ViewUtils.checkLogin(this,NewsDetailActivity.TO_LOGIN_REPLY_REQUEST)){
                return;
            }
            jumpReply();
        }else if (view.getId()==R.id.itl_zan){
            // The like view carries its comment as a tag under xsb_view_tag_item.
            NewsCommentBean bean = (NewsCommentBean) view.getTag(R.id.xsb_view_tag_item);
            presenter.commentZan(this,bean,adapter);
            NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
            ViewUtils.trackEvent(new NewsDetailPresenter().getSWBuilder("点击“点赞”", "A0021", "Support","评论页", newsDetailBean)
                    .put("supportType", "评论")
                    .put("clickTabName", "评论点赞"));
        }
    }

    @MvpNetResult(netRequestCode = 1)
    public void getCommentListSuccess(NewsCommentResponse response) {
        setCommentCount(response.comment_count);
        // isFullPage tells the list whether more pages may follow.
        xrv_data.notifyComplete(loadType, response.comment_list, ViewUtils.isFullPage(response.comment_list));
        disMissProgress();
    }

    public void setCommentCount(long comment_count) {
        // Negative counts show as 0; for example a count of 0 decremented by a delete becomes -1
        // and is stored as 0.
        if (comment_count < 0) {
            comment_count = 0;
        }
        this.comment_count = comment_count;
        rtv_commentCount.setText(String.format(rtv_commentCount.getContext().getString(R.string.news_news_detail_comment_header), ViewUtils.formatCount(comment_count)));
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void getCommentListFail(String message, int status) {
        // Ends the refresh or load-more spinner with an error text; showError chooses what the
        // loading view shows from the status.
        xrv_data.stopFlashOrLoad(loadType, getString(R.string.news_load_more_error));
        ViewUtils.showError(lv_loading, status);
    }

    @Override
    public void onFlash() {
        // A null start makes the request fetch from the first page again.
        mRequest.start = null;
        loadData(LoadType.FLASH);
    }

    @Override
    public void loadMore() {
        int count = ViewUtils.size(adapter.getData());
        // With 20 items, start becomes item 19's sort_number; with an empty list, start keeps its
        // previous value.
        if (count > 0) {
            mRequest.start = adapter.getData().get(count - 1).sort_number;
        }
        loadData(LoadType.MORE);
        NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
        ViewUtils.trackEvent(new NewsDetailPresenter().getSWBuilder("上拉加载", "A0012", "Load" ,"评论页", newsDetailBean));
    }

    @Override
    public boolean reLoad(View view) {
        loadData(LoadType.LOAD);
        return true;
    }

    @Override
    public void onLongClick(final View view, NewsCommentBean item, int pos) {
        // Delete results from the presenter arrive as request code 6.
        presenter.onLongClick(this,item);
    }

    private void jumpReplyComment(NewsCommentBean item) {
        // bean is still null if no item was clicked before the login result came back.
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userName", item.nick_name);
        bundle.putString("id", item.channel_article_id);
        bundle.putString("parent_id", item.id);
        JumpUtils.activityJump(this, R.string.NewsReplyCommentActivity, bundle, 1);

        NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
        ViewUtils.trackEvent(new NewsDetailPresenter().getSWBuilder("点击回复", "900010", "Comment" ,"评论页", newsDetailBean));
    }

    @Override
    public void onItemClick(View view, NewsCommentBean item, int pos) {
        // Saved before the login check so onActivityResult can reply to this comment.
        bean=item;
        if (!ViewUtils.checkLogin(this, NewsDetailActivity.TO_LOGIN_COMMENT_REQUEST)) {
            return;
        }
        jumpReplyComment(item);
    }

    @Override
    public void showProgressDialog(String text) {
        lv_loading.startLoading(text);
    }

    @Override
    public void disMissProgress() {
        lv_loading.stopLoading();
    }

    @MvpNetResult(netRequestCode = 6)
    public void commentDelSuccess(BaseResponse response, NewsCommentBean bean) {
        // Pre-decrement stores the new count first; for example 5 becomes 4.
        setCommentCount(--comment_count);
        int index = adapter.getData().indexOf(bean);
        // indexOf relies on the bean's equals; if the comment is not found, only the count
        // changes.
        if (index != -1) {
            adapter.getData().remove(index);
            adapter.notifyItemRemoved(index);
        }
        ToastUtils.show(this, "删除成功");
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 6)
    public void commentDelFail(String message, int status) {
        ToastUtils.show(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result resumes a reply; cancelled logins do nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NewsDetailActivity.TO_LOGIN_REPLY_REQUEST) {
                jumpReply();
            }else if (requestCode==NewsDetailActivity.TO_LOGIN_COMMENT_REQUEST){
                jumpReplyComment(bean);
            }
        }
    }
}
