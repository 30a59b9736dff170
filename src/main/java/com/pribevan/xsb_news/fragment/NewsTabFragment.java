/*
 * Shows one news channel's article list in an XRecyclerView, driven by NewsFragmentPresenter, with
 * a focus banner header and a LoadingView for progress and errors. initView wires the list and
 * builds the request from the tab's nav_parameter. loadData, onFlash and loadMore set mLoadType
 * and the request's start cursor, then ask the presenter. Results come back through the two
 * handlers tagged with request code 1, which read mLoadType to decide whether to rebuild the
 * header. Inside a NewsFragment, scroll deltas are forwarded to that parent; otherwise initView
 * starts the first load itself.
 */
package com.pribevan.xsb_news.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.FragmentFactory;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseFragment;
import com.pribevan.view.LoadingView;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.RelationTopic;

/**
 * des:新闻子fragment,传入tab
 */
public class NewsTabFragment extends BaseFragment<NewsFragmentPresenter> implements OnItemClickListener, LoadingView.ReloadListener, XRecyclerView.RefreshListener, RecyclerViewFragmentMarker {
    /**
     * May be absent from the layout, so each use in initView, the result handlers and
     * notifyFragment is guarded by a null check.
     */
    @Nullable
    @BindView(R2.id.xrv_news_tab)
    XRecyclerView xrv_news_tab;
    @BindView(R2.id.lv_loading)
    LoadingView lv_loading;
    NewsFragment newsFragment;
    protected NewsListRequest mRequest;
    protected NewsBeanListAdapter mAdapter;
    protected LoadType mLoadType;
    /**
     * Makes a LOAD request go out at most once until reLoad clears it; FLASH and MORE requests
     * ignore this flag.
     */
    boolean hasLoad;
    View headView;
    /**
     * Decides which header is used: the cached fl_banner_header from the layout with its pager, or
     * a newly inflated header with no pager. It is also passed to the adapter and to the
     * presenter.
     */
    private boolean canChangeTitle = true;//是否能改变标题

    public static NewsTabFragment getInstance(NewsTab newsTab) {
        return FragmentFactory.newInstance(newsTab, 1);
    }

