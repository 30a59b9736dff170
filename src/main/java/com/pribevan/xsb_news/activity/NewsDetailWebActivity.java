/*
 * Shows a news article in a web view with a native bottom bar for collect, comment and like.
 * initView reads the article id and asks the presenter for the detail. getNewsSuccess (request
 * code 1) fills the shared fields isKeep, liked, likeCount and commentNum and the share data,
 * loads the page URL, and starts read-time tracking. Collect replies arrive on request code 2 and
 * flip isKeep; likes are shown at once. A collect that first needed login is finished after
 * onActivityResult reloads the detail, and scrolling adds to scrollHeight, which onPause turns
 * into a read percentage.
 */
package com.pribevan.xsb_news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.commone.callback.AnimationListener;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.view.item.ImgTextLayout;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.BaseWebActivity;
import com.pribevan.web.BaseWebPresenter;
import com.pribevan.web.IProgressWebView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;
import com.pribevan.xsb_statistics.StatisticsEvent;

/**
 * 新闻详情 web页面
 */
public class NewsDetailWebActivity extends BaseWebActivity implements AnimationListener, IProgressWebView {

    @BindView(R2.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R2.id.itl_collection)
    ImgTextLayout itl_collection;
    @BindView(R2.id.itl_comment)
    ImgTextLayout itl_comment;
    @BindView(R2.id.itl_bottom_zan)
    ImgTextLayout itl_bottom_zan;

    /**
     * isKeep starts as the article's followed flag and flips only after a collect reply succeeds;
     * liked and likeCount change locally when a like is tapped.
     */
    protected boolean isKeep, liked;
    long likeCount;

    NewsDetailBean article;

    GetNewsDetailRequest mRequest;
    public boolean isBottomAnim;
    String news_id;
    boolean reloadedAfterLogin;
    /** A collect tap waited for login: it is made once the reloaded detail has the signed-in state. */
    boolean collectAfterLogin;
    int commentNum;

    String title;

