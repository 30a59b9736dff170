/*
 * Hosts the news channel pager. It fetches subscribed and unsubscribed channel lists through the
 * presenter (request code 1), fills a ViewPager and its tab strip with the subscribed ones, and
 * hands both lists to EditNewTabFragment. Each page selection loads that channel's fragment and
 * sends a switch event naming the previous channel. When the edit dialog closes, its lists replace
 * the tabs and are saved through the presenter, and its position is then selected. The class also
 * animates the height of a search or title view and controls an invitation-code banner whose
 * visibility flag is kept in SPUtil. Subclasses swap those views and the status bar text colour
 * through the overridable getters.
 */
package com.pribevan.xsb_news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.commone.callback.AnimationListener;
import com.pribevan.utils.Logger;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.AnimatorUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseFragment;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.view.CircleImageView;
import com.pribevan.view.LoadingView;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.adapter.NewsTabPagerAdapter;
import com.pribevan.xsb_news.adapter.editnewstab.EditFragmentDismissListener;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.response.NewsTabResponse;

import java.util.List;

public class NewsFragment extends BaseFragment<NewsFragmentPresenter> implements AnimationListener, EditFragmentDismissListener {

    @BindView(R2.id.vtl_vTab)
    ViewPagerTabLayout vtl_vTab;
    @BindView(R2.id.mvp_news)
    ViewPager mvp_news;
    @BindView(R2.id.lv_loading)
    protected LoadingView lv_loading;
    NewsTabPagerAdapter pagerAdapter;
    /**
     * Kept in a field so other methods can call onPageSelected directly when the tabs change but
     * the selected index does not.
     */
    protected ViewPager.SimpleOnPageChangeListener pageChangeListener;
    EditNewTabFragment editNewTabFragment;
    int durationMillis = 250;
    /**
     * True while a height animation runs; set in changeSearchHeight and cleared in onAnimationIng,
     * it stops a second animation from starting over the first.
     */
    boolean isSearchHeightChangeIng;
    /**
     * Expanded height, read from the layout params in initView before any animation changes them;
     * a height of 0 counts as collapsed.
     */
    int searchHeight;
    @Nullable
    @BindView(R2.id.rtv_search)
    RoundTextView rtv_search;
    @Nullable
    @BindView(R2.id.ll_search)
    LinearLayout ll_search;
    @Nullable
    @BindView(R2.id.civ_logo)
    CircleImageView civ_logo;
    @Nullable
    @BindView(R2.id.rtv_logo)
    TextView rtv_logo;

    @BindView(R2.id.rtv_inputCode)
    public RoundTextView rtv_inputCode;
    boolean isShowInPutCode = true;

    String beforeTabName;//上一次选中的名称
    String beforeTabId;//上一次选中的ID

    @BindView(R2.id.fl_inputCode)
    LinearLayout fl_inputCode;

