/*
 * Hosts a single web page in a BaseWebView and ties it to the title bar, a LoadingView and
 * sharing. initView reads the address from the intent and asks BaseWebPresenter to show loading,
 * attach listeners and load it. Those listeners call back into disMissProgress,
 * disMissProgressError and onLoadUrlTitle. Page titles can replace the default share title unless
 * setSetShare(true) was called or the activity is a NewsDetailWebActivity. Back presses walk the
 * page history before finishing. Permission and activity results are passed on to the web view,
 * the JavaScript interface and UMengTools.
 */
package com.pribevan.web;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.pribevan.utils.Logger;
import com.pribevan.utils.ShareUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.umeng_tools.UMengTools;
import com.pribevan.view.LoadingView;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_main.R;
import com.pribevan.xsb_news.activity.NewsDetailWebActivity;
import com.pribevan.xsb_news.bean.NewsDetailBean;

public class BaseWebActivity extends BaseActivity<BaseWebPresenter> implements IProgressWebView, LoadingView.ReloadListener {

    @Nullable
    @BindView(R.id.bwv_news_tab)
    public BaseWebView bwv_news_tab;

    @BindView(R.id.rl_mall)
    ProgressBar pb_load;

    @BindView(R.id.lv_web)
    protected LoadingView lv_loading;

    String url;
    public UMengToolsInit.ShareBean shareBean;
    boolean isSetShare = false;

    @Override
    public void initView(BaseWebPresenter basePresenter) {
        // The address comes from the launching intent through JumpUtils. Every later load and the
        // default share link use this value.
        url = JumpUtils.getString(null, getIntent());
        Logger.d("-----------BaseWebActivity--->" + url);
        // shareBean is only created after loading starts, and onLoadUrlTitle skips the share title
        // while shareBean is still null.
        loadData();
        shareBean = new UMengToolsInit.ShareBean(getString(com.pribevan.xsb_news.R.string.share_default_title_link), url, null,
                getString(com.pribevan.xsb_news.R.string.share_default_summary));
        presenter.initTitleView(titleView, this);//带分享按钮的逻辑
        lv_loading.setListener(this);
    }

    protected void loadData() {
        presenter.initUrlWebView(url, bwv_news_tab, true);
    }

    @Override
    public void showProgressDialog(String s) {
        lv_loading.startLoading();
    }

    @Override
    public void disMissProgress() {
        lv_loading.stopLoading();
        setTitleLeftImg();
    }

    @Override
    public void disMissProgressError(String info, int errorType) {
        // The error view is given 404 whatever errorType was reported.
        ViewUtils.showError(lv_loading, 404);
        setTitleLeftImg();
    }

    private void setTitleLeftImg() {
        // The close icon appears only when the page has history to go back through. Otherwise 0 is
        // passed, so no image resource is named.
        titleView.setLeftTwoImge(canBack() ? com.pribevan.xsb_news.R.mipmap.app_navigation_icon_close_dark : 0);
    }


    /**
     * 默认页面左标题返回时，按返回页面逻辑，finish 不回掉
     */
    @Override
    protected void onLeftOneClick(View view) {
        onBackPressed();
    }

    /**
     * 默认左标题第二个图标 关闭页面 不回返回上一级，直接finish
     */
    @Override
    protected void onLeftTwoClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press first steps back through the page's own history. The activity finishes only
        // when there is none left.
        if (canBack() && bwv_news_tab != null) {
            bwv_news_tab.goBack();//返回上级
        } else {
            finish();
        }
    }

    private boolean canBack() {
        return bwv_news_tab != null && bwv_news_tab.canGoBack();
    }


    @Override
    protected void onDestroy() {
        // The native web view is destroyed after the base class teardown, so it releases its
        // resources when the activity goes away.
        super.onDestroy();
        if (bwv_news_tab != null) {
            bwv_news_tab.destroy();
        }
    }

    @Override
    public ProgressBar getProgressBar() {
        return pb_load;
    }

    @Override
    public WebView getWebView() {
        return bwv_news_tab;
    }

    @Override
    public View getWebViewParentView() {
        // Returns null when the layout has no web view. WebOperationListener passes this parent to
        // ViewUtils.showError when a page fails.
        if (bwv_news_tab == null) return null;
        return (View) bwv_news_tab.getParent();
    }


    //WebViewListener回调onLoadUrlTitle 方法
    @Override
    public void onLoadUrlTitle(BaseWebView webView, String title) {
        if (bwv_news_tab == null) return;
        //判断是否设置了标题，设置分享内容
        if (!isSetShare && !TextUtils.isEmpty(title) && shareBean != null && !bwv_news_tab.getUrl().contains(title))
            if (!(this instanceof NewsDetailWebActivity))//详情页面不作为分享链接和标题
                shareBean.title = title;
        setTitleLeftImg();
    }


    @Override
    protected void onRightOneClick(View view) {
        // getBean returns null in this class, so sharing here relies on shareBean unless a
        // subclass overrides getBean.
        ShareUtils.share(this, shareBean, getBean());
    }


    public NewsDetailBean getBean(){
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (bwv_news_tab != null)
            bwv_news_tab.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The JavaScript interface gets the result even when the web view is null.
        NewsJavaScriptObjectInterface.onRequestPermissionsResult(requestCode, permissions, grantResults, bwv_news_tab);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bwv_news_tab != null)
            bwv_news_tab.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded in turn to the web view, the JavaScript interface and UMengTools.
        NewsJavaScriptObjectInterface.onActivityResult(resultCode, requestCode, bwv_news_tab, data);
        UMengTools.onActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    public boolean reLoad(View view) {
        // The LoadingView retry calls this. loadData shows loading again, re-attaches the
        // listeners and reloads the same url. Returning true reports the reload as handled.
        loadData();
        return true;
    }

    public void setSetShare(boolean isSetShare) {
        // Passing true stops later page titles from overwriting shareBean.title.
        this.isSetShare = isSetShare;
    }
}
