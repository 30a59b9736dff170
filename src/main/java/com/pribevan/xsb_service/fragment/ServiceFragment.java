/*
 * Shows the service screen: a rotating banner, a row of category tabs and a three-column grid of
 * services, all filled from one presenter request. initView sets up the tabs and the grid, then
 * loadService asks the presenter. The result comes back through the two methods tagged with
 * request code 1. Success fills the banner, then the tabs, then the grid; failure shows a toast
 * and an error page. The tab layout holds the same list as the grid adapter so that choosing a tab
 * can scroll the grid. Page-stay timing is started in onPageStart and ended when the fragment is
 * hidden.
 */
package com.pribevan.xsb_service.fragment;

import android.support.annotation.CallSuper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.pribevan.listener.OnItemClickListener;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseFragment;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.view.LoadingView;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_service.adapter.BannerAdapter;
import com.pribevan.xsb_service.adapter.ServiceAdapter;
import com.pribevan.xsb_service.adapter.ServiceTabAdapter;
import com.pribevan.xsb_service.bean.BannerBean;
import com.pribevan.xsb_service.bean.ServiceBean;
import com.pribevan.xsb_service.bean.ServiceCategoryBean;
import com.pribevan.xsb_service.bean.ServiceTab;
import com.pribevan.xsb_service.presenter.ServicePresenter;
import com.pribevan.xsb_service.response.ServiceResponse;
import com.pribevan.xsb_service.utils.StatisticsUtils;
import com.pribevan.xsb_service.widget.ServiceGridDecoration;
import com.pribevan.xsb_service.widget.ServiceTabLayout;
import com.pribevan.xsb_statistics.StatisticsEvent;

import java.util.Collections;
import java.util.List;

import com.pribevan.xsb_service.R;

/**
 * 文件描述： 服务页面
 */
