/*
 * Base for presenter-driven activities. onCreate wires the title bar, ButterKnife bindings, status
 * bar and presenter in a fixed order, then hands the presenter to the subclass's initView.
 * Title-bar clicks arrive as numeric positions and are routed to overridable left and right hooks.
 * A swipe-back pane closes the screen once it is fully opened. One progress dialog is kept in a
 * field shared by the show, dismiss and destroy paths, and teardown releases it before notifying
 * the presenter.
 */
package com.pribevan.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.pribevan.delegate.BaseViewDelegate;
import com.pribevan.delegate.TitleBarHelper;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.mvp.utils.ClassUtils;
import com.pribevan.mvp.utils.ProgressDialogUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.mvp.widget.CustomProgressDialog;
import com.pribevan.mvp.widget.MySlidingPaneLayout;
import com.pribevan.mvp.widget.TitleView;

public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements BaseViewDelegate, IBaseView, TitleView.OnLeftClickListener, TitleView.OnRightClickListener {
    /**
     * Set by ClassUtils.getPresenter during onCreate; it may stay null, which onDestroy guards
     * against.
     */
    public P presenter;
    public TitleView titleView;
    public MySlidingPaneLayout slidingPaneLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title bar binding runs first; setStatusBarTextColor below reads titleView, which is only
        // assigned through setTitleView.
        TitleBarHelper.bindTitleBar(this, R.id.xsb_view_title);
        ButterKnife.bind(this);
        setStatusBarTextColor();
        // The presenter is resolved before initView so subclasses receive it as the argument; a
        // null result reaches initView unchanged.
        presenter = ClassUtils.getPresenter(this);
        initView(presenter);
        // Registers with the shared AppManager; onDestroy calls finishActivity on it for this same
        // instance.
        AppManager.getAppManager().addActivity(this);
    }
    public void setStatusBarTextColor() {
        // titleView may still be null here, and then null is passed as the status-bar view; the
        // second call passes true for light status bar mode.
        StatusBarUtils.setStatusBar(this,titleView == null?null:titleView.getView_statusBar());
        StatusBarUtils.setAndroidNativeLightStatusBar(this,true);
    }
    @Override
    public void setTitleView(View view) {
        // The cast throws ClassCastException if the view is not a TitleView; after it, this
        // activity receives both left and right clicks.
        this.titleView = (TitleView) view;
        titleView.setOnLeftClickListener(this);
        titleView.setOnRightClickListener(this);
    }
    @Override
    public View createSwipeBackView(int layoutId) {
        // Wraps layoutId in the swipe-back pane and forwards its open and slide events to the
        // overridable methods below; the pane is kept so onDestroy can release it.
        slidingPaneLayout = MySlidingPaneLayout.getMySlidingPaneLayout(this).setListener(new MySlidingPaneLayout.OnSwipeBackListener(){
            @Override
            public void onPanelOpened(View view) {
                BaseActivity.this.onPanelOpened(view);
            }

            @Override
            public void onPanelSlide(View view, float v) {
                BaseActivity.this.onPanelSlide(view, v);
            }
        }).addView(layoutId,false);
        return slidingPaneLayout;
    }
    /**
     * panel 打开时回调
     * @param panel
     */
    public void onPanelOpened(View panel){
        // Fully opening the pane closes the screen through finish, so the exit animation also
        // plays.
        finish();
    }
    /**
     * 滑动页边距距离变化回调
     * @param panel
     * @param slideOffset
     */
    public void onPanelSlide(View panel, float slideOffset) {}
    @Override
    public void onLeftClick(View view, int position) {
        // Positions 0 and 1 are the two left slots, and any other value is ignored; position 1,
        // for example, calls onLeftTwoClick.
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
    }

    @Override
    public void onRightClick(View view, int position) {
        // The first right action answers to position 2 or 4, and the second to 3 or 5; position 5
        // calls onRightTwoClick, while 0 or 1 do nothing here.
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
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengToolsInit.onPageStart(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        UMengToolsInit.onPageEnd(this);
    }
    @Override
    protected void onDestroy() {
        // The dialog and views are released before super.onDestroy, and the presenter is notified
        // last, only if one was created.
        ProgressDialogUtils.destroyDialog(dialog);
        ProgressDialogUtils.destroyView(slidingPaneLayout,titleView);
        UMengToolsInit.release(this);
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (presenter != null)
            presenter.onDestroy();
    }
    /**
     * Shared by showProgressDialog, disMissProgress and onDestroy.
     */
    CustomProgressDialog dialog;
    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        // Passes the current dialog in and stores the returned one, so later dismiss and destroy
        // calls act on the latest instance.
        dialog = ProgressDialogUtils.showProgressDialog(this,dialog,message,isCancelable);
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
    public void finish() {
        super.finish();
        // Runs after super.finish so the transition applies to this exit: there is no enter
        // animation, and left_out plays for the outgoing screen.
        finishAnim();
    }

    public void finishAnim() {
        overridePendingTransition(0,R.anim.left_out);
    }
    public abstract void initView(P presenter);

    @Override
    public P initPresenter() {
        return null;
    }

    @Override
    public int layoutId() {
        return 0;
    }
}
