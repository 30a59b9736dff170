/*
 * Runs a news search screen that shows one of three lists at a time: hot and history words,
 * keyword suggestions while typing, or paged search results, switched by showWhichRecyclerView.
 * Typing asks the presenter for suggestions, while submitting from the keyboard or tapping a
 * suggestion, hot word or history word starts a result search through the shared request object.
 * Presenter replies come back through the @MvpNetResult methods, matched by netRequestCode: 1 for
 * hot words, 2 for suggestions and 3 for results. Paging sends the number of results already shown
 * as the offset, together with the time_stamp from the last non-empty reply.
 */
package com.pribevan.xsb_news.activity;

import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.commone.callback.AnimationListener;
import com.pribevan.commone.listener.TextWatcherAdapter;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.AnimatorUtils;
import com.pribevan.utils.FragmentFactory;
import com.pribevan.utils.ToastUtils;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.view.LoadingView;
import com.pribevan.view.RoundEditTextView;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.xrecyclerview.FlowLayoutManager;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.SpaceItemDecoration;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.adapter.hotSearch.NewsHotSearchAdapter;
import com.pribevan.xsb_news.adapter.hotSearch.NewsHotSearchViewHolder;
import com.pribevan.xsb_news.adapter.hotSearch.NewsSearchKeyWordAdapter;
import com.pribevan.xsb_news.bean.NewsHotSearchBean;
import com.pribevan.xsb_news.presenter.NewsSearchPresenter;
import com.pribevan.xsb_news.request.NewsKeyWordSearchRequest;
import com.pribevan.xsb_news.response.NewsHotSearchResponse;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.RelationTopic;
import com.pribevan.xsb_statistics.StatisticsEvent;

import java.util.Locale;

/**
 * 新闻搜索页
 */