public class ServiceFragment extends BaseFragment<ServicePresenter> implements OnItemClickListener<ServiceBean>, LoadingView.ReloadListener {
    @BindView(R.id.lv_loading)
    LoadingView lv_loading;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.banner_container)
    LinearLayout bannerContainer;
    @BindView(R.id.vp_banner)
    MyViewPager vpBanner;
    @BindView(R.id.tabs_container)
    LinearLayout tabsContainer;
    @BindView(R.id.stl_service_tab)
    ServiceTabLayout stl_service_tab;
    @BindView(R.id.rv_service)
    RecyclerView rv_service;
    private BannerAdapter bannerAdapter;//轮播适配器
    private ServiceTabAdapter serviceTabAdapter;
    private ServiceAdapter serviceListAdapter;
    /**
     * Time in milliseconds of the last page start, handed to onPageEnd when the fragment is hidden
     * so the stay length can be measured.
     */
    private long start;
    private int spanCount = 3;
    private GridLayoutManager gridLayoutManager;
    private ServiceGridDecoration gridDecoration;
    /**
     * 是否隐藏过
     */
    private boolean isHideView = true;
    /**
     * One page-stay event object, reused for every start and end pair.
     */
    private StatisticsEvent builder = StatisticsUtils.getBuilder("页面停留时长", "A0010", "PageStay", "服务页面");

    @Override
    public void initView(View view, ServicePresenter mPresenter) {
        if (lv_loading != null)
            lv_loading.setListener(this);
        initTabLayout();
        initServiceList();
        loadService();
        onPageStart();
    }

    private void onPageStart() {
        start = System.currentTimeMillis();
        StatisticsUtils.onPageStart(builder);
    }

    /**
     * Runs on every successful load that has banners, so each load puts a fresh adapter on the
     * pager.
     */
    private void initBanner() {
        bannerAdapter = new BannerAdapter(R.layout.item_banner);
        vpBanner.setAdapter(bannerAdapter);
    }

    private void initTabLayout() {
        serviceTabAdapter = new ServiceTabAdapter();
        stl_service_tab.setTabAdapter(serviceTabAdapter);
        stl_service_tab.setOnTabClickListener(new ViewPagerTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int last, int pos) {
                // Collapsing the app bar first leaves more room for the grid that selectTab then
                // scrolls.
                appBar.setExpanded(false);
                selectTab(pos);
            }
        });
    }


    private void initServiceList() {
        serviceListAdapter = new ServiceAdapter();
        serviceListAdapter.setOnItemClickListener(this);
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        rv_service.setLayoutManager(gridLayoutManager);
        if (gridDecoration == null) {
            gridDecoration = new ServiceGridDecoration(getContext());
        }
        // Removing before adding keeps a single copy of the decoration if this setup runs again.
        rv_service.removeItemDecoration(gridDecoration);
        rv_service.addItemDecoration(gridDecoration);
        rv_service.setAdapter(serviceListAdapter);
        stl_service_tab.bindRecyclerView(rv_service);
        calculateSpanSize();
    }


    /**
     * Title rows take the full width and services take one cell. With spanCount 3, a title
     * followed by four services lays out as one title row, a row of three services and a row
     * holding the last one.
     */
    private void calculateSpanSize() {
        if (gridLayoutManager == null) return;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return serviceListAdapter.getItemViewType(position) == ServiceAdapter.TYPE_TITLE ? spanCount : 1;
            }
        });
    }

    /**
     * Shows the spinner and expands the app bar before the request, so the banner is visible when
     * the new data arrives.
     */
    private void loadService() {
        if (lv_loading != null) {
            lv_loading.startLoading("正在加载");
        }
        appBar.setExpanded(true);
        presenter.getService();
    }

    @MvpNetResult(netRequestCode = 1)
    @CallSuper
    public void loadServiceSuccess(ServiceResponse response) {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
        //Banner数据
        loadBannerData(response.top_list);
        //顶部选项卡数据
        loadTabData(response.category_list);
        //服务列表数据
        loadServiceData(response.category_list);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    @CallSuper
    public void loadServiceFail(String error, int errorCode) {
        ToastUtils.show(getContext(), error);
        disMissProgressError(error, errorCode);
    }

    private void loadBannerData(List<BannerBean> banners) {
        if (banners != null && !banners.isEmpty()) {
            // Sorts the response list in place, using the order defined by BannerBean.
            Collections.sort(banners);
            bannerContainer.setVisibility(View.VISIBLE);
            initBanner();
            bannerAdapter.setData(banners);
            vpBanner.startLoop();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void loadTabData(List<ServiceCategoryBean> mOriginServiceList) {
        // Tabs appear only with three or more categories; two categories, or none, hide the whole
        // tab strip. The size check alone already excludes an empty list.
        if (mOriginServiceList != null && !mOriginServiceList.isEmpty() && mOriginServiceList.size() >= 3) {
            tabsContainer.setVisibility(View.VISIBLE);
            // selectTab(0) also sends a tab-switch statistics event, so every successful load with
            // tabs logs one.
            List<ServiceTab> tabs = presenter.handleServiceCategoryList(mOriginServiceList);
            serviceTabAdapter.setTabs(tabs);
            selectTab(0);
        } else {
            tabsContainer.setVisibility(View.GONE);
            tabsContainer.setMinimumHeight(0);
        }
    }

    private void loadServiceData(List<ServiceCategoryBean> mOriginServiceList) {
        // The same list goes to the tab layout and the adapter, so tab positions and grid
        // positions refer to one source.
        List<ServiceBean> list = presenter.handleServiceList(mOriginServiceList, spanCount);
        stl_service_tab.setList(list);
        serviceListAdapter.setData(list);
    }

    /**
     * Index of the previously selected tab, or -1 before any selection; it fills the refer fields
     * of the next switch event.
     */
    int beforePos = -1;

    private void selectTab(int position) {
        stl_service_tab.setCurrentTab(position);
        // Scrolls the grid to the tab's section with an offset of minus ten dp.
        stl_service_tab.scrollRecyclerView(position, DensityUtils.dp2px(getContext(), -10.0F));
        int total = 0;
        List<ServiceTab> tabs = serviceTabAdapter.getTabs();
        if (tabs != null)
            total = serviceTabAdapter.getTabs().size();
        // The refer fields stay empty when there is no earlier tab or the earlier index no longer
        // fits the current tabs. For example, the first selection after start sends empty refer
        // fields, and moving from tab 0 to tab 2 sends tab 0 as the referrer.
        StatisticsUtils.onEvent(StatisticsUtils.getBuilder("导航上分类服务的切换（点击或滑动页面）", "600003", "ClassNavigationSwitch", "服务首页")
                .put("classID", serviceTabAdapter.getTabs().get(position).category_id)
                .put("className", serviceTabAdapter.getTabs().get(position).category_name)
                .put("referClassID", beforePos != -1 && beforePos < total ? serviceTabAdapter.getTabs().get(beforePos).category_id : "")
                .put("referClassName", beforePos != -1 && beforePos < total ? serviceTabAdapter.getTabs().get(beforePos).category_name : ""));
        beforePos = position;
    }

    @Override
    public void onItemClick(View view, ServiceBean item, int pos) {
        // Navigation happens only for services that have a URL, but the click event is recorded in
        // every case.
        if (!TextUtils.isEmpty(item.service_url)) {
            UMengToolsInit.doTask(getContext(), getResources().getInteger(R.integer.service_task_name));
            JumpUtils.activityJump(getContext(), item.service_url);
        }
        StatisticsUtils.onEvent(StatisticsUtils.getBuilder("点击任一服务", "600001", "ServiceClick", "服务首页")
                .put("serviceID", item.id)
                .put("serviceName", item.name)
                .put("puburl", item.service_url));
    }

    @Override
    public void disMissProgress() {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
    }

    @Override
    public void disMissProgressError(String error, int errorCode) {
        if (lv_loading != null) {
            // Replaces the spinner with the network error image and the error text; tapping reload
            // then calls reLoad.
            lv_loading.stopLoadingError(R.mipmap.defaultpage_network, error, true);
        }
    }

    @Override
    public boolean reLoad(View view) {
        loadService();
        return true;
    }

    public void notifyFragmentFlash() {
        loadService();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // isHideView starts true, so the first time the fragment is shown also reloads, even
        // though initView has already loaded. After that, each show that follows a hide reloads
        // once.
        if (hidden) {
            isHideView = true;
            StatisticsUtils.onPageEnd(builder, start);
        } else {
            if (isHideView) {
                notifyFragmentFlash();
                isHideView = false;
            }
            // Restarts the stay timer on every show, whether or not a reload happened.
            onPageStart();
        }
    }
}
