package com.pribevan.web;

import android.view.View;
import android.webkit.WebView;

import com.pribevan.mvp.view.IBaseView;
import com.pribevan.view.webview.BaseWebView;

/**
 * A screen that shows a web view: the JS bridge and the web listeners reach the web view and its
 * parent through it, and the page title is handed back to it.
 */
public interface IWebView extends IBaseView {
    WebView getWebView();

    /** The view an error page is shown on (the web view's container). */
    View getWebViewParentView();

    /** The page's title arrived. */
    void onLoadUrlTitle(BaseWebView webView, String title);
}
