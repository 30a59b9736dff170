/*
 * Base for presenter-driven fragments hosted in an activity. onCreateView inflates the layout with
 * its title bar, binds ButterKnife views, sets the status bar, resolves the presenter and passes
 * the root view and presenter to initView. Title-bar clicks are routed by position to overridable
 * hooks. The first left slot and a fully opened swipe-back pane finish the host activity.
 * Lifecycle and visibility callbacks are passed to Sensors Data auto-tracking after the framework
 * call, and one progress dialog field is shared by show, dismiss and destroy and cleared on
 * destroy.
 */
package com.pribevan.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.delegate.BaseViewDelegate;
import com.pribevan.delegate.TitleBarHelper;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.ClassUtils;
import com.pribevan.mvp.utils.ProgressDialogUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.mvp.widget.CustomProgressDialog;
import com.pribevan.mvp.widget.MySlidingPaneLayout;
import com.pribevan.mvp.widget.TitleView;

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements BaseViewDelegate, IBaseView, TitleView.OnLeftClickListener, TitleView.OnRightClickListener {
    @Override
    public void setTitleView(View view) {
        // The cast throws ClassCastException for a view that is not a TitleView; this fragment
        // then receives both left and right clicks.
        this.titleView = (TitleView) view;
        titleView.setOnLeftClickListener(this);
        titleView.setOnRightClickListener(this);
    }

    protected TitleView titleView;
    /**
     * Package-private, unlike titleView; it is set only by createSwipeBackView and read in
     * onDestroy.
     */
    MySlidingPaneLayout slidingPaneLayout;
    @Override
    public void setContentView(int layoutId) {
    }

    @Override
    public void setContentView(View rootView) {
    }
    @Override
    public View createSwipeBackView(int layoutId) {
        // Builds the pane with the host activity as context and forwards its open and slide events
        // to the overridable methods below.
        slidingPaneLayout = MySlidingPaneLayout.getMySlidingPaneLayout(getActivity()).setListener(new MySlidingPaneLayout.OnSwipeBackListener(){
            @Override
            public void onPanelOpened(View view) {
                BaseFragment.this.onPanelOpened(view);
            }

            @Override
            public void onPanelSlide(View view, float v) {
                BaseFragment.this.onPanelSlide(view, v);
            }
        }).addView(layoutId,false);
        return slidingPaneLayout;
    }

    /**
     * panel 打开时回调
     * @param panel
     */
    public void onPanelOpened(View panel){
        // Finishes the host activity rather than removing just this fragment.
        getActivity().finish();
    }
    /**
     * 滑动页边距距离变化回调
     * @param panel
     * @param slideOffset
     */
    public void onPanelSlide(View panel, float slideOffset) {}
    public P presenter;
    /**
     * Defaults of 0 and null for subclasses to override.
     */
    @Override
    public int layoutId() {
        return 0;
    }

    @Override
    public  <P extends IBasePresenter> P initPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is what ButterKnife binds and what initView receives.
        View view = TitleBarHelper.inflateTitleBar(this, container, R.id.xsb_view_title);
        ButterKnife.bind(this, view);
        setStatusBarTextColor();
        // Resolved before initView so subclasses get it as the argument; it may be null, as the
        // check in onDestroy allows.
        presenter = ClassUtils.getPresenter(this);
        initView(view, presenter);
        return view;
    }
    public  void setStatusBarTextColor() {
        // Only sets the status-bar view, passing null when no title view was set; unlike
        // BaseActivity, no light-mode call is made.
        StatusBarUtils.setStatusBar(getActivity(),titleView == null?null:titleView.getView_statusBar());
    }
    public abstract void initView(View rootView, P presenter);

    @Override
    public void onLeftClick(View view, int position) {
        // Position 0 goes to onLeftOneClick and 1 to onLeftTwoClick; other values are ignored.
        switch (position){
            case 0:
                onLeftOneClick(view);
                break;
            case 1:
                onLeftTwoClick(view);
                break;
        }
    }

    /**
     * The second left slot does nothing by default.
     */
    protected void onLeftTwoClick(View view){
    }

    @Override
    public void onRightClick(View view, int position) {
        // Positions 2 and 4 map to the first right action, and 3 and 5 to the second; position 3,
        // for example, calls onRightTwoClick.
        switch (position){
            case 2:
            case 4:
                onRightOneClick(view);
                break;
            case 3:
            case 5:
                onRightTwoClick(view);
                break;
        }
    }

    protected  void onRightOneClick(View view){
    }

    protected  void onRightTwoClick(View view){
    }

    protected  void onLeftOneClick(View view){
        // Finishing is skipped when the fragment has no host activity.
        if(getActivity() != null)
            getActivity().finish();
    }
    /**
     * Shared by showProgressDialog, disMissProgress and onDestroy.
     */
    CustomProgressDialog dialog;
    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        // Passes the current dialog in and stores the returned one, so dismiss and destroy act on
        // the latest instance.
        dialog = ProgressDialogUtils.showProgressDialog(getActivity(),dialog,message,isCancelable);
    }

    @Override
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    @Override
    public void disMissProgress() {
        ProgressDialogUtils.disProgressDialog(dialog);
    }
    @Override
    public void disMissProgressError(String msg, int errorCode) {
        // The message and error code are ignored; only the dialog is dismissed.
        disMissProgress();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches the fragment's root view, so it returns null before onCreateView or after the
        // view is destroyed.
        return getView() != null ? getView().findViewById(id) : null;
    }

    @Override
    public Context getMyContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In this and the three overrides below, the tracker is called after the framework method.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Reports the resume to auto-tracking.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports show and hide changes, as with fragments switched by hide and show.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports visibility hints, as set for pager-hosted fragments.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // The dialog and views are released before super.onDestroy; the presenter is notified
        // last, only if present.
        ProgressDialogUtils.destroyDialog(dialog);
        ProgressDialogUtils.destroyView(slidingPaneLayout,titleView);
        super.onDestroy();
        // Cleared after destroyDialog, so a later showProgressDialog call starts with no previous
        // instance.
        dialog = null;
        if (presenter != null)
            presenter.onDestroy();
    }
}