    @Override
    public void initView(BaseWebPresenter presenter) {
        // The share button stays hidden until the detail reply says sharing is allowed.
        news_id = JumpUtils.getString("id", getIntent());
        ShareUtils.setShareIcon(titleView, com.pribevan.xsb_news.R.mipmap.app_navigation_icon_share);
        ViewUtils.setVisibility(titleView.getTv_right_one(), View.GONE);
        lv_loading.setListener(this);
        loadData();
        if (bwv_news_tab != null) {
            bwv_news_tab.setOnScrollListener(new BaseWebView.OnScrollListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // Only downward scrolling is added: moving from t=100 to 300 adds 200, and
                    // moving back to 150 adds nothing. So scrollHeight is the total distance read
                    // down, not the current position.
                    int disTanceY = t - oldt;
                    if (disTanceY > 0) {
                        //往下滑动，累计阅读高度
                        scrollHeight += disTanceY;
                    }
                    Logger.d("--------------NewsDetailWebActivity-onScrollChanged--------->" + disTanceY);
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // With an empty id no request is sent.
        if (!TextUtils.isEmpty(news_id)) {
            presenter.getNewsDetail(mRequest = new GetNewsDetailRequest(news_id));
        }
    }

    @MvpNetResult(netRequestCode = 1)
    public void getNewsSuccess(NewsDetailResponse response) {
        article = response.article;

        ViewUtils.setVisibility(titleView.getTv_right_one(), article.share_enable ? View.VISIBLE : View.GONE);
        // Later collect and like calls use the id from the reply instead of the one from the
        // intent.
        mRequest.id = article.id;
        isKeep = article.followed;
        likeCount = article.like_count;
        liked = article.liked;
        title = article.doc_title;
        commentNum = article.comment_count;//全部评论数量
        // The first list picture becomes the share image, or null when there is none.
        String imgUrl = ViewUtils.isEmpty(article.list_pics) ? null : article.list_pics.get(0);
        shareBean = new UMengToolsInit.ShareBean(article.doc_title, article.url, imgUrl, article.summary);
        itl_collection.setChoose(isKeep);
        setZanNum(liked, likeCount);
        ViewUtils.setVisibility(itl_comment, article.comment_level != 0 ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(itl_bottom_zan, article.like_enabled ? View.VISIBLE : View.GONE);
        // After a login reload, the page already in the web view is kept and only the native state
        // is refreshed.
        if (!reloadedAfterLogin)
            presenter.initUrlWebView(presenter.getUrl(getIntent(), article), bwv_news_tab, true);
        onPageStart();
        // The waiting collect is made only if the reloaded detail is not already collected, so an
        // article the user had already collected is not switched back. The flag is cleared in
        // either case.
        if (collectAfterLogin && !isKeep)
            collectionOrZan(true);
        collectAfterLogin = false;
    }

    StatisticsEvent builder;
    long start;

    public void onPageStart() {
        // Timing runs only for list_type 107; otherwise builder stays null and onPause reports
        // nothing. Each detail reply, including the one after login, resets start and builder.
        if (article.list_type == 107) {
            start = System.currentTimeMillis();
            builder = new NewsDetailPresenter()//数据统计
                    .getSWBuilder("页面停留时长/阅读深度", "A0010", "ViewAppNewsDetail", "新闻详情页", article);
            builder.getParams().put("publishTime", NewsCommonUtils.displayTimeByMS(article.published_at));
            builder.getParams().put("newsSource", article.source);
            builder.getParams().put("newsType", NewsDetailPresenter.getNewsType(this, article));
            builder.getParams().put("author", article.author);
            ViewUtils.trackStart(builder);
        }
    }

    @OnClick({R2.id.itl_collection, R2.id.itl_comment, R2.id.itl_bottom_zan})
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int i = v.getId();
        // The comment list is open to guests. The other id opens the reply page and needs login
        // first (request code 0). Both pages get the article id, title and total comment count.
        if (i == R.id.itl_comment || i == R.id.rtv_say) {//跳转到评论列表或评论输入页
            if (i != R.id.itl_comment) {//itl_comment 允许游客查看
                if (!ViewUtils.checkLogin(this, 0))//评论需要登录
                    return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", news_id);
            bundle.putString("STRING_KEY", title);
            bundle.putInt("INT_KEY", commentNum);

            JumpUtils.activityJump(this, i == R.id.itl_comment ? R.string.NewsDetailCommentActivity : R.string.NewsReplyNewsDetailActivity, bundle);
        } else if (i == R.id.itl_collection) {
            collectionOrZan(true);
        } else if (i == R.id.itl_bottom_zan) {
            collectionOrZan(false);
            new NewsDetailPresenter().onEvent("点击“点赞”", "A0021", "Support", "新闻详情页", article, null, null, null, "文章", null);
        }
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void getNewsFail(String msg, int msgCode) {
        // Code 10010 shows the server message, hides the bottom bar, closes the progress view and
        // has the presenter set a result for this news id. Every other code goes to the error view
        // instead.
        if (msgCode == 10010) {
            ToastUtils.show(this, msg);
            ViewUtils.setVisibility(ll_bottom, View.GONE);
            disMissProgress();
            presenter.setResult(this, news_id);
            return;
        }
        disMissProgressError(msg, msgCode);
    }

    public void collectionOrZan(boolean isCollect) {
        if (isCollect) {
            // When the user is not signed in, checkLogin returns false and login starts with
            // request code 1001; onActivityResult picks the collect up from there.
            if (!ViewUtils.checkLogin(this, 1001))
                return;
            presenter.newsCollection(mRequest.id, isKeep);
        } else {
            // The like is sent with the current state, but the count is raised on screen only for
            // the first like: 9 unliked becomes 10 liked. A tap when already liked changes nothing
            // on screen.
            presenter.newsZan(mRequest.id, liked);
            if (!liked) {
                liked = true;//状态改为已点赞
                setZanNum(true, ++likeCount);

            }
        }
    }

    @MvpNetResult(netRequestCode = 2)
    public void newsCollectionSuccess(BaseResponse response) {
        // The toast, the icon and the statistics event all read isKeep before it is flipped at the
        // end, so moving the flip up would invert each of them.
        ToastUtils.show(this, isKeep ? "取消收藏成功" : "收藏成功");
        if (itl_collection != null)
            itl_collection.setChoose(!isKeep);
        new NewsDetailPresenter().onEvent(isKeep ? "取消“收藏”" : "点击“收藏”", isKeep ? "A0124" : "A0024", "Collect", "新闻详情页", article, null, null, isKeep ? "取消收藏" : "收藏", null, null);
        isKeep = !isKeep;
    }

    @MvpNetResult(netRequestCode = 2, isSuccess = false)
    public void newsCollectionFail(String msg, int code) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void onAnimationIng(int startValue, int endValue, int currentValue) {
        // The bottom animation counts as finished when currentValue reaches endValue.
        if (endValue == currentValue) {
            isBottomAnim = false;
        }
    }

    public void setZanNum(boolean isChoosed, long likeCount) {
        // A count of zero or less shows the default like label instead of a number.
        if (itl_bottom_zan != null)
            itl_bottom_zan.setChoose(isChoosed).setText(likeCount <= 0 ? getString(com.pribevan.xsb_news.R.string.itl_bottom_zan_text) : ViewUtils.formatCount(likeCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001
                && resultCode == Activity.RESULT_OK) {
            // The detail is reloaded, then the collect call repeated (getNewsSuccess): sent at
            // once, the reload's answer could come last and undo the collected state.
            reloadedAfterLogin = collectAfterLogin = true;
            presenter.getNewsDetail(mRequest = new GetNewsDetailRequest(news_id));
        }
    }

    @Override
    public NewsDetailBean getBean() {
        return article;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (builder != null) {
            // The presenter works out the read percentage from the web view and the accumulated
            // downward scroll.
            builder.getParams().put("readPercent", readPercent()); //新闻内容阅读百分比
            ViewUtils.trackEnd(builder, start);
        }
    }

    int scrollHeight;

    public String readPercent() {
        return NewsDetailPresenter.readPercent(bwv_news_tab, scrollHeight);
    }

}
