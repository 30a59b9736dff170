/*
 * Presenter for the news detail screens: it fills in header text and the title bar, builds the
 * topic group header, wires share buttons and moves the video player between its normal and
 * full-screen containers. Network work goes through CreateTaskFactory or getHttpData with a
 * numeric code per request (1 detail, 2 collection, 3 topic groups, 4 article like, 10 comment
 * like), and results come back through those paths. Statistics events are built by getSWBuilder
 * and sent by onEvent. Every connectivity receiver made by this presenter shares the
 * isFirstNetCome flag.
 */
package com.pribevan.xsb_news.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.api.NewsApi;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.Logger;
import com.pribevan.utils.NetworkUtils;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.umeng_tools.UMengTools;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.FlowLayoutManager;
import com.pribevan.view.xrecyclerview.SpaceItemDecoration;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.web.BaseWebPresenter;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.activity.NewsDetailActivity;
import com.pribevan.xsb_news.activity.NewsDetailPhotoActivity;
import com.pribevan.xsb_news.activity.NewsDetailTopicActivity;
import com.pribevan.xsb_news.activity.NewsDetailVideoActivity;
import com.pribevan.xsb_news.activity.NewsDetailWebActivity;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.request.GetNewsCommentZanRequest;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news.request.NewsDetailTopicListRequest;
import com.pribevan.xsb_news.request.NewsDetailZanOrCollectionRequest;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;
import com.pribevan.xsb_statistics.StatisticsEvent;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewsDetailPresenter extends IBasePresenter<NewsDetailActivity> {
    /**
     * Shared by all receivers from getNetChangeReceiver; it is cleared after the first broadcast,
     * so the broadcast that arrives on registration (CONNECTIVITY_ACTION is sticky) shows no
     * switch toast.
     */
    private boolean isFirstNetCome = true;
    /**
     * Checks run in order, so list_type 106 or 108 wins even inside NewsDetailPhotoActivity; any
     * other photo-activity article is labelled as a gallery before 107 and 104 are checked, and
     * unmatched types fall through to the last label.
     */
    public static String getNewsType(Activity activity,NewsDetailBean newsDetailBean){
       return   newsDetailBean.list_type==106?"活动":newsDetailBean.list_type==108?"视频":activity instanceof NewsDetailPhotoActivity?"图集":newsDetailBean.list_type==107?"直播":newsDetailBean.list_type==104?"专题":"普通";
    }
    /*
     * 时间 阅读量  来源 作者设置
     * */
    public void setTimeAndReadCount(TextView tv_news_time, TextView tv_news_source, TextView tv_news_author, NewsDetailBean newsDetailBean) {
        // Each label is hidden when the bean is null; source and author are also hidden when
        // empty.
        if (newsDetailBean != null && !TextUtils.isEmpty(newsDetailBean.source)) {
            ViewUtils.setVisibility(tv_news_source, View.VISIBLE).setText(newsDetailBean.source);
        } else {
            ViewUtils.setVisibility(tv_news_source, View.GONE);
        }
        if (newsDetailBean != null ) {
            ViewUtils.setVisibility(tv_news_time, View.VISIBLE);
            // With no read count the label shows only the publish time; otherwise it appends four
            // spaces, the count and the read suffix.
            tv_news_time.setText(TextUtils.isEmpty(newsDetailBean.read_count_general)?NewsCommonUtils.displayTimeByMS(newsDetailBean.published_at):
                    String.format("%s    %s%s",NewsCommonUtils.displayTimeByMS(newsDetailBean.published_at),newsDetailBean.read_count_general,"阅读"));
        }else {
            ViewUtils.setVisibility(tv_news_time, View.GONE);
        }
        if (newsDetailBean != null && !TextUtils.isEmpty(newsDetailBean.author)) {
            ViewUtils.setVisibility(tv_news_author, View.VISIBLE).setText(newsDetailBean.author);
        } else {
            ViewUtils.setVisibility(tv_news_author, View.GONE);
        }
    }
    /**
     * Returns how far down the page the bottom of the screen reaches, as a percentage string, e.g.
     * content height 1000 at density 2 gives 2000 px; scrollY 500 plus screen height 1000 gives
     * 1500, so the result is "75.00%".
     */
    public static String readPercent(BaseWebView webView,int scrollY){
        if(webView!=null){
            // getContentHeight is in CSS pixels, so it is converted with dp2px to compare against
            // scroll pixels.
            int webViewHeight = DensityUtils.dp2px(webView.getContext(), webView.getContentHeight());//内容高度是 css 像素
            if(webView.getContext() instanceof NewsDetailWebActivity){
                int viewHeight = webView.getBottom() - webView.getTop();
                // In the web activity, short content is padded up to the view height so the
                // percentage cannot exceed the visible area's share.
                if(webViewHeight<viewHeight){
                    webViewHeight = viewHeight;
                }
            }
            // Adding the screen height measures the bottom edge of what has been seen, not the
            // top.
            scrollY+=DensityUtils.getScreenHeight(webView.getContext());
            if(webViewHeight<=0){return "0%";}
            else if(scrollY<webViewHeight){
                return new DecimalFormat( "0.00%" ).format(scrollY*1f/webViewHeight);
            }
        }
        // Reached when webView is null or the bottom edge is at or past the content end.
        return "100%";
    }

    public RecyclerView.OnScrollListener getScrollListener(){
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolling adds to v.scrollHeight; scrolling back up never
                // subtracts, so the total is the distance scrolled down, not the current position.
                if(dy>0){
                    v.scrollHeight+=dy;
                }
            }
        };
    }
    //头部专题组列表视图
    public void initNewsTopicHeader(NewsDetailResponse group, XRecyclerView recyclerView, ViewPagerTabLayout tablayout) {
        if(recyclerView==null){return;}
        // Group adapter, tab listener and group switching come from the activity only when v is a
        // topic activity; otherwise the group list shows without them.
        NewsDetailTopicActivity activity = v instanceof NewsDetailTopicActivity?(NewsDetailTopicActivity)v:null;
        Context context = recyclerView.getContext();
        int size =  ViewUtils.size(group.article.subject_groups);
        View headerView = LayoutInflater.from(context).inflate(R.layout.news_header_newsdetail_topic, recyclerView, false);
        RoundTextView tv_title = headerView.findViewById(R.id.rtv_topic_title);
        RoundTextView tv_doc_title = headerView.findViewById(R.id.rtv_topic_summary);
        tv_title.setText(group.article.doc_title);
        tv_doc_title.setText(group.article.summary);
        ViewUtils.setVisibility(tv_doc_title,TextUtils.isEmpty(group.article.summary)? View.GONE:View.VISIBLE);
        XRecyclerView xRecyclerView = headerView.findViewById(R.id.vpt_group);
        // Two or more groups show the flow list and the tabs; with exactly one group it is
        // selected directly; with none both are hidden.
        if(size>1) {
            ViewUtils.setVisibility(xRecyclerView, View.VISIBLE);
            xRecyclerView.setFlashEnable(false).setLoadMoreEnable(false);
            if(activity !=null){
                xRecyclerView.setAdapter(activity.getGroupAdapter(group));
            }
            FlowLayoutManager layoutManger = new FlowLayoutManager();
            xRecyclerView.addItemDecoration(new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.news_topic_group_space)));
            xRecyclerView.setLayoutManager(layoutManger);
            tablayout.setTabAdapter(new ViewPagerTabLayout.TabAdapter() {
                @Override
                public View initItemView(ViewGroup container, int position) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.news_news_topic_group_layout, container, false);
                    textView.setText(group.article.subject_groups.get(position).group_name);
                    return textView;
                }

                @Override
                public int getCount() {
                    return ViewUtils.size(group.article.subject_groups);
                }
            });
            tablayout.setOnTabChangeListener(activity!=null?activity.getTabChangeListener(group):null);
            // Selects tab 0 right away so the first group is active as soon as the header appears.
            tablayout.onPagerChange(0);
        }else {
            if(size==1 && activity!=null){activity.changeGroup(group,0);}
            ViewUtils.setVisibility(xRecyclerView, View.GONE);
            ViewUtils.setVisibility(tablayout,View.GONE);
        }
        // Clearing existing headers makes repeated calls, such as after a refresh, replace the
        // header instead of stacking copies.
        recyclerView.getheaderViews().clear();
        recyclerView.addHeaderView(headerView);
    }
    /*
    * 导航栏设置
    * */
    public void changeTitle(boolean isWhiteStyle,boolean isCollections) {
        v.titleView.getImb_left_one().setImageResource(isWhiteStyle?R.mipmap.app_navigation_icon_back_white:R.mipmap.app_navigation_icon_back_dark);
        v.titleView.setRightTextDrawableLeft(isWhiteStyle?R.mipmap.app_navigation_icon_share_white:R.mipmap.app_navigation_icon_share);
        v.titleView.getTv_right_two().setTextColor(isWhiteStyle?0xffffffff:v.getResources().getColor(R.color.color_text_color_important));
        v.titleView.setRightOneImge(isCollections?R.mipmap.newsdetailspage_navigation_collection_red_selected:
                isWhiteStyle?R.mipmap.newsdetailspage_navigation_collection_default:
                        R.mipmap.newsdetailspage_navigation_collection_dark_default);
        v.titleView.setBackgroundResource(isWhiteStyle?R.drawable.news_topic_init_title_bg:R.drawable.xsb_view_title_view_bg);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // default status bar; the light flag gives dark status icons for the non-white style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.getWindow().getDecorView().setSystemUiVisibility(isWhiteStyle?View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN:View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    /*
    * 获取新闻详情
    * */
    public void getNewsDetail(IBaseView mvpView, GetNewsDetailRequest request, boolean showProgress) {
        if(showProgress)
            mvpView.showProgressDialog("正在加载");
        // The result is delivered to mvpView under request code 1; the progress dialog is shown
        // only when asked.
        CreateTaskFactory.createTask(mvpView,NewsApi.getService().getNewsDetail(request),1);
    }
    //html页面的webView初始化
    public void initWebView(BaseWebView webView,String agency,List<String> news_listScript,List<String> loginScript) {
        BaseWebPresenter baseWebPresenter = new BaseWebPresenter(v);
        baseWebPresenter.initHtmlWebView(webView,agency,news_listScript,loginScript);
    }
    /*
    * 新闻收藏 isCollection：当前是否收藏了
    * */
    public void newsCollection(IBaseView baseView,String newsId,boolean isCollection){
        // Sends the negation of the current state, so a collected article is uncollected and vice
        // versa; the result comes back under code 2.
        NewsDetailZanOrCollectionRequest newsDetailZanOrCollectionRequest = new NewsDetailZanOrCollectionRequest(newsId,!isCollection);
        CreateTaskFactory.createTask(baseView, NewsApi.getService().newsCollection(newsDetailZanOrCollectionRequest), 2);
    }
     /*新闻点赞
    * */
    public void newsZan(IBaseView baseView,String newsId,boolean liked){
        if(hasLike(baseView,liked))return;
        // The success toast is shown before the request is sent, whatever the server later
        // answers.
        ToastUtils.show(baseView.getMyContext(),"点赞成功") ;
        NewsDetailZanOrCollectionRequest newsDetailZanOrCollectionRequest = new NewsDetailZanOrCollectionRequest(newsId,true);
        CreateTaskFactory.createTask(baseView,NewsApi.getService().newsZan(newsDetailZanOrCollectionRequest), 4);
    }
    /**
     * Returns true and shows the already-liked toast when liked is set; otherwise it does nothing.
     */
    private boolean hasLike(IBaseView baseView, boolean liked) {
        if(liked){ToastUtils.show(baseView.getMyContext(),"你已经点赞过了") ;
          return true;}
        return false;
    }

    /*
       * 专题组列表数据
       * */
    public void getNewsTopicListGroup(NewsDetailTopicListRequest newsDetailTopicListRequest) {
       // Result arrives under code 3 through getHttpData.
       getHttpData(NewsApi.getService().getNewsTopicListGroup(newsDetailTopicListRequest),3);
    }

    /*
    *  评论点赞
    * */
    public boolean commentZan(IBaseView baseView, NewsCommentBean newsCommentBean, BaseRecyclerAdapter baseRecyclerAdapter) {
        if(newsCommentBean!=null){
           if(hasLike(baseView,newsCommentBean.liked))return true;
            newsCommentBean.liked = true;
            newsCommentBean.like_count +=1;
            baseRecyclerAdapter.notifyDataSetChanged();
            CreateTaskFactory.createTask(baseView, NewsApi.getService().commentZan(new GetNewsCommentZanRequest(newsCommentBean.id)), 10);
        }
        return false;
    }
    public void initVideoCompleteView(View rl_share){
        // Both WeChat buttons depend on WEIXIN support and both QQ buttons on QQ, so each pair is
        // shown or hidden together.
        setShareVisibility(rl_share,R.id.itl_share_weiXin,PlatformType.WEIXIN);
        setShareVisibility(rl_share,R.id.itl_share_friend,PlatformType.WEIXIN);
        setShareVisibility(rl_share,R.id.itl_share_QQ,PlatformType.QQ);
        setShareVisibility(rl_share,R.id.itl_share_qqzone,PlatformType.QQ);
        setShareVisibility(rl_share,R.id.itl_share_dingding,PlatformType.DINGDING);
    }
    /**
     * The id must exist under viewTop, since the found view is used without a null check; clicks
     * go to v.
     */
    private void setShareVisibility(View viewTop, int id, PlatformType platformType) {
        View view = viewTop.findViewById(id);
        view.setOnClickListener(v);
        ViewUtils.setVisibility(view, UMengTools.isSupported(v,platformType,null)?View.VISIBLE:View.GONE);
    }
    /**
     * Stores the article id under "id" as the OK result, then finishes the activity after 2000 ms
     * on the Timer's own thread. The timer is returned so the caller can cancel it to keep the
     * page open.
     */
    public Timer setResult(Activity activity,String newid){
        Intent intent = new Intent();
        intent.putExtra("id",newid);
        activity.setResult(Activity.RESULT_OK,intent);
        //延时关闭页面
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.d("------------setResult--------->");
                activity.finish();
            }
        }, 2000);
        return timer;
    }
    /*
    * 注册网络广播监听
    * */
    public BroadcastReceiver registerReceiver(IBaseView view ) {
        BroadcastReceiver broadcastReceiver = getNetChangeReceiver(view);
        view.getMyContext().registerReceiver(broadcastReceiver, getIntentFilter());
        return broadcastReceiver;
    }
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }
    public BroadcastReceiver getNetChangeReceiver(IBaseView view) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Type 0 or any value not mapped in getNetName gives a null name, so no toast is
                // shown, but the flag below is still cleared.
                int type = NetworkUtils.getNetworkType(context);
                String toast = getNetName(type);
                if (!TextUtils.isEmpty(toast)) {
                    if(!isFirstNetCome){
                        // The video page shows the toast only while resumed; for mobile data
                        // (types 2 and 3) it shows the network warning, and for wi-fi it calls
                        // switchPlayVisibility(1) only if playback has not started yet.
                        if (view instanceof NewsDetailVideoActivity) {
                            NewsDetailVideoActivity newsDetailVideoActivity = (NewsDetailVideoActivity) view;
                            if (newsDetailVideoActivity.isOnResume) {
                                ToastUtils.show(view.getMyContext(),String.format("切换至%s",toast));
                            }
                            if (type == 3 || type == 2) {
                                newsDetailVideoActivity.showNetWarn();
                            } else {
                                if (!newsDetailVideoActivity.hasPlayed) {
                                    newsDetailVideoActivity.switchPlayVisibility(1);
                                }
                            }
                        } else {
                            ToastUtils.show(view.getMyContext(),String.format("切换至%s",toast));
                        }
                    }
                }
                isFirstNetCome = false;
            }
        };
    }
    /**
     * Maps 1 to wi-fi and 2 or 3 to mobile data; every other type returns null.
     */
    private String getNetName(int type) {
        String netName = null;
        switch (type) {
            case 1:
                netName = "wi-fi";
                break;
            case 2:
            case 3:
                netName = "流量";
                break;
            case 0:
                break;
        }
        return netName;
    }
    public void sharePlatformType(int platformType, UMengToolsInit.ShareBean shareBean,NewsDetailBean newsDetailBean) {
        // A null bean skips both the share and its event.
        if(newsDetailBean==null){return;}
        UMengToolsInit.sharePlatformType(v, ShareUtils.getPlatformType(platformType),shareBean);
        PlatformType type = ShareUtils.getPlatformType(platformType);
        if (type != null) {
           // The event always uses the video page and video class labels, whatever screen calls
           // this.
           onEvent(type.getName()+"分享","A0022","NewsShare","视频页面",newsDetailBean,type.getName(),"视频",null,null,null);
        }

    }
    /**
     * A null bean still yields an event with only the base fields; puburl is added only when the
     * article url is non-empty.
     */
    public StatisticsEvent getSWBuilder(String type,String text,String currentView,String frontView, NewsDetailBean newsDetailBean){
        StatisticsEvent builder = ViewUtils.buildEvent(type,text,currentView, frontView);
         if(newsDetailBean!=null){
             builder.put("newsID",newsDetailBean.mlf_id).put("selfNewsID",newsDetailBean.id).put("newsTitle",newsDetailBean.doc_title)
                     .put("selfChannelID",newsDetailBean.channel_id).put("channelName",newsDetailBean.channel_name);
             if(!TextUtils.isEmpty(newsDetailBean.url)){
                 builder.put("puburl",newsDetailBean.url);
             }
         }
        return builder;
    }
    public void onEvent(String type,String text,String currentView,String frontView,NewsDetailBean newsDetailBean,String shareType,String shareClass,String operationType,String supportType,String clickTabName){
        // Unlike getSWBuilder, a null bean sends no event at all; each optional field is added
        // only when non-empty.
        if(newsDetailBean==null){return;}
        StatisticsEvent swBuilder = getSWBuilder(type,text, currentView, frontView, newsDetailBean);
        if (!TextUtils.isEmpty(shareType)) {
            swBuilder.put("shareType", shareType);
        }
        if (!TextUtils.isEmpty(shareClass)) {
            swBuilder.put("shareClass", shareClass);
        }
        if (!TextUtils.isEmpty(clickTabName)) {
            swBuilder.put("clickTabName", clickTabName);
        }
        if (!TextUtils.isEmpty(operationType)) {
            swBuilder.put("operationType",operationType );
        }
        if (!TextUtils.isEmpty(supportType)) {
            swBuilder.put("supportType",supportType);
        }
        ViewUtils.trackEvent(swBuilder);
    }
    /**
     * The comment button and the more button open the comment list; every other view id opens the
     * reply screen with the same bundle.
     */
    public void jump(NewsDetailBean newsDetailBean,int viewId) {
        if(newsDetailBean==null){return;}
        Bundle bundle = new Bundle();
        bundle.putString("id", newsDetailBean.id);
        bundle.putString("STRING_KEY", newsDetailBean.doc_title);
        // comment_count is stored as a long under "INT_KEY", so the reader must fetch it with
        // getLong.
        bundle.putLong("INT_KEY", newsDetailBean.comment_count);
        bundle.putString("mlf_id", newsDetailBean.mlf_id);
        bundle.putString("channel_id", newsDetailBean.channel_id);
        bundle.putString("channel_name", newsDetailBean.channel_name);
        JumpUtils.activityJump(v.getMyContext(), (viewId == R.id.itl_comment || viewId == R.id.rtv_more)? R.string.NewsDetailCommentActivity: R.string.NewsReplyNewsDetailActivity,bundle);
    }


    /**
     * newsCommentBean must be non-null; its id becomes parent_id and the article id goes under
     * "id".
     */
    public void jumpComment(NewsCommentBean newsCommentBean,String id) {
        Bundle bundle = new Bundle();
        bundle.putString("userName", newsCommentBean.nick_name);
        bundle.putString("parent_id", newsCommentBean.id);
        bundle.putString("id", id);
        JumpUtils.activityJump(v.getMyContext(), R.string.NewsReplyCommentActivity,bundle);
    }

    public void videoFullAddBackButton(FrameLayout mVideoFullLayout) {
        // 15 dp of padding on each side enlarges the tap area around the icon without scaling it.
        int interval = DensityUtils.dp2px(v.getMyContext(),15);
        ImageView mBack = new ImageView(v.getMyContext());
        mBack.setImageResource(R.mipmap.app_navigation_icon_back_white);
        mBack.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBack.setPadding(interval,interval,interval,interval);
        mVideoFullLayout.addView(mBack);
        // The lambda parameter is also named v, so the presenter's field is reached through
        // NewsDetailPresenter.this.v.
        mBack.setOnClickListener(v->{
            NewsDetailPresenter.this.v.onBackPressed();
        });
    }

    /**
     * Both containers are emptied before the player is added because a view with a parent cannot
     * be added again; adding it while still attached to the other container would throw
     * IllegalStateException.
     */
    public void videoLayoutIsFull(boolean isFull, FrameLayout mVideoFullLayout, FrameLayout mVideoNormalLayout,FrameLayout videoPlayerLayout){
        if(isFull){
            mVideoFullLayout.removeAllViews() ;
            mVideoNormalLayout.removeAllViews();
            mVideoFullLayout.addView(videoPlayerLayout);
            // The back button is rebuilt on every switch to full screen, since removeAllViews
            // above discards the earlier one.
            videoFullAddBackButton(mVideoFullLayout);
        }else{
            mVideoNormalLayout.removeAllViews();
            mVideoFullLayout.removeAllViews();
            mVideoNormalLayout.addView(videoPlayerLayout);
        }
        // Asks for a new layout pass so the player measures itself for its new container.
        videoPlayerLayout.requestLayout();
    }

}
