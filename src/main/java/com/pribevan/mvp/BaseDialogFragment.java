/*
 * Base for presenter-driven dialog fragments shown in a frameless dialog style that is set in
 * onCreate. onCreateView inflates the layout with its title bar, binds ButterKnife views, sets the
 * status bar, resolves the presenter and passes the root view and presenter to initView. Title-bar
 * clicks are routed by position to overridable hooks. The first left slot and a fully opened
 * swipe-back pane dismiss only this dialog, while the second left slot finishes the host activity.
 * One progress dialog field is shared by the show, dismiss and destroy paths.
 */
package com.pribevan.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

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

public abstract class BaseDialogFragment<P extends IBasePresenter> extends DialogFragment implements BaseViewDelegate, IBaseView, TitleView.OnLeftClickListener, TitleView.OnRightClickListener {
    @Override
    public void setTitleView(View view) {
        // The cast throws ClassCastException for a view that is not a TitleView; this fragment
        // then receives both left and right clicks.
        this.titleView = (TitleView) view;
        titleView.setOnLeftClickListener(this);
        titleView.setOnRightClickListener(this);
    }

    public TitleView titleView;
    public MySlidingPaneLayout slidingPaneLayout;

    @Override
    public View createSwipeBackView(int layoutId) {
        // Builds the pane with getContext and passes true to addView, where BaseActivity and
        // BaseFragment pass false; open and slide events are forwarded to the methods below.
        slidingPaneLayout = MySlidingPaneLayout.getMySlidingPaneLayout(getContext()).setListener(new MySlidingPaneLayout.OnSwipeBackListener(){
            @Override
            public void onPanelOpened(View view) {
                BaseDialogFragment.this.onPanelOpened(view);
            }

            @Override
            public void onPanelSlide(View view, float v) {
                BaseDialogFragment.this.onPanelSlide(view, v);
            }
        }).addView(layoutId,true);
        return slidingPaneLayout;
    }

    /**
     * panel 打开时回调
     * @param panel
     */
    public void onPanelOpened(View panel){
        // A fully opened pane dismisses the dialog but leaves the host activity running.
        dismiss();
    }
    /**
     * 滑动页边距距离变化回调
     * @param panel
     * @param slideOffset
     */
    public void onPanelSlide(View panel, float slideOffset) {}
    /**
     * Both setContentView overloads do nothing; the view hierarchy is returned from onCreateView
     * instead.
     */
    @Override
    public void setContentView(int layoutId) {

    }

    @Override
    public void setContentView(View rootView) {

    }

    public P presenter;
    @Override
    public int layoutId() {
        return 0;
    }

    @Override
    public P initPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.XSB_APP_Theme_DialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned root is what ButterKnife binds and what initView receives.
        View view = TitleBarHelper.inflateTitleBar(this, container, R.id.xsb_view_title );
        ButterKnife.bind(this, view);
        // Unlike the other bases, this uses StatusBarUtils.setStatusBarTextColor with the host
        // activity and the title view, which may be null.
        StatusBarUtils.setStatusBarTextColor(getActivity(),titleView);
        // Resolved before initView so subclasses receive it; it may be null, as the check in
        // onDestroy allows.
        presenter = ClassUtils.getPresenter(this);
        initView(view, presenter);
        return view;
    }

    @Override
    public void onLeftClick(View view, int position) {
        // Position 0 dismisses the dialog by default, 1 goes to onLeftTwoClick, and anything else
        // is ignored.
        switch (position){
            case 0:
                onLeftOneClick(view);
                break;
            case 1:
                onLeftTwoClick(view);
                break;
        }
    }

    protected  void onLeftTwoClick(View view){
        // The second left slot closes the whole host activity, and the null check skips this when
        // the fragment is detached.
        if(getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onRightClick(View view, int position) {
        // Positions 2 and 4 map to the first right action, and 3 and 5 to the second.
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
        dismiss();
    }

    @Override
    public void onDestroy() {
        // The dialog and views are released before super.onDestroy; the presenter is notified
        // afterwards, only if present.
        ProgressDialogUtils.destroyDialog(dialog);
        ProgressDialogUtils.destroyView(slidingPaneLayout,titleView);
        super.onDestroy();
        if (presenter != null)
            presenter.onDestroy();
    }
    CustomProgressDialog dialog;
    @Override
    public Context getMyContext() {
        // getContext returns null while the fragment is not attached.
        return getContext();
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        // Uses the host activity as the dialog's context, and the returned instance replaces the
        // field.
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

    public abstract void initView(View rootView, P presenter);
}