    @Override
    public void initView(View view, NewsFragmentPresenter presenter) {
        // Only a NewsFragment parent is kept; any other parent leaves newsFragment null, which
        // disables scroll forwarding and makes initView load on its own.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewsFragment) {
            newsFragment = (NewsFragment) parentFragment;
        }
        if (xrv_news_tab != null) {
            //获取每个tab的nav_parameter
            mRequest = new NewsListRequest(getTab() == null ? "" : getTab().nav_parameter);
            // mAdapter is assigned inline so it exists before the click listener is set below;
            // loadMore and getNewsListFail both dereference it.
            xrv_news_tab.setXRecyclerViewListener(this)
                    .setAdapter(mAdapter = new NewsBeanListAdapter().setFirstNeedRadios(canChangeTitle)
                            .setOnHorizontalLayoutClickListener(new OnItemClickListener<RelationTopic>() {
                                @Override
                                public void onItemClick(View view, RelationTopic relationTopic, int position) {
                                    FragmentFactory.openTopic(relationTopic, getActivity());
                                }
                            }));
            mAdapter.setOnItemClickListener(this);
            xrv_news_tab.addOnScrollListener(getOnScrollListener());
        }
        // Unlike the list, lv_loading is used without a null check, here and in the progress
        // methods.
        lv_loading.setListener(this);
        if (newsFragment == null) loadData(LoadType.LOAD);// a bottom tab: no channel switch loads it
    }

    @SuppressWarnings("unchecked")
    @MvpNetResult(netRequestCode = 1)
    protected void getNewsListSuccess(NewsListResponse result) {
        // A response can arrive after the fragment is detached; getString and the view updates
        // below need it attached.
        if (!isAdded()) return;
        disMissProgress();
        if (xrv_news_tab == null) return;
        // Only a first load or a refresh replaces the header; a MORE result leaves the existing
        // banner untouched.
        if (mLoadType == LoadType.LOAD || mLoadType == LoadType.FLASH) {
            boolean hasHead = !ViewUtils.isEmpty(result.focus_list);
            //清理已有头部
            int headerViewsSize = ViewUtils.size(xrv_news_tab.getheaderViews());
            // Detaches each existing header view and then clears the header list, so repeated
            // refreshes do not stack banners.
            for (int i = 0; i < headerViewsSize; i++) {
                xrv_news_tab.removeView(xrv_news_tab.getheaderViews().get(i));
            }
            xrv_news_tab.removeAllHeaderView();
            if (hasHead) {
                xrv_news_tab.addHeaderView(presenter.getProxyView(xrv_news_tab, getHeaderView(), getViewPager(), result.focus_list, canChangeTitle));
            }
            if (canChangeTitle) {//设置可见状态
                // Hides the shared banner when the response has no focus items, for example an
                // empty focus_list after a refresh.
                ViewUtils.setVisibility(getHeaderView(), hasHead ? View.VISIBLE : View.GONE);
            }
        }
        // The last argument is true only when this page returned at least one article.
        xrv_news_tab.notifyComplete(mLoadType, result.article_list, !ViewUtils.isEmpty(result.article_list) );
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    protected void getNewsListFail(String msg, int code) {
        if (!isAdded()) return;
        disMissProgress();
        if (xrv_news_tab == null) return;
        xrv_news_tab.stopFlashOrLoad(mLoadType, getString(R.string.news_load_more_error));
        // The header stays visible only if earlier header views survive. For example, a failed
        // refresh keeps the previous banner.
        ViewUtils.setVisibility(getHeaderView(), !ViewUtils.isEmpty(xrv_news_tab.getheaderViews()) ? View.VISIBLE : View.GONE);
        // A full-screen error appears only when there is neither a header nor any article;
        // otherwise the message is shown as a toast.
        if (ViewUtils.isEmpty(xrv_news_tab.getheaderViews()) && ViewUtils.isEmpty(mAdapter.getData())) {
            ViewUtils.showError(lv_loading, code);
        } else {
            ToastUtils.show(getContext(), msg);
        }
    }

    @Override
    public void loadData(LoadType loadType) {
        // Returns before mLoadType is set, so a call without a presenter changes no state.
        if(presenter==null){
            return;
        }
        mLoadType = loadType;
        if (LoadType.LOAD == loadType) {
            // getTab() is dereferenced here without the null check used when the request was
            // built.
            if (!hasLoad) presenter.getNewsList(mRequest, mLoadType, getTab().tab_type);
            hasLoad = true;
        } else {
            presenter.getNewsList(mRequest, mLoadType, getTab().tab_type);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onFlash() {
        // Clearing the cursor makes the refresh fetch from the start of the list.
        mRequest.start = null;
        loadData(LoadType.FLASH);
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        int size = ViewUtils.size(mAdapter.getData());
        if(size>0){
            // Pages by the sort_number of the last loaded item: with 20 items, item 19's value is
            // sent. With no items, start keeps its previous value.
            mRequest.start = mAdapter.getNewsBean(size-1).sort_number;
        }
        loadData(LoadType.MORE);
    }

    @Override
    public NewsTab getTab() {
        // Reads the tab from the fragment arguments under the key "NewsTab".
        return getArguments().getParcelable("NewsTab");
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Clicks carrying anything other than a NewsBean are ignored.
        if (data instanceof NewsBean) {
            NewsBean bean = ((NewsBean) data);
            FragmentFactory.openNews(bean, this);
            int tab_type = getTab().tab_type;
            //点击列表进入详情页 统计 AppContentClick
            ViewUtils.trackEvent(ViewUtils.buildEvent(presenter.getEventName(tab_type, bean), presenter.getEventCode(tab_type, bean), "AppContentClick", presenter.getPageType(tab_type))
                    .put("newsID", bean.mlf_id)
                    .put("selfNewsID", bean.id)
                    .put("newsTitle", bean.list_title)
                    .put("selfChannelID", bean.channel_id)
                    .put("channelName", bean.channel_name)
                    .put("objectType", presenter.getObjectType(tab_type, bean))
                    .put("puburl", bean.url));
        }
    }

    @Override
    public boolean reLoad(View v) {
        // Clearing hasLoad is what lets the LOAD request pass the guard in loadData.
        hasLoad = false;
        loadData(LoadType.LOAD);
        return true;
    }


    @Override
    public void notifyFragment() {
        if (xrv_news_tab != null) {
            // Jumps to the top first, then starts the pull-to-refresh animation 200 ms later; the
            // runnable removes itself from the view's callbacks when it runs.
            xrv_news_tab.getLayoutManager().scrollToPosition(0);//跳到顶部
            xrv_news_tab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    xrv_news_tab.removeCallbacks(this);
                    xrv_news_tab.startFlashing(true);
                }
            }, 200);
        }
    }

    @Override
    public void showProgressDialog(String loadingTip) {
        lv_loading.startLoading(loadingTip);
    }

    @Override
    public void disMissProgress() {
        lv_loading.stopLoading();
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (newsFragment != null) {
                    // Forwards each vertical scroll delta so the parent can adjust its search bar
                    // height.
                    newsFragment.changeSearchHeight(dy);
                }

            }

        };
    }

    @Override
    public void disMissProgressError(String message, int code) {
        ViewUtils.showError(lv_loading, code);
    }

    public View getHeaderView() {
        if (canChangeTitle) {
            if (headView == null) {
                headView = findViewById(R.id.fl_banner_header);
            }
            return headView;
        } else {
            // Builds a new header on every call when titles cannot change, so nothing is cached in
            // this case.
            return LayoutInflater.from(getActivity()).inflate(R.layout.news_header_newstab, xrv_news_tab, false);
        }
    }

    public MyViewPager getViewPager() {
        // Only the shared banner header has a pager; the other mode returns null.
        return canChangeTitle ? getHeaderView().findViewById(R.id.vp_pager) : null;
    }

    public boolean isCanChangeTitle() {
        return canChangeTitle;
    }

    public void setCanChangeTitle(boolean canChangeTitle) {
        // Must be called before initView, which passes this value to the adapter.
        this.canChangeTitle = canChangeTitle;
    }

    @Override
    public boolean isRecyclerViewFragment() {
        return true;
    }


    /**
     * Overridden with an empty body, so results delivered to this fragment are discarded here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
