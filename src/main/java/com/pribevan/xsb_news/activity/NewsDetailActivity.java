/*
 * Shows one news article: initView reads the "id" and "from_channel" intent extras into a
 * GetNewsDetailRequest, and the presenter fetches it. Handlers tagged with @MvpNetResult code 1
 * (detail) and code 2 (collection) take the results. A successful detail load fills the local
 * like, collect and comment state and the share data, then rebuilds the list header around a
 * BaseWebView with hot comments and recommended items below. Clicks that need a login stop at
 * ViewUtils.checkLogin and resume in onActivityResult by request code. Reading time and depth are
 * tracked from onPageStart until onPause.
 */
package com.pribevan.xsb_news.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.commone.callback.AnimationListener;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.FragmentFactory;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.umeng_tools.UMengTools;
import com.pribevan.view.LoadingView;
import com.pribevan.view.item.ImgTextLayout;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.web.IWebView;
import com.pribevan.web.weblistener.FontSizeTouchListener;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentHeaderViewHolder;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;
import com.pribevan.xsb_news_common.utils.NewsDocType;
import com.pribevan.xsb_statistics.StatisticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class NewsDetailActivity extends BaseActivity<NewsDetailPresenter> implements View.OnClickListener, AnimationListener, OnItemClickListener<Object>,
        LoadingView.ReloadListener, IWebView, NewsCommentHeaderViewHolder.OnSaySomethingClickListener {
    /**
     * These request codes go to ViewUtils.checkLogin and are matched again in onActivityResult.
     * 4001 resumes a reply to the comment saved in item, and 3001 resumes the jump for rtv_say.
     * Collection uses the literal 1001 instead.
     */
    public static final int TO_LOGIN_COMMENT_REQUEST = 4001;//跳转到登录界面评论
    public static final int TO_LOGIN_REPLY_REQUEST = 3001;//跳转到登录界面回复
    /**
     * Built once in initView and reused by reLoad; its id is also the article id sent for collect
     * and like requests.
     */
    GetNewsDetailRequest mRequest;
    /**
     * While false, bottom-bar clicks and both title buttons only call disMissTitle and return, so
     * nothing else runs.
     */
    protected boolean isShow = true;//用于 标题和底部显隐的状态
    /**
     * Loaded from article.followed and flipped only after a collection success, so it always holds
     * the last state the server confirmed.
     */
    protected boolean isKeep;//用于判断当前是否收藏
    protected boolean liked;//用于判断是否点赞
    String articleId;
    /**
     * Cleared by onAnimationIng once an animation reaches its end value.
     */
    public boolean isBottomAnim;//用于判断底部布局是否正处于动画状态当中
    /**
     * Passed to NewsDetailPresenter.readPercent to work out reading depth in onPause.
     */
    public int scrollHeight;//滚动的高度
    long likeCount;//点赞数量
    long commentNum;//评论数量
    protected NewsBeanListAdapter adapter;
    /**
     * Set in onPageStart; onPause reports the time from here to the pause through
     * ViewUtils.trackEnd.
     */
    long start;//进入 页面
    /**
     * Stays null until a detail load succeeds, so onPause sends no reading event before then.
     */
    StatisticsEvent builder;//日志统计
    String title;
    UMengToolsInit.ShareBean shareBean;//分享实体
    @Nullable
    @BindView(R2.id.ll_bottom)
    public LinearLayout ll_bottom;
    @Nullable
    @BindView(R2.id.lv_loading)
    LoadingView lv_loading;
    @Nullable
    @BindView(R2.id.xrv_newsDetail)
    XRecyclerView xrv_newsDetail;
    @Nullable
    @BindView(R2.id.itl_collection)
    ImgTextLayout itl_collection;//收藏
    @Nullable
    @BindView(R2.id.itl_comment)
    ImgTextLayout itl_comment;
    @Nullable
    @BindView(R2.id.itl_bottom_zan)
    ImgTextLayout itl_bottom_zan;//点赞
    /**
     * Taken from a header inflated on each successful load, so it is null before the first
     * success; onDestroy destroys it.
     */
    private BaseWebView bwv_news_detail;
    public NewsDetailBean article;
    @Override
    public void initView(NewsDetailPresenter presenter) {
        if (lv_loading != null) {
            lv_loading.setListener(this);
        }
        initRecyclerView();
        ShareUtils.setShareIcon(titleView,com.pribevan.xsb_news.R.mipmap.app_navigation_icon_share);
        ViewUtils.setVisibility(titleView.getTv_right_one(),View.GONE);
        // articleId is assigned inside the constructor call, so jumpToReplyComment and
        // getNewsDetailFail see the same id as the request.
        mRequest = new GetNewsDetailRequest(articleId = JumpUtils.getString("id",getIntent()),JumpUtils.getString("from_channel",getIntent()));
        // Passing true makes the presenter show loading for the first fetch; reLoad also passes
        // true.
        loadData(mRequest,true);
    }

    public void loadData(GetNewsDetailRequest request,boolean needLoading) {
        presenter.getNewsDetail(this, request,needLoading);
    }

    @Optional
    @OnClick({R2.id.itl_comment,R2.id.itl_bottom_zan,R2.id.itl_collection})
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if(!isShow){//点底部时 判断顶部和底部 是 隐藏 还是 显示
            disMissTitle();
            return;
        }
        int i = view.getId();
        // Four ids share this branch. itl_comment and rtv_more open without a login, while rtv_say
        // and rtv_empty need one. If the user is not logged in the click stops here, and a later
        // RESULT_OK for 3001 replays the jump as rtv_say.
        if (i == R.id.itl_comment || i == R.id.rtv_more || i == R.id.rtv_say|| i == R.id.rtv_empty) {
            if ((i != R.id.itl_comment && i != R.id.rtv_more)) {//回复
                if(!ViewUtils.checkLogin(this,TO_LOGIN_REPLY_REQUEST))return;
            }
            // The presenter chooses the target screen from the clicked view id.
            presenter.jump(article,i);
            //以下是 事件相关统计私有化
            if(i == R.id.itl_comment) presenter.onEvent("点击“评论”，进入评论列表","900003","AppTabClick","新闻详情页",article,null,null,null,null,"评论按钮");
            if(i == R.id.rtv_more ) presenter.onEvent("评论→点击“查看更多神评论”","900007","AppTabClick","新闻详情页",article,null,null,null,null,"查看更多神评论");
            if(i == R.id.rtv_say) presenter.onEvent("评论→点击“来，说两句“","900008","AppTabClick","新闻详情页",article,null,null,null,null,"来，说两句");
        } else if(i == R.id.civ_extra ){//内容配图的点击
            // initRecyclerViewData puts the illustration bean under this tag, so any other tag
            // value is ignored.
            Object tag = view.getTag(R.id.tag_item_position);
            if(tag instanceof NewsDetailBean.IllustrationBean){
                JumpUtils.activityJump(this,((NewsDetailBean.IllustrationBean)tag).relation_data);
            }
        } else if(i== R.id.itl_collection){
            collectionOrZan(true);
        } else if(i== R.id.itl_bottom_zan){
            collectionOrZan(false);
            presenter.onEvent("点击“点赞”","A0021","Support","新闻详情页",article,null,null,null,"文章",null);
        } else if( i == R.id.itl_zan){//评论点赞
            // The cast expects the adapter to have stored a NewsCommentBean under
            // xsb_view_tag_item.
            NewsCommentBean newsCommentBean= (NewsCommentBean) view.getTag(R.id.xsb_view_tag_item);
            presenter.commentZan(this,newsCommentBean,adapter);
            presenter.onEvent("评论→点击“点赞”","A0021","Support","新闻详情页",article,null,null,null,"评论","评论点赞");
        }
    }
    //点赞或收藏
    public void collectionOrZan(boolean isCollection){
        if(isCollection){//如果点击的是收藏
            // Collecting needs a login; after a RESULT_OK for 1001, onActivityResult sends the
            // collect request again.
            if(!ViewUtils.checkLogin(this, 1001)) return;
            presenter.newsCollection(this, mRequest.id,isKeep);
        } else {//如果点击的是点赞
            // The request always carries the current liked flag, but the screen changes only on
            // the first like. For example, likeCount 9 shows 10 and sets liked. A second click
            // sends liked=true and leaves the count alone, because this method never un-likes.
            presenter.newsZan(this, mRequest.id,liked);
            if(!liked) {//如果本次点未赞，刷新界面
                liked = true;
                setZanNum(true,++likeCount);
            }
        }
    }

    //收藏成功
    @MvpNetResult(netRequestCode = 2)
    @CallSuper
    public void newsCollectionSuccess(BaseResponse response) {
        // isKeep still holds the state from before this request, so !isKeep is the new state for
        // the toast, text and event. It must be flipped last (below), or these would report the
        // opposite.
        ToastUtils.show(this, !isKeep ? "收藏成功" : "取消收藏成功");
        setBottomCollectionText(!isKeep);
        if(article != null){//点击 收藏、取消 统计
            presenter.onEvent(!isKeep ? "点击“收藏”" : "取消“收藏”", !isKeep ? "A0024" : "A0124","Collect",ShareUtils.getPageName(article.pageType),article,null,null,!isKeep ? "收藏" : "取消收藏",null,null);
        }
        isKeep = !isKeep;
    }
    //收藏 失败
    @MvpNetResult(netRequestCode = 2,isSuccess = false)
    @CallSuper
    public void newsCollectionFail(String msg,int code) {
        // isKeep is left unchanged, so the next click retries the same direction.
        ToastUtils.show(this,msg);
    }
    //新闻详情返回成功
    @MvpNetResult(netRequestCode = 1)
    @CallSuper
    public void getNewsDetailSuccess(NewsDetailResponse response) {
        article = response.article;
        //状态判断
        ViewUtils.setVisibility(titleView.getTv_right_one(),article.share_enable ? View.VISIBLE : View.GONE);
        // The first list picture becomes the share icon; when ViewUtils.size gives 0, the share
        // has no icon.
        String iconUrl = ViewUtils.size(article.list_pics) != 0 ? article.list_pics.get(0) : null;
        shareBean = new UMengToolsInit.ShareBean(article.doc_title,article.url,iconUrl,article.summary);
        //赋值 评论、 点赞
        title = article.doc_title;commentNum = article.comment_count;
        likeCount = article.like_count;
        // initRecyclerViewData, called below, starts the loading view again while the web header
        // is being built.
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
        // Copying the server state lets later collect and like calls send the correct current
        // state.
        this.isKeep = article.followed;
        this.liked = article.liked;
        setBottomCollectionText(isKeep);
        setZanNum(article.liked,article.like_count);
        // A comment_level of 0 hides the comment button; initHotComment uses the same test to turn
        // comments off in the list.
        ViewUtils.setVisibility(itl_comment,article.comment_level != 0 ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(itl_bottom_zan,article.like_enabled ? View.VISIBLE : View.GONE);
        initRecyclerViewData(response);
        // Called after article is set, because the statistics builder reads its time, source, type
        // and author.
        onPageStart();
        // Zero comments shows the default label string; any other count is formatted by
        // ViewUtils.formatCount.
        itl_comment.setText(commentNum == 0? getString(R.string.news_detail_bottom_commentText) : ViewUtils.formatCount(commentNum));
    }
    //日志统计
    public void onPageStart() {
        // Each successful load, including one from reLoad, resets the start time and replaces the
        // builder.
        start = System.currentTimeMillis();
        builder = presenter.getSWBuilder("页面停留时长/阅读深度","A0010","ViewAppNewsDetail","新闻详情页",article);
        builder.getParams().put("publishTime", NewsCommonUtils.displayTimeByMS(article.published_at));
        builder.getParams().put("newsSource",article.source);
        builder.getParams().put("newsType",NewsDetailPresenter.getNewsType(this,article));
        builder.getParams().put("author",article.author);
        ViewUtils.trackStart(builder);
    }

    /**
     * The parameter shadows the field on purpose: this method only redraws the button and does not
     * change the stored state.
     */
    public void setBottomCollectionText(boolean isKeep){
        if(itl_collection == null){
            return;
        }
        itl_collection.setText(getString(isKeep? R.string.news_detail_bottom_collection_true : R.string.news_detail_bottom_collection));
        itl_collection.setChoose(isKeep);
    }
    public void setZanNum(boolean liked,long num){
        // A count of 0 or below shows the default like label, so 0 likes reads as that label and
        // 1234 goes through formatCount.
        if(itl_bottom_zan != null) itl_bottom_zan.setChoose(liked).setText(num <= 0 ? getString(R.string.itl_bottom_zan_text) : ViewUtils.formatCount(num));
    }
    //新闻详情返回失败
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void getNewsDetailFail(String msg,int code) {
         // 10010 marks a deleted article. The bottom bar is hidden and loading stops. The Timer
         // from presenter.setResult is kept so onDestroy can cancel it. Any other code shows an
         // error on the loading view, whose reload calls reLoad.
         if (code == 10010) {//资源被删除了 显示toast
             ToastUtils.show(this, msg);
             ViewUtils.setVisibility(ll_bottom, View.GONE);
             disMissProgress();
             timer = presenter.setResult(this,articleId);
        } else {
             ViewUtils.showError(lv_loading, code);
        }
    }


    //点击 重新加载
    @Override
    public boolean reLoad(View view) {
        // Sends the same request again, so the same article and channel are fetched.
        loadData(mRequest,true);
        return true;
    }

    protected void initRecyclerView() {
        if (xrv_newsDetail == null) return;
        // Refresh and load-more are off, so the list changes only when a detail load rebuilds it.
        xrv_newsDetail.setFlashEnable(false).setLoadMoreEnable(false);
        xrv_newsDetail.setIsHuiTan(false);
        adapter = new NewsBeanListAdapter();
        // List item clicks and the say-something header both come back to this activity.
        adapter.setOnSaySomethingClickListener(this).setOnItemClickListener(this);
        xrv_newsDetail.setAdapter(adapter);
        xrv_newsDetail.addOnScrollListener(presenter.getScrollListener());
    }
    private void jumpToReplyComment(Object o) {
        if (o == null) return ;
        NewsCommentBean comment = (NewsCommentBean) o;
        presenter.jumpComment(comment,articleId);
        ViewUtils.trackEvent(presenter.getSWBuilder("评论点击回复","900009","Comment","新闻详情页",article).put("commentType","评论"));
    }

    @Override
    public void onItemClick(View view, Object model, int position) {
        // An rtv_empty item goes through onClick, so it gets the same isShow check and login gate
        // as the bottom-bar buttons.
        if(view.getId() == R.id.rtv_empty){
            onClick(view);
            return;
        }
        if (model instanceof NewsCommentBean) {
            // The comment is stored before the login check so that onActivityResult can resume the
            // reply after login.
            item = model;
            if(!ViewUtils.checkLogin(this,TO_LOGIN_COMMENT_REQUEST))return;//如果没登录，跳转到登录页面
            jumpToReplyComment(model);
        } else if(model instanceof  NewsBean){//推荐新闻的点击
            NewsBean bean = (NewsBean) model;
            FragmentFactory.openNews(bean, this);
            // The doc type decides whether the event is logged as a recommended topic or a
            // recommended news click.
            boolean isTopic = bean.doc_type == NewsDocType.TOPIC.docType;
            StatisticsEvent swBuilder = ViewUtils.buildEvent(isTopic ? "点击推荐专题列表" : "点击推荐新闻列表", isTopic ? "900006" : "900005", "RelatedContentClick", "新闻详情页");
            swBuilder.put("newsID",bean.mlf_id).put("selfNewsID",bean.id).put("newsTitle" , bean.list_title)
                    .put("selfChannelID" , bean.channel_id).put("channelName", bean.channel_name).put("relatedContentClickType", isTopic ? "推荐专题" : "推荐新闻");
            ViewUtils.trackEvent(swBuilder);
        }
    }

    private Object item;

    private void initRecyclerViewData(NewsDetailResponse response) {
        NewsDetailBean detailBean =response.article;
        if (xrv_newsDetail == null) {
            return;
        }
        if (lv_loading != null) {
            lv_loading.startLoading();
        }
        // Old headers are removed first so that a reload does not stack a second article header.
        xrv_newsDetail.removeAllHeaderView();
        View headerView = LayoutInflater.from(this).inflate(R.layout.news_header_newsdetail_webview, xrv_newsDetail, false);
        // initVideoView is empty here, so the vs_video stub stays uninflated unless an override
        // inflates it.
        initVideoView(headerView,headerView.findViewById(R.id.vs_video),response);
        bwv_news_detail = headerView.findViewById(R.id.bwv_news_detail);
        // The font level is read under "font_size", and level 1 is used when nothing is saved.
        bwv_news_detail.setTextSize(FontSizeTouchListener.textSizeForLevel(SPUtil.get().getInt("font_size", 1)));
        // The presenter loads the article body together with its own script and style lists into
        // the web view.
        presenter.initWebView(bwv_news_detail,detailBean.content,detailBean.content_js_list,detailBean.content_css_list);
        TextView newsTitle = headerView.findViewById(R.id.tv_title);
        newsTitle.setText(detailBean.doc_title);
        TextView timeAndReadCount = headerView.findViewById(R.id.tv_timeAndReadCount);
        TextView newsSources = headerView.findViewById(R.id.tv_newsSources);
        TextView author = headerView.findViewById(R.id.tv_Author);
        presenter.setTimeAndReadCount(timeAndReadCount, newsSources,author,response.article);
        xrv_newsDetail.addHeaderView(headerView);
        initHotComment(detailBean);
        // mListData stays null when both lists are empty; addRecommend then does nothing and the
        // adapter gets null.
        List<NewsBean> mListData = null;
        //有推荐专题或相关阅读时才创建列表
        if (!ViewUtils.isEmpty(detailBean.related_news) || !ViewUtils.isEmpty(detailBean.related_subjects)) {
            mListData = new ArrayList<>();
        }
        // Topics are added before related news, so they appear first in the list.
        addRecommend(mListData,detailBean.related_subjects,true);//推荐专题
        addRecommend(mListData,detailBean.related_news,false);//相关阅读

        adapter.setData(mListData);
        //相关配图的初始化
        ImageView mCiv_extra = headerView.findViewById(R.id.civ_extra);
        // Without an illustration the image is hidden and gets no click listener or tag.
        if(detailBean.illustration != null ){
            mCiv_extra.setOnClickListener(this);
            mCiv_extra.setTag(R.id.tag_item_position,detailBean.illustration);
            ViewUtils.setVisibility(mCiv_extra,View.VISIBLE);
            GlideAppUtils.disPlay(this ,detailBean.illustration.image_url,mCiv_extra);
        } else {
            ViewUtils.setVisibility(mCiv_extra,View.GONE);
        }

    }

    public void initHotComment(NewsDetailBean detailBean){
        // Marking the last hot comment changes the bean itself, so the adapter can draw that item
        // differently.
        if(!NewsCommonUtils.isListEmpty(detailBean.hot_comments)){//判断有没有热评论
            int size =detailBean.hot_comments.size();
            detailBean.hot_comments.get(size-1).isLastOne =true;
        }
        // Comments are enabled only when comment_level is not 0; the total count comes from
        // comment_count.
        adapter.setComment(detailBean.hot_comments,detailBean.comment_level != 0).setCommentNum(detailBean.comment_count);
    }
    public void addRecommend(List<NewsBean> list,List<NewsBean> list2,boolean topic) {
        // A null list means there is nothing to recommend, so nothing is added.
        if(list == null) {
            return;
        }
        if (!ViewUtils.isEmpty(list2)) {
            // Each non-empty group gets a header item first. For example, 2 subjects and 3 news
            // give 7 items: header, 2 subjects, header, 3 news.
            list.add(new NewsBean(NewsDocType.NEWS_DETAIL_TOPIC_HEADER.docType, topic ? getString(R.string.news_news_detail_recommendTopic_header_text) : getString(R.string.news_news_detail_recommend_header_text)));
            list.addAll(list2);
        }
    }

    /**
     * Empty hook called with the freshly inflated header, its video stub and the full response.
     */
    public void initVideoView(View rootView,ViewStub viewStub ,NewsDetailResponse response){
    }


    @Override
    public void onLoadUrlTitle(BaseWebView webView,String mTitle) {

    }

    @Override
    public void onLongClick(View view, NewsCommentBean bean, int pos) {

    }
    /**
     * Set only on the deleted-article path and cancelled in onDestroy.
     */
    Timer timer;

    @Override
    public void disMissProgress() {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        if (lv_loading != null) {
            lv_loading.startLoading(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (bwv_news_detail != null) {
            bwv_news_detail.destroy();
        }
    }

    @Override
    public WebView getWebView() {
        return bwv_news_detail;
    }

    @Override
    public View getWebViewParentView() {
        return xrv_newsDetail;
    }

    /**
     * 隐藏标题
     */
    public void disMissTitle() {
    }

    @Override
    protected void onRightOneClick(View view) {
        if(!isShow){
            disMissTitle();
            return;
        }
        ShareUtils.share(this,shareBean,article);
        ViewUtils.trackEvent(ViewUtils.buildEvent("点击“分享”","900001","AppTabClick",this instanceof NewsDetailVideoActivity ? "视频页面" : "新闻详情页").put("clickTabName","分享"));
    }

    @Override
    protected void onLeftOneClick(View view) {
        if(!isShow){
            disMissTitle();
            return;
        }
        super.onLeftOneClick(view);
        ViewUtils.trackEvent(ViewUtils.buildEvent("点击“返回”","900002","AppTabClick","新闻详情页").put("clickTabName","返回"));
    }
    @Override
    public void onAnimationIng(int startValue, int endValue, int currentAnimationValue) {
        if(currentAnimationValue == endValue){
            isBottomAnim = false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMengTools and the web view get every result before the resultCode check, so cancelled
        // results reach them as well.
        UMengTools.onActivityResult(this, requestCode, resultCode, data);
        if (bwv_news_detail != null) {
            bwv_news_detail.onActivityResult(requestCode, resultCode, data);
        }
        // From here on, only RESULT_OK resumes a login-gated action.
        if ( resultCode != Activity.RESULT_OK) return;
          if(requestCode == 1001){//收藏
                // Sends false, so a collect that waited for login always adds the article instead
                // of toggling it.
                presenter.newsCollection(this,mRequest.id,false);
        } else if (requestCode == TO_LOGIN_REPLY_REQUEST) {//跳转到登录界面回复，登录成功
            presenter.jump(article,R.id.rtv_say);
        } else if (requestCode == TO_LOGIN_COMMENT_REQUEST) {//跳转到登录界面回复我，登录成功
            jumpToReplyComment(item);
        }else {
            // Any other successful request code goes to the JavaScript interface bridge.
            NewsJavaScriptObjectInterface.onActivityResult(resultCode,requestCode,bwv_news_detail,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission result goes to both the web view and the JavaScript bridge, which may
        // have asked for it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (bwv_news_detail != null) {
            bwv_news_detail.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        NewsJavaScriptObjectInterface.onRequestPermissionsResult(requestCode, permissions, grantResults, getWebView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sends the reading depth and the time since start; there is nothing to send
        // before the first detail load.
        if(builder != null){//阅读深度
            builder.getParams().put("readPercent", readPercent());
            ViewUtils.trackEnd(builder, start);
        }
    }
    //阅读深度
    public String readPercent(){
       return NewsDetailPresenter.readPercent(bwv_news_detail,scrollHeight);
   }
    @Override
    public void onBackPressed() {
        // Back first steps through the web view's own history, and the activity closes only when
        // no back history is left.
        if (bwv_news_detail != null) {
            if (bwv_news_detail.canGoBack()) {
                bwv_news_detail.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