    @Override
    public void initView(final View view, final NewsFragmentPresenter presenter) {
        // Defaults to true until the banner is closed, a code is submitted or the banner has been
        // shown once.
        isShowInPutCode = SPUtil.get().getBoolean(isShowInPutCodeKey, true);
        StatusBarUtils.setStatusBar(getActivity(), getStatusBar(view));
        ViewUtils.setVisibility(getTitleView(view), View.VISIBLE);
        if (getChangeHeightView() != null)
            searchHeight = getChangeHeightView().getLayoutParams().height;
        pagerAdapter = new NewsTabPagerAdapter(getChildFragmentManager());
        mvp_news.setAdapter(pagerAdapter);
        vtl_vTab.setupWithViewPager(mvp_news);

        mvp_news.addOnPageChangeListener(pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                Logger.d("-------------onPageSelected-------------------->");
                final NewsTabFragment tabFragment = pagerAdapter.getTabFragment(position);
                if (tabFragment != null) {
                    // The fragment is ready only when it is added and its presenter has a view
                    // attached; otherwise the same work is retried once after 300 ms.
                    if (tabFragment.isAdded() && tabFragment.presenter != null && tabFragment.presenter.v != null) {
                        if (!tabFragment.isRecyclerViewFragment())
                        {
                           // A dy of 10000 is far above the threshold of 10, so this collapses the
                           // height view if it is fully expanded and never expands it.
                           changeSearchHeight(10000);
                        }
                        tabFragment.loadData(LoadType.LOAD);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("-------------Handler--onPageSelected-->" + tabFragment.presenter);
                                if (!tabFragment.isRecyclerViewFragment())
                                {
                                    changeSearchHeight(10000);
                                }
                                tabFragment.loadData(LoadType.LOAD);
                            }
                        }, 300);
                    }
                    NewsTab tab=tabFragment.getTab();
                    if(tab!=null)
					{
                        // The referring channel is the previously selected one, which is null on
                        // the first selection.
                        ViewUtils.trackEvent(ViewUtils.buildEvent("各个频道的切换",
                                "200001", "ClassNavigationSwitch", "新闻页")
                                .put("classID",tab.id)  //	目标栏目ID
                                .put("className" , tab.name)		//目标栏目名称
                                .put("referClassID" ,beforeTabId)   //	来源栏目ID
								.put("referClassName" ,beforeTabName)   //	来源栏目名称
                        );
                        beforeTabId=tab.id;
                        beforeTabName=tab.name;
					}
                }
            }
        });
        // Created up front so that tabSuccess can pass it the lists before the dialog is ever
        // shown.
        editNewTabFragment = getEditFragment();
        getNewsTab();
        lv_loading.setListener(new LoadingView.ReloadListener() {
            @Override
            public boolean reLoad(View v) {
                return NewsFragment.this.reLoad(v);
            }
        });
        presenter.changeApi(getActivity(),getChangeHeightView());
    }

    public boolean reLoad(View v) {
        getNewsTab();
        return true;
    }


    //获取频道栏目
    protected void getNewsTab() {
       if(presenter!=null)presenter.getNewsTab();
    }

    //获取频道栏目成功回调
    @MvpNetResult(netRequestCode = 1)
    public void newsTabSuccess(NewsTabResponse response) {
        tabSuccess(response.focus, response.unFocus);
    }

    public void tabSuccess(List<NewsTab> focus, List<NewsTab> unFocus) {
        // The tabs are applied first so that page 0 exists. Selection of page 0 is then fired by
        // hand so it loads and is tracked, and the edit dialog gets null-safe copies of both
        // lists.
        updateTab(focus);
        pageChangeListener.onPageSelected(0);
        editNewTabFragment.setNewsTabResponse(ViewUtils.nonNull(focus), ViewUtils.nonNull(unFocus));
        disMissProgress();
    }

    //获取频道栏目失败回调
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    @CallSuper//子类必须调用此方法
    public void newsTabFail(String msg, int code) {
        // When no tabs have ever been set, the error is shown in the loading view; otherwise the
        // current tabs stay and only the spinner stops.
        if (pagerAdapter.getTabs() == null)
            ViewUtils.showError(lv_loading, code);
        else
            disMissProgress();
    }

    @Optional
    @OnClick({R2.id.imb_editTab, R2.id.fl_inputCode,R2.id.rtv_search, R2.id.title_right, R2.id.title_left, R2.id.civ_close})
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int i = v.getId();
        if (i == R.id.imb_editTab) {//编辑栏目
            showEditNewTabFragment();
            ViewUtils.trackEvent(ViewUtils.buildEvent("点击“+”进入管理频道页面",
                    "200002", "AppTabClick", "新闻页")
                            .put("clickTabName", "进入管理频道"));
        } else if (i == R.id.rtv_search) {//搜索
            JumpUtils.activityJump(this, R.string.NewsSearchActivity);
            ViewUtils.trackEvent(ViewUtils.buildEvent("点击搜索输入框",
                    "A0013", "AppTabClick", "导航区")
                    .put("clickTabName", "搜索框"));
        } else if (i == R.id.civ_close) {//关闭
            SPUtil.get().put(isShowInPutCodeKey, false);
            ViewUtils.setVisibility(fl_inputCode, View.GONE);
            return;
        } else if (i == R.id.fl_inputCode) {//输入邀请码
            if (!XSBCoreApplication.getInstance().isLogin()) {
                ToastUtils.show(getActivity(), "请先登录");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            JumpUtils.activityJump(this, R.string.xsb_mine_activity_MineEditInfoActivity, bundle, TO_INPUT_CODE_REQUEST);
        } else if (i == R.id.title_right) {
            JumpUtils.activityJump(this, R.string.news_title_right_jump);
        } else if (i == R.id.title_left) {
            JumpUtils.activityJump(this, R.string.news_title_left_jump);
        }
    }

    //获得栏目编辑管理页面
    public EditNewTabFragment getEditFragment() {
        // Lazily creates the dialog, so repeated calls return the same instance.
        if (editNewTabFragment == null)
            editNewTabFragment = new EditNewTabFragment();
        return editNewTabFragment;
    }

    //弹出栏目编辑管理页面
    protected void showEditNewTabFragment() {
        // The current page index becomes the dialog's starting position, which comes back through
        // onEditFragmentDismiss(int).
        editNewTabFragment.show(getFragmentManager(), this, mvp_news.getCurrentItem());
    }

    //栏目编辑管理页面dismiss 回调
    @Override
    public void onEditFragmentDismiss(List<NewsTab> subscribeTabs, List<NewsTab> noSubscribeTabs) {
        // The new tabs are applied on screen first, then both lists are saved through the
        // presenter.
        updateTab(subscribeTabs);
        presenter.saveNewsTab(subscribeTabs, noSubscribeTabs);
    }

    public void updateTab(List<NewsTab> subscribeTabs)
    {
        // Only an empty new list can be skipped. For example, [] is ignored when the adapter has
        // no tabs, while any non-empty list is always applied, even if it is unchanged.
        if (ViewUtils.size(subscribeTabs) == 0 && (ViewUtils.size(pagerAdapter.getTabs()) == 0 || pagerAdapter.getTabs().equals(subscribeTabs)))
        {//要设置的栏目为空且当前也为空时不重新设置
            return;
        }
        disMissProgress();
        // Tab animation is paused while the tabs are swapped and turned back on afterwards.
        vtl_vTab.setNeedAnim(false);//先关闭动画
        pagerAdapter.setTabs(subscribeTabs,canChangeTitle);
        pagerAdapter.notifyDataSetChanged();
        // Keeps every channel page alive. For example, 8 tabs give an offscreen limit of 8.
        mvp_news.setOffscreenPageLimit(ViewUtils.size(subscribeTabs));
        vtl_vTab.setNeedAnim(true);//重新开始动画
    }
    //栏目编辑管理页面dismiss 回调
    @Override
    public void onEditFragmentDismiss(int position) {
        // Runs after the tab list has been applied, following the call order in
        // EditNewTabFragment.onDismiss.
        // The page at an unchanged index may be a new channel's: select it so that it loads.
        if (mvp_news.getCurrentItem() == position) pageChangeListener.onPageSelected(position);
        else mvp_news.setCurrentItem(position);
        StatusBarUtils.setAndroidNativeLightStatusBar(getActivity(),isStatusBarTextColorDark() );//重新设置状态栏字体颜色
    }

    /**
     * Also passed to the pager adapter with each tab set; when false, changeSearchHeight does
     * nothing.
     */
    boolean canChangeTitle = true;//true 可以改变标题

    /**
     * 改变 搜索View的高度
     *
     * @param dy
     */
    public void changeSearchHeight(int dy) {
        if (!canChangeTitle)
            return;
        if (getChangeHeightView() != null) {
            if (isSearchHeightChangeIng)
                return;
            // Only a fully expanded or fully collapsed view reacts, and a dy between -10 and 10 is
            // ignored. For example, with searchHeight 120, dy 15 at height 120 animates 120 to 0
            // over 250 ms, and dy -15 at height 0 animates back to 120.
            int currHeight = getChangeHeightView().getLayoutParams().height;
            if (dy > 10 && currHeight == searchHeight) {//隐藏搜索HEIGHT 向上滑动
                isSearchHeightChangeIng = true;
                AnimatorUtils.createAnimator(getChangeHeightView(), 2, searchHeight, 0, durationMillis, this);
            }
            if (dy < -10 && currHeight == 0) {//显示搜索HEIGHT 向下滑动
                isSearchHeightChangeIng = true;
                AnimatorUtils.createAnimator(getChangeHeightView(), 2, 0, searchHeight, durationMillis, this);
            }
        }
    }

    @Override
    public void onAnimationIng(int startValue, int targetValue, int currentValue) {
        // The flag is cleared only once the animated value equals the target exactly.
        if (currentValue == targetValue)
            isSearchHeightChangeIng = false;
    }

    @Override
    public void showProgressDialog(String msg) {
        lv_loading.startLoading(msg);
    }

    @Override
    public void disMissProgress() {
        lv_loading.stopLoading();
    }

    //刷新Fragment 重新 加载
    public void notifyFragmentFlash() {
        // Only the currently visible channel fragment is refreshed.
        int pos = mvp_news.getCurrentItem();
        NewsTabFragment tabFragment = pagerAdapter.getTabFragment(pos);
        if (tabFragment != null)
            tabFragment.notifyFragment();
    }

    public NewsFragment setCanChangeTitle(boolean canChangeTitle) {
        this.canChangeTitle = canChangeTitle;
        return this;
    }

    public void setTitleLogo(int logo, String titleName) {
        // A logo of 0 falls back to the default mipmap, and a negative value hides the logo. An
        // empty title hides the title text.
        if (logo == 0)
            logo = R.mipmap.app_navigation_title_logo;
        ViewUtils.setVisibility(civ_logo, logo > 0 ? View.VISIBLE : View.GONE);
        if (logo > 0)
            civ_logo.setImageResource(logo);
        ViewUtils.setVisibility(rtv_logo, !TextUtils.isEmpty(titleName) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(titleName))
            rtv_logo.setText(titleName);
    }

    public View getStatusBar(View view) {
        // Layouts may use either id; null is returned when neither is present.
        View statusBar = view.findViewById(R.id.view_status_bar);
        if (statusBar == null)
            statusBar = view.findViewById(R.id.view_status_bar_);
        return statusBar;
    }

    //设置控制显示的View
    public View getTitleView(View view) {
        // Ignores its argument and returns the bound view, which may be null because the binding
        // is optional.
        return ll_search;
    }

    //设置控制改变的View
    public View getChangeHeightView() {
        return rtv_search;
    }

    //当状态栏文字需要手动设置的时候，复写此方法
    public boolean isStatusBarTextColorDark() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the invite-code screen hides the banner and stores false
        // for later launches.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_INPUT_CODE_REQUEST:
                    SPUtil.get().put(isShowInPutCodeKey, false);
                    ViewUtils.setVisibility(fl_inputCode, View.GONE);
                    break;
            }
        }
    }
    public static final int TO_INPUT_CODE_REQUEST = 20001;
    public static final String isShowInPutCodeKey = "isShowInPutCodeKey";

    public void showInputCodeLayout() {
        // Checks the flag read in initView. The banner shows only for an account with
        // invitation_switch set, and showing it stores false, so later launches skip it; the
        // in-memory flag is left unchanged.
        if (isShowInPutCode) {
            Account account = XSBCoreApplication.getInstance().getAccount();
            boolean isShow = account != null && account.invitation_switch;
            ViewUtils.setVisibility(fl_inputCode, isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                SPUtil.get().put(isShowInPutCodeKey, false);
            }
        }
    }
}
