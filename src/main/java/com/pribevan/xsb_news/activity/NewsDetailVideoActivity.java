/*
 * Video news detail screen built on the general news detail activity. After the base view is set
 * up, initVideoView inflates a video card, sizes it from the screen width and wires a player view.
 * The overlays for loading, play button, complete, error and traffic prompt are all toggled
 * through switchPlayVisibility. A play click checks the network type and either starts playback
 * through play, which creates the player and attaches listeners on first use, or shows the traffic
 * warning. Scrolling, onPause and onResume share isPlayingBeforePause to pause the video when it
 * leaves view and restore its earlier state. Full screen rotates the activity to landscape, and
 * back press undoes that before finishing.
 */
package com.pribevan.xsb_news.activity;

import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.NetworkUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.video.PlayerControlView;
import com.pribevan.video.VideoPlayerView;
import com.pribevan.view.CircleImageView;
import com.pribevan.widget.LinearSmoothScroller;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.response.NewsDetailResponse;

/**
 *  Description:视频资讯详情页
 */
public class NewsDetailVideoActivity extends NewsDetailActivity {
    /**
     * Root of the full-screen layout: screenFull shows it in full screen and hides it otherwise.
     */
    @BindView(R2.id.ll_parent)
    FrameLayout ll_parent;//跟布局
    VideoPlayerView pv_playerView;//视频播放框
    FrameLayout cardView;//视频播放区域
    FrameLayout fl_video;//视频区域
    CircleImageView civ_play;//播放按钮
    TextView rtv_error;//播放出错区域
    LinearLayout ll_complete;//播放完成区域
    LinearLayout ll_extra;//播放额外区域
    TextView rtv_msg;//提示文字
    TextView rtv_continue;//继续播放
    @BindView(R2.id.rtv_video_title)
    TextView rtv_video_title;//视频标题
    public boolean hasPlayed;//是否点击过播放按钮
    public boolean isOnResume;//页面是否处于显示过程中
    /**
     * Loaded from the "wayward_mode" preference in initView; the continue button also sets it for
     * this activity only, without writing the preference.
     */
    boolean isRenXingMode;//任性模式（移动网络下不提示流量直接播放）
    /**
     * Size in bytes taken from the article, formatted into the traffic prompt text.
     */
    long video_size;
    boolean hasVoice = true;//是否有声音
    /**
     * True while the floating title is shown because the video scrolled out of view; the scroll
     * listener acts only when this flag flips.
     */
    boolean isShowRtv_video_title;
    /**
     * Shared by the scroll listener, onPause and onResume so that playback resumes only if it was
     * running before it was paused.
     */
    boolean isPlayingBeforePause;
    protected BroadcastReceiver networkChangeReceiver;

    @Override
    public void initView(NewsDetailPresenter presenter) {
        super.initView(presenter);
        // Kept so that onDestroy can unregister the receiver.
        networkChangeReceiver = presenter.registerReceiver(this);
        isRenXingMode = SPUtil.get().getBoolean("wayward_mode");
    }

    @Override
    @MvpNetResult(netRequestCode = 1)
    public void getNewsDetailSuccess(NewsDetailResponse result) {
        super.getNewsDetailSuccess(result);
        if (result != null && result.article != null) {
            result.article.pageType = 2;//视频新闻
        }

    }

    @Override
    public void initVideoView(final View item, ViewStub view_video_detail, NewsDetailResponse result) {
        video_size = article.video_size;
        // A ViewStub can be inflated only once, so this method must run only once per activity.
        cardView = (FrameLayout) view_video_detail.inflate();
        //设置视频尺寸
        int cardViewWidth = (int) (DensityUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.new_news_item_space) * 2);
        // The height comes from the card width times a ratio fraction; e.g. a 1080 px screen with
        // 30 px spacing gives a width of 1020, and a ratio of 0.5625 gives a height of 573.
        cardView.getLayoutParams().height = (int) (cardViewWidth * getResources().getFraction(R.fraction.news_video_height_width_ratio, 1, 1));
        cardView.requestLayout();

