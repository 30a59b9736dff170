/*
 * Configures a BaseWebView for its view and delegates news operations. A web page is loaded by URL
 * after showing progress. Prepared HTML is loaded before its listeners are attached. Both paths
 * attach the same load, operation and JavaScript listeners, and HTML articles also get
 * pinch-to-resize text with the native progress bar hidden. Collection, like, detail and result
 * calls each build a fresh NewsDetailPresenter. The title bar is set up from intent extras, and
 * getUrl picks a bean link by the intent's path.
 */
package com.pribevan.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pribevan.utils.ShareUtils;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.weblistener.FontSizeTouchListener;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.web.weblistener.WebLoadListener;
import com.pribevan.web.weblistener.WebOperationListener;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.activity.NewsDetailWebActivity;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news_common.utils.NewsDocType;

import java.util.List;

public class BaseWebPresenter extends IBasePresenter<IBaseView> {
    public <V extends IBaseView> BaseWebPresenter(V v) {
        super(v);
    }

    public void getNewsDetail(GetNewsDetailRequest request) {
        NewsDetailPresenter newsDetailPresenter = new NewsDetailPresenter();
        // Each call uses a new NewsDetailPresenter and passes this presenter's view as the target.
        newsDetailPresenter.getNewsDetail(v, request, true);
    }

    public void newsCollection(String contentId, boolean isCollection) {
        NewsDetailPresenter newsDetailPresenter = new NewsDetailPresenter();
        newsDetailPresenter.newsCollection(v, contentId, isCollection);
    }

    public void newsZan(String contentId, boolean isZan) {
        NewsDetailPresenter newsDetailPresenter = new NewsDetailPresenter();
        newsDetailPresenter.newsZan(v, contentId, isZan);
    }

    //初始化web链接
    public void initUrlWebView(String url, BaseWebView webView, boolean allowInWebView) {
        // With no web view nothing happens and no loading state is shown.
        if (webView == null) return;
        v.showProgressDialog("正在加载");
        // allowInWebView decides whether clicked links load in place. false marks this as a
        // non-article page, so the native progress bar is used and pinch resizing is not attached.
        initWebViewListener(webView, allowInWebView, false);
        webView.loadUrl(url);
    }

    //初始化WebView 数据
    public void initHtmlWebView(BaseWebView webView, String baseUrl, List<String> data, List<String> historyUrl) {
        // Data is loaded before listeners are attached, no loading dialog is shown and webView is
        // not null-checked here.
        webView.loadDataWithBaseURL(baseUrl, data, historyUrl);
        initWebViewListener(webView, false, true);
    }

    //设置webview监听
    @SuppressLint("AddJavascriptInterface")
    private void initWebViewListener(BaseWebView webView, boolean allowInWebView, boolean isArticle) {
        //字体大小
        if (isArticle)
            webView.setOnTouchListener(FontSizeTouchListener.create(v));
        //加载状态处理
        webView.setOnWebViewLoadListener(WebLoadListener.create(v, isArticle));
        //操作处理
        webView.setOnWebOperationListener(WebOperationListener.create(v, allowInWebView));
        //js 控制原生部分接口
        webView.addJavascriptInterface(NewsJavaScriptObjectInterface.get(v), NewsJavaScriptObjectInterface.JavaScriptObjectName);
    }


    public void setResult(NewsDetailWebActivity activity, String result) {
        NewsDetailPresenter newsDetailPresenter = new NewsDetailPresenter();
        // Delegates to a new NewsDetailPresenter with the given activity and result string.
        newsDetailPresenter.setResult(activity, result);
    }

    /**
     * 初始化头部，带分享按钮的页面，需标题
     */
    public void initTitleView(TitleView titleView, Activity activity) {
        // The "web_title" extra replaces the title only when it is non-empty.
        String title = JumpUtils.getString("web_title", activity.getIntent());
        if (!TextUtils.isEmpty(title))
            titleView.setTitle(title);
        // A non-empty "web_share" extra clears the right-hand text instead of adding the share
        // icon. Without it the share icon is installed, and BaseWebActivity answers its click.
        if (!TextUtils.isEmpty(JumpUtils.getString("web_share", activity.getIntent())))
            titleView.setRightOneText(null);
        else
            ShareUtils.setShareIcon(titleView, R.mipmap.app_navigation_icon_share);
    }

    public String getUrl(Intent intent, NewsDetailBean bean) {
        String url = null;
        // Returns null when the view or its context is missing. It also stays null when the intent
        // carries no data URI.
        if (v == null||v.getMyContext()==null)return url;
        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();
            // A path equal to the LIVE document path string uses the bean's live_url. Any other
            // path uses web_link.
            if (v.getMyContext().getString(NewsDocType.LIVE.path).equals(path)) {
                url = bean.live_url;
            } else {
                url = bean.web_link;
            }
        }
        return url;
    }


}