public class NewsSearchActivity extends BaseActivity<NewsSearchPresenter> implements
    TextView.OnEditorActionListener, AnimationListener, OnItemClickListener<Object>,
    LoadingView.ReloadListener, XRecyclerView.RefreshListener, NewsHotSearchViewHolder.OnClearHistoryListener {
  /**
   * Set in onResume and passed to trackEnd in onPause, so each stay on the page is measured from
   * the latest resume.
   */
  long start;
  @BindView(R2.id.rev_search)             RoundEditTextView rev_search;
  @BindView(R2.id.trv_empty)              TextView          trv_empty;
  @BindView(R2.id.lv_loading)             LoadingView       lv_loading;
  @BindView(R2.id.fl_content)             FrameLayout       fl_content;
  @BindView(R2.id.fl_cancel)              FrameLayout       fl_cancel;
  @BindView(R2.id.xrv_keyWordSearch)      XRecyclerView     xrv_keyWordSearch;
  @BindView(R2.id.xrv_result)             XRecyclerView     xrv_result;
  @BindView(R2.id.xrv_hotSearch)          RecyclerView      xrv_hotSearch;
                                          NewsHotSearchAdapter       adapter;
                                          NewsSearchKeyWordAdapter   keyWordAdapter;
                                          NewsBeanListAdapter        listAdapter;
  ValueAnimator                           valueAnimator;//取消搜索按钮的动画
                                          /**
                                           * Reused for every result search; keyword survives
                                           * between calls so loadMore can repeat the last search,
                                           * and from and time_stamp are cleared for each new
                                           * search.
                                           */
                                          NewsKeyWordSearchRequest request;
                                          int                      maxInputLength = 20;
                                          /**
                                           * Holds the type of the latest result request so the
                                           * success callback can pass it to notifyComplete; a
                                           * second request overwrites it before the first reply
                                           * arrives.
                                           */
                                          LoadType             loadType;    //网络请求类型
  /**
   * Copied from the last reply that had articles and sent back only with load-more requests.
   */
  public                                  String               time_stamp;  //时间戳
                                          TextWatcherAdapter   simpleOnTextWatchListener = new TextWatcherAdapter() {

    @Override
    public void afterTextChanged(Editable s) {
      // Over-long input is cut to the limit, e.g. 25 pasted characters become the first 20 with
      // the cursor at the end; setText fires this watcher again with 20 characters, which then
      // takes the else branch and asks for suggestions.
      if (s.length() > maxInputLength) {
        rev_search.setText(s.toString().substring(0, maxInputLength));
        rev_search.setSelection(maxInputLength);
        ToastUtils.show(NewsSearchActivity.this,
            String.format(Locale.CHINA, "最多输入%d个字", maxInputLength));
      } else {
        String search = s.toString();
        // Clearing the box returns to the hot and history list, which also reloads the stored
        // history.
        if (TextUtils.isEmpty(search)) {
          showWhichRecyclerView(1);
        } else {
          searchKeyWord(search);
        }
      }
    }

  };

  /**
   * One event object reused for every resume and pause pair.
   */
  StatisticsEvent builder = ViewUtils.buildEvent("搜索页停留时长", "A0010", "PageStay", "搜索页");

  @Override
  public void initView(NewsSearchPresenter presenter) {
    //初始化adapter
    initAdapter();
    //初始化配置
    lv_loading.setListener(this);
    rev_search.setOnEditorActionListener(this);
    rev_search.addTextChangedListener(simpleOnTextWatchListener);
    AnimatorUtils.startAnimation(this, fl_content, R.anim.news_search_alpha_in);
    // This activity is passed as the listener, so onAnimationIng receives each step of the cancel
    // button's width animation.
    valueAnimator = AnimatorUtils.createAnimator(fl_cancel, 1, 0,
        (int) getResources().getDimension(R.dimen.news_search_cancel_width), 300, this);
    xrv_hotSearch.setLayoutManager(new FlowLayoutManager());
    xrv_hotSearch.addItemDecoration(new SpaceItemDecoration(
        (int) getResources().getDimension(R.dimen.news_topic_group_space)));
    request = new NewsKeyWordSearchRequest();
  }

  /**
   * The hot-word adapter gets the stored history here but is only attached to xrv_hotSearch when
   * hot words arrive in getHotSearchSuccess.
   */
  private void initAdapter() {
    adapter = new NewsHotSearchAdapter().setListener(this);
    adapter.setHistory(presenter.getSearchHistory());
    //初始化关键字adapter
    keyWordAdapter = new NewsSearchKeyWordAdapter(R.layout.news_item_search_keyword);
    keyWordAdapter.setOnItemClickListener(this);
    // The suggestion list neither refreshes nor loads more; it is replaced as a whole on each
    // reply.
    xrv_keyWordSearch.setFlashEnable(false).setLoadMoreEnable(false).setAdapter(keyWordAdapter);
    //初始化新闻列表adapter
    listAdapter = new NewsBeanListAdapter().setFirstNeedRadios(false);
    listAdapter.setOnItemClickListener(this);
    // Clicks on a result's horizontal topic row open that topic; the clicked object is cast to
    // RelationTopic.
    listAdapter.setOnHorizontalLayoutClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, Object viewObj, int position) {
        FragmentFactory.openTopic((RelationTopic) viewObj, NewsSearchActivity.this);
      }
    });
    xrv_result.setFlashEnable(false).setAdapter(listAdapter);
    // Load-more on the result list calls back into loadMore, which repeats the last keyword with
    // LoadType.MORE.
    xrv_result.setXRecyclerViewListener(this);
  }

  /**
   * 搜索关键字
   */
  private void searchResult(String key, LoadType isLoadMore) {
    //设置搜索关键字
    if (isLoadMore == LoadType.MORE) {
      // The offset is the count of results already shown, e.g. 20 loaded items send from = "20".
      request.from = String.valueOf(ViewUtils.size(listAdapter.getData()));
      request.time_stamp = time_stamp;
    } else {
      // A new search drops the offset, the time stamp and the old results, so nothing from the
      // previous keyword remains visible.
      request.from = null;
      request.time_stamp = null;
      if (!ViewUtils.isEmpty(listAdapter.getData())) {
        listAdapter.getData().clear();
      }
      listAdapter.notifyDataSetChanged();
    }

    loadType = isLoadMore;
    // Only a fresh search switches to the result list at once; load-more runs while that list is
    // already shown.
    if (isLoadMore == LoadType.LOAD) {
      showWhichRecyclerView(3);
    }
    request.keyword = key;
    presenter.getKeyWordSearchResult(request, isLoadMore);
  }

  @MvpNetResult(netRequestCode = 3)
  protected void getKeyWordSearchResultSuccess(NewsListResponse newsResponse) {
    // When a reply has no articles, the last argument to notifyComplete is false; otherwise it is
    // the negation of end, so paging continues until the server reports the end.
    KeyboardUtils.hideKeyboard(this);
    // When the response has no articles, time_stamp and the shown list stay as they were, paging
    // ends, and the empty view is shown only when there are no results at all.
    if (ViewUtils.isEmpty(newsResponse.article_list)) {
      //并且没数据显示空布局
      ViewUtils.setVisibility(trv_empty, ViewUtils.isEmpty(listAdapter.getData()) ? View.VISIBLE : View.GONE);
      xrv_result.notifyComplete(loadType, newsResponse.article_list, false);
    } else {
      ViewUtils.setVisibility(trv_empty, View.GONE);
      time_stamp = newsResponse.time_stamp;
      xrv_result.notifyComplete(loadType, newsResponse.article_list,
          !newsResponse.end);
    }
    disMissProgress();
    showWhichRecyclerView(3);
  }

  @MvpNetResult(isSuccess = false, netRequestCode = 3)
  protected void getKeyWordSearchResultFail(String msg, int errorCode) {
    ToastUtils.show(this, msg);
    //显示结果recyclerView
    showWhichRecyclerView(3);
    disMissProgress();
    ViewUtils.setVisibility(trv_empty, ViewUtils.isEmpty(listAdapter.getData()) ? View.VISIBLE : View.GONE);
  }

  /**
   * 关键字联想
   */
  private void searchKeyWord(String key) {
    // The suggestion list is shown before the reply arrives, hiding the hot list or the results.
    showWhichRecyclerView(2);
    presenter.getKeyWordSearch(key);
  }

  @MvpNetResult(netRequestCode = 2)
  protected void getKeyWordSearchSuccess(NewsHotSearchResponse response) {
    // Suggestions answering after a search has started would hide its results.
    if (xrv_result.getVisibility() == View.VISIBLE) return;
    // The adapter receives the box's current text rather than the key that was requested, so a
    // late reply is paired with what the user has typed since.
    String search = rev_search.getText().toString();
    keyWordAdapter.keyWord = search.toCharArray();
    keyWordAdapter.setData(response.suggestions);
    showWhichRecyclerView(2);
    disMissProgress();
  }

  /**
   * A failed suggestion request only stops the loading view and leaves the current list as it is.
   */
  @MvpNetResult(isSuccess = false, netRequestCode = 2)
  protected void getKeyWordSearchFail(String msg, int errorCode) {
    disMissProgress();

  }

  @MvpNetResult(netRequestCode = 1)
  protected void getHotSearchSuccess(NewsHotSearchResponse response) {
    disMissProgress();
    // setHot returns the adapter, so the hot list is attached and filled in one step.
    xrv_hotSearch.setAdapter(adapter.setHot(response.hot_word_list));
    showWhichRecyclerView(1);
  }

  @MvpNetResult(isSuccess = false, netRequestCode = 1)
  protected void getHotSearchFail(String msg, int errorCode) {
    // The error is shown in the loading view, whose reload action calls reLoad to request hot
    // words again.
    ViewUtils.showError(lv_loading, errorCode);
  }

  //监听软键盘的搜索的动作
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the keyboard's search action with non-empty text is consumed; any other case returns
    // false.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      String search = rev_search.getText().toString();
      if (!TextUtils.isEmpty(search)) {
        request.time_stamp = null;
        // The word is added to history before the search starts, so it appears the next time the
        // hot list is shown.
        presenter.saveToHistory(search);
        searchResult(search, LoadType.LOAD);
        ViewUtils.trackEvent(ViewUtils.buildEvent("点击搜索", "A0013", "Search", "搜索页")
            .put("searchWord", search)
            .put("isHotWordUsed", "False")
            .put("isHistoryWordUsed", "False"));
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean reLoad(View view) {
    presenter.getSearchHot();
    return true;
  }

  @Override
  public void onItemClick(View view, Object o, int i) {
    // A hot-word bean or a suggestion string starts a search, a NewsBean opens that article, and
    // any other object is ignored; a suggestion search leaves the box text and the history
    // unchanged.
    String trim = null;
    if (o instanceof NewsHotSearchBean) {
      trim = ((NewsHotSearchBean) o).content;
    } else if (o instanceof String) {
      trim = (String) o;
    } else if(o instanceof NewsBean){
      NewsBean bean = (NewsBean) o;
      FragmentFactory.openNews(bean, this);
      ViewUtils.trackEvent(ViewUtils.buildEvent("搜索结果列表点击", "100011", "AppContentClick", "搜索页")
          .put("newsID", bean.mlf_id)
          .put("selfNewsID", bean.id)
          .put("newsTitle", bean.list_title)
          .put("selfChannelID", bean.channel_id)
          .put("channelName", bean.channel_name)
          .put("objectType", "搜索结果列表")
          .put("puburl", bean.url));
    }
    //发起搜索
    if (trim != null) {
      request.time_stamp = null;
      searchResult(trim, LoadType.LOAD);
    }
  }

  @Override
  public void onAnimationIng(int start, int end, int current) {
    // Called on every animation step, but hot words are requested only when the value reaches its
    // end.
    if (current == end) {
      if (presenter != null) {
        presenter.getSearchHot();
      }
    }
  }

  @Override
  public void onFlash() {
  }

  @OnClick({R2.id.fl_cancel})
  @SensorsDataInstrumented
  public void onClick(View v) {
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
    // The animation is cancelled before finish so it stops updating the closing screen.
    if (v.getId() == R.id.fl_cancel) {
      if (valueAnimator != null) {
        valueAnimator.cancel();
      }
      finish();
    }
  }

  /**
   * 切换显示的RecyclerView
   */
  public void showWhichRecyclerView(int which) {
    //刷新历史记录
    if (which == 1) {
      // Each switch back to the hot list reloads history from the presenter, so words saved by
      // recent searches appear.
      adapter.setHistory(presenter.getSearchHistory());
      adapter.notifyDataSetChanged();
    }
    //切换recyclerView显示的
    ViewUtils.setVisibility(xrv_hotSearch, which == 1 ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(xrv_keyWordSearch, which == 2 ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(xrv_result, which == 3 ? View.VISIBLE : View.GONE);
    // The empty text is kept only in result mode; the result callbacks set it after switching.
    if (which != 3) {
      ViewUtils.setVisibility(trv_empty, View.GONE);
    }
  }

  /**
   * 加载更多的回调
   */
  @Override public void loadMore() {
    // Repeats the last keyword; the offset and time stamp are filled in by searchResult.
    searchResult(request.keyword, LoadType.MORE);
  }

  /**
   * 删除历史记录的接口回调监听
   *
   * @param isCancel 是否是删除按钮点击的回调
   */
  @Override public void onClearHistory(boolean isCancel, NewsHotSearchBean bean, View v, int itemType) {
    // Clearing needs two taps: the first changes the button label to the confirmation text, and
    // the second, seeing that text, clears the adapter and the stored history and blanks the
    // label.
    if (isCancel) {
      if( v instanceof RoundTextView){
        RoundTextView textView= (RoundTextView) v;
        String  title=textView.getText().toString();
        if(getString(R.string.news_search_del_sure).equals(title)){
          //清空所有的历史搜索数据
          textView.setText("");
          adapter.setHistory(null);
          adapter.notifyDataSetChanged();
          presenter.clearHistory();
        }else{
          textView.setText(R.string.news_search_del_sure);
        }
      }
    } else {
      if (bean != null) {
        // setText fires the watcher, which shows suggestions and requests them; searchResult then
        // switches to results, so the later suggestion reply is ignored because the result list is
        // visible.
        rev_search.setText(bean.content);
        searchResult(bean.content, LoadType.LOAD);

        // itemType 1000 is handled as a hot-word click, which is also saved to history. itemType 100 is a
        // history click and is only tracked.
        if (itemType==NewsHotSearchAdapter.HOT_SEARCH_TYPE){
          // Only hot words are saved to history here; a history word is searched but not saved
          // again.
          presenter.saveToHistory(bean.content);

          ViewUtils.trackEvent(ViewUtils.buildEvent("热门搜词点击", "100008", "Search", "搜索页")
              .put("searchWord", bean.content)
              .put("isHotWordUsed", "True")
              .put("isHistoryWordUsed","False")
              .put("clickTabName", "搜索热词"));
        }
        if (itemType==NewsHotSearchAdapter.HISTORY_SEARCH_TYPE){
          ViewUtils.trackEvent(ViewUtils.buildEvent("历史搜索词点击", "100009", "Search", "搜索页")
              .put("searchWord", bean.content)
              .put("isHotWordUsed", "False")
              .put("isHistoryWordUsed","True")
              .put("clickTabName", "搜索历史词"));
        }
      }
    }
  }

  @Override
  public void showProgressDialog(String progress) {
    // Both progress methods do nothing when the loading view is null.
    if (lv_loading != null) {
      lv_loading.startLoading(progress);
    }
  }

  @Override
  public void disMissProgress() {
    if (lv_loading != null) {
      lv_loading.stopLoading();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The start time is taken on each resume so pause can report the time spent since then.
    start = System.currentTimeMillis();
    ViewUtils.trackStart(builder);
  }

  @Override
  protected void onPause() {
    super.onPause();
    ViewUtils.trackEnd(builder, start);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The keyboard check runs before normal dispatch, and the touch is always passed on to the
    // superclass.
    KeyboardUtils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, this);
    return super.dispatchTouchEvent(ev);
  }
}