        //加载播放完成的界面
        ll_complete = item.findViewById(R.id.ll_complete);
        ll_extra = item.findViewById(R.id.ll_extra);
        // 播放出错
        rtv_error = item.findViewById(R.id.rtv_error);
        //播放完成
        presenter.initVideoCompleteView(ll_complete);
        fl_video = item.findViewById(R.id.fl_video);
        pv_playerView = item.findViewById(R.id.pv_playerView);
        pv_playerView.isDetachedFromWindow(false);
        rtv_msg = item.findViewById(R.id.rtv_msg);
        rtv_continue = item.findViewById(R.id.rtv_continue);
        rtv_continue.setOnClickListener(this);
        rtv_video_title.setOnClickListener(this);
        // play reads the URL back from the clicked view's tag, so both the title and civ_play
        // carry it.
        rtv_video_title.setTag(article.video_url);
        rtv_error.setOnClickListener(this);
        // Allocated once and reused by every scroll callback to avoid allocations while scrolling.
        final Rect visibleRect = new Rect();
        if (xrv_newsDetail != null) {
            // 页面滑动时，控制视频播放
            xrv_newsDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Ignores callbacks without vertical movement, such as the initial layout
                    // pass.
                    if (dy == 0)
                        return;
                    pv_playerView.getGlobalVisibleRect(visibleRect);
                    //当前显示的第一个元素的位置
                    int firstVisibleItemPosition = ((LinearLayoutManager) xrv_newsDetail.getLayoutManager()).findFirstVisibleItemPosition();
                    // The video counts as in view while its on-screen bottom is at least 300 px
                    // and the list shows position 0 or 1 first; a bottom of 250 px falls into the
                    // else branch and pauses.
                    if (visibleRect.bottom >= 300 && firstVisibleItemPosition <= 1) {
                        // Resumes only when coming back from the title-shown state; otherwise
                        // every scroll step while the video is visible would call play again.
                        if (isShowRtv_video_title) {
                            pv_playerView.play(isPlayingBeforePause);
                        }
                        isShowRtv_video_title = false;
                        ViewUtils.setVisibilityWithAnim(rtv_video_title, View.GONE, 0, R.anim.news_topic_alpha_out);
                    } else {
                        // The state is saved only on the first scroll out, because after pause()
                        // isPlaying would always report false.
                        if (!isShowRtv_video_title) {
                            isPlayingBeforePause = pv_playerView.isPlaying();
                        }
                        isShowRtv_video_title = true;
                        ViewUtils.setVisibilityWithAnim(rtv_video_title, View.VISIBLE, R.anim.news_topic_alpha_in, 0);
                        pv_playerView.pause();
                    }
                }
            });
        }
        //初始化video 控制界面
        civ_play = item.findViewById(R.id.civ_play);
        civ_play.setOnClickListener(this);
        civ_play.setTag(article.video_url);
        // The click is routed through onClick, which skips the network check in this mode and
        // starts playback.
        if (isRenXingMode) civ_play.performClick();
        int type = NetworkUtils.getNetworkType(this);
        // Network types 2 and 3 open with the traffic prompt (state 5). Every other type shows the
        // play button (state 1). In wayward mode playback has already started above.
        if (!isRenXingMode) switchPlayVisibility(type == 3 || type == 2 ? 5 : 1);
        rtv_msg.setText(String.format("播放会产生%s流量", Formatter.formatFileSize(this, video_size)));
    }

    /**
     * 视频播放出错
     */
    public void showError(ExoPlaybackException e) {
        // Switches to state 4, which shows only the retry overlay rtv_error.
        e.printStackTrace();
        switchPlayVisibility(4);
        rtv_msg.setText("视频播放失败");
    }

    /**
     * 停止播放，显示“继续播放” 流量 提示。
     */
    public void showNetWarn() {
        // The player is stopped, not paused, before the prompt; rtv_continue then replays through
        // the play button.
        if (pv_playerView != null) pv_playerView.stop();
        switchPlayVisibility(5);
        rtv_msg.setText(String.format("播放会产生%s流量", Formatter.formatFileSize(this, video_size)));
    }

    /**
     * 视频播放完成
     */
    public void showComplete() {
        switchPlayVisibility(2);
        // Passes the current orientation so that the completion layout matches full or normal
        // screen.
        presenter.videoLayoutIsFull(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ll_parent, cardView, fl_video);
    }

    /**
     * 播放视频
     */
    public void play(View view, boolean isPlaying) {
        // State 0 hides every overlay while the video loads or plays.
        switchPlayVisibility(0);
        String url = (String) view.getTag();
        // With no player yet, listeners are attached once and the URL is loaded. Later calls
        // toggle: if it is playing, play(false) is passed, otherwise play(true).
        if (pv_playerView.getPlayer() == null) {
            addListener();
            pv_playerView.play(url);
        } else {
            pv_playerView.play(!isPlaying);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        super.onClick(v);
        int id = v.getId();
        String eventName = "";
        String eventCode = "";
        String clickType = "";
        if (id == R.id.civ_play) {
            hasPlayed = true;
            int type;
            // Only network types 0 and 1 play directly; any other type shows the traffic warning
            // unless wayward mode is on, in which case the type is not queried.
            if (!isRenXingMode && (type = NetworkUtils.getNetworkType(this)) != 0 && type != 1) {
                showNetWarn();
            } else {
                play(v, pv_playerView.isPlaying());
            }
            eventName = "点击视频播放框上播放按钮";
            eventCode = "A0041";
            clickType = "播放";

        } else if (id == R.id.rtv_video_title) {
            if (xrv_newsDetail != null) {
                // Tapping the floating title scrolls the list smoothly back and, once scrolling
                // stops, calls play(v, false), which resumes an existing player with play(true).
                xrv_newsDetail.getLayoutManager().startSmoothScroll(LinearSmoothScroller.getScroller(this, new LinearSmoothScroller.ScrollerListener() {
                    @Override
                    public void onStop() {
                        play(v, false);
                    }
                }));
            }
            // Title and share clicks return early, so they send no tracking event from here.
            return;
        } else if (id == R.id.itl_share_weiXin) {
            presenter.sharePlatformType(R.mipmap.app_share_icon_wechat, shareBean, article);
            return;
        } else if (id == R.id.itl_share_friend) {
            presenter.sharePlatformType(R.mipmap.app_share_icon_moments, shareBean, article);
            return;
        } else if (id == R.id.itl_share_QQ) {
            presenter.sharePlatformType(R.mipmap.app_share_icon_qq, shareBean, article);
            return;
        } else if (id == R.id.itl_share_qqzone) {
            presenter.sharePlatformType(R.mipmap.app_share_icon_qzone, shareBean, article);
            return;
        } else if (id == R.id.itl_share_dingding) {
            presenter.sharePlatformType(R.mipmap.app_share_icon_dingding, shareBean, article);
            return;
        } else if (id == R.id.rtv_continue) {
            // Set before re-clicking civ_play so that the click skips the traffic check and plays.
            isRenXingMode = true;
            civ_play.performClick();
            eventName = "点击继续播放按钮";
            eventCode = "A0054";
            clickType = "继续播放";
        } else if (id == R.id.rtv_error) {//重新播放（出错）
            // Retries through the same play-button path, including the network check.
            civ_play.performClick();
            return;

        } else {
            return;
        }
        // Only the play and continue branches reach this tracking call.
        onEvent(eventName, eventCode, clickType);

    }

    @Override
    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void getNewsDetailFail(String result, int code) {
        super.getNewsDetailFail(result, code);

    }

    @Override
    @MvpNetResult(netRequestCode = 2)
    public void newsCollectionSuccess(BaseResponse result) {
        super.newsCollectionSuccess(result);
    }

    @Override
    @MvpNetResult(netRequestCode = 2, isSuccess = false)
    public void newsCollectionFail(String result, int code) {
        super.newsCollectionFail(result, code);
    }

    /**
     * 监听事件
     */
    public void addListener() {
        //播放视图事件
        pv_playerView.addVisibilityListener(new PlayerControlView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {

                // The play button shows only when the video is not playing, the controls are
                // visible and the traffic prompt is hidden.
                ViewUtils.setVisibility(civ_play, !pv_playerView.isPlaying() && visibility == View.VISIBLE && rtv_msg.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }).setControlClickListener(new VideoPlayerView.OnControlClickListener() {
            @Override
            public boolean onControlClick(ImageView v, int state) {
                String eventName;
                String eventCode;
                String eventType;
                if (state == VideoPlayerView.CLICK_FULL_SCREEN) {
                    // The value is the target state: when not currently landscape, this click
                    // enters full screen.
                    boolean isFullScreen = NewsDetailVideoActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    screenFull(isFullScreen);
                    eventName = isFullScreen ? "点击全屏播放按钮" : "点击关闭全屏播放按钮";
                    eventCode = isFullScreen ? "A0043" : "A0044";
                    eventType = isFullScreen ? "全屏播放" : "关闭全屏播放";

                } else if (state == VideoPlayerView.CLICK_NO_VOICE) {
                    eventName = hasVoice ? "点击开启静音按钮" : "点击关闭静音按钮";
                    eventCode = hasVoice ? "A0045" : "A0046";
                    eventType = hasVoice ? "开启静音" : "关闭静音";
                    // Toggled after the event names are chosen, so the event describes the action
                    // the user just took.
                    hasVoice = !hasVoice;
                    //静音事件
                } else if (state == VideoPlayerView.CLICK_REPLAY) {
                    eventName = "点击重新播放按钮";
                    eventCode = "A0053";
                    eventType = "重新播放";
                    //重新播放
                    switchPlayVisibility(0);
                } else if (state == VideoPlayerView.CLICK_PAUSE) {
                    eventName = "点击视频播放框上暂停按钮";
                    eventCode = "A0042";
                    eventType = "暂停";
                } else if (state == VideoPlayerView.CLICK_CONTINUE) {//继续播放
                    eventName = "点击视频播放框上播放按钮";
                    eventCode = "A0041";
                    eventType = "播放";
                } else {
                    // Unknown states send no event; every branch returns false.
                    return false;
                }
                onEvent(eventName, eventCode, eventType);
                return false;
            }
        }).setVideoInfoListener(new VideoPlayerView.VideoInfoListener() {
            @Override
            public void onStateChanged(int state) {
                //暂停时切换为播放图标
                if (state == VideoPlayerView.STATE_PAUSE) {
                    ViewUtils.setVisibility(ll_complete, View.GONE);
                    // Pause swaps in the play icon and hides the completion panel.
                    civ_play.setImageResource(R.mipmap.app_list_icon_video);
                }
                //播放时切换为暂停图标
                else if (state == VideoPlayerView.STATE_PLAY) {
                    civ_play.setImageResource(R.mipmap.app_list_icon_video_suspend);
                    ViewUtils.setVisibility(ll_complete, View.GONE);
                }
                //播放完成
                else if (state == VideoPlayerView.STATE_END) {
                    // The end of playback shows the completion panel through state 2.
                    showComplete();
                } else {
                    ViewUtils.setVisibility(ll_complete, View.GONE);
                }
            }

            @Override
            public void onBuffering() {//缓冲
                // Buffering hides every overlay (state 0).
                switchPlayVisibility(0);
            }

            @Override
            public void onError(ExoPlaybackException e) {//播放失败
                // Playback errors show the retry overlay through showError.
                showError(e);
            }
        });
    }

    /**
     * 是否全屏播放
     */
    public void screenFull(boolean isFullScreen) {
        // Shows the full-screen container when entering full screen and hides it when leaving.
        ViewUtils.setVisibility(ll_parent, isFullScreen ? View.VISIBLE : View.GONE);
        presenter.videoLayoutIsFull(isFullScreen, ll_parent, cardView, fl_video);
        if (pv_playerView != null) {
            PlayerControlView playView = pv_playerView.getPlayerControlView();
            if (playView != null) {
                // The button icon flips between the small-screen and full-screen images to match
                // the new mode.
                pv_playerView.getImg_full().setImageResource(isFullScreen ? R.mipmap.newsdetailspage_video_icon_smallscreen : R.mipmap.newsdetailspage_video_icon_fullscreen);
                playView.requestLayout();
            }
        }
        // The system bars and orientation follow the new mode after the layout has been moved.
        StatusBarUtils.bottomUIMenuVisibility(this, isFullScreen);
        //横屏
        setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //全屏时不允许滑动关闭Activity
        if (slidingPaneLayout != null) slidingPaneLayout.setIntercept(!isFullScreen);

    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves full screen; the activity finishes on a later back press
        // in portrait.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏时返回变成竖屏状态
            screenFull(false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        // Playback resumes only when the floating title is hidden, meaning the video is in view,
        // and it was playing before onPause.
        if (pv_playerView != null)
            pv_playerView.play(rtv_video_title.getVisibility() != View.VISIBLE && isPlayingBeforePause);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        if (builder != null) {
            // Closes the page-duration tracking started by the base class, using its builder and
            // start time.
            ViewUtils.trackEnd(builder, start);
        }
        if (pv_playerView != null) {
            // The playing state is saved before pausing, since after pause() isPlaying would
            // report false.
            isPlayingBeforePause = pv_playerView.isPlaying();
            pv_playerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            // Unregisters the receiver registered in initView.
            unregisterReceiver(networkChangeReceiver);
        }
        // A player exists only after the first play, so stop and release run only in that case.
        if (pv_playerView != null && pv_playerView.getPlayer() != null) {
            pv_playerView.getPlayer().stop();
            pv_playerView.getPlayer().release();
        }
    }

    //切换播放显示的界面（0 加载中，1 播放按钮，2 播放完成，4 出错，5 流量提示）
    public void switchPlayVisibility(int state) {
        // Each overlay is visible only for its own state; 0 and any other value hide them all.
        // State 5 shows the extra area, the message and the continue button together.
        ViewUtils.setVisibility(civ_play, state == 1 ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(ll_complete, state == 2 ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(ll_extra, state == 5 ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(rtv_msg, state == 5 ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(rtv_continue, state == 5 ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(rtv_error, state == 4 ? View.VISIBLE : View.GONE);

    }

    public void onEvent(String eventName, String eventCode, String clickType) {
        // Sends one tracking event tagged as the video player with the article's ids, title and
        // channel, so article must already be loaded.
        ViewUtils.trackEvent(ViewUtils.buildEvent(eventName, eventCode, "VideoPlayer", "视频页面")
                .put("newsID", article.mlf_id)
                .put("selfNewsID", article.id)
                .put("newsTitle", article.doc_title)
                .put("selfChannelID", article.channel_id)
                .put("channelName", article.channel_name)
                .put("clickButtonType", clickType));
    }


}
