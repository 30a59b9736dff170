package com.pribevan.web.weblistener;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.IWebView;

import java.lang.ref.WeakReference;

/**
 * Decides where clicked links go and shows load errors. When allowInWebView is false, each link is
 * passed to JumpUtils.activityJump and the WebView is told not to load it. When it is true, the
 * WebView loads the link itself. On an error the error state is drawn over the web view's parent,
 * and the host Activity is returned, or null if there is none.
 */
public class WebOperationListener<V extends IBaseView> extends BaseWebView.OnWebOperationListener {
    private final WeakReference<V> viewRef;
    /**
     * The presenter passes true for URL pages and false for HTML articles.
     */
    private final boolean allowInWebView;

    private WebOperationListener(WeakReference<V> viewRef, boolean allowInWebView) {
        this.viewRef = viewRef;
        this.allowInWebView = allowInWebView;
    }

    public static <V extends IBaseView> WebOperationListener create(V v, boolean allowInWebView) {
        return new WebOperationListener<>(ViewUtils.createWeakReference(v), allowInWebView);
    }

    /** 返回True 外部进行了处理，{@link WebView#loadUrl(String)} 不执行, 返回false, 去拉起webView 加载 */

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request, String url) {
        // The WebView's own context is used for the jump, not the view's.
        if (!allowInWebView) JumpUtils.activityJump(view.getContext(), url);
        //返回True 外部进行了处理，{@link WebView#loadUrl(String)} 不执行
        //返回false, 去拉起webView 加载
        return !allowInWebView;
    }

    @Override
    public Activity onReceivedError(BaseWebView webView, int errorCode) {
        V v = viewRef.get();
        Activity activity = null;
        // activity stays null unless the view's context is an Activity.
        if (v != null && v.getMyContext() instanceof Activity)
            activity = (Activity) v.getMyContext();
        if (v instanceof IWebView) {
            // The error is shown over the parent view supplied by the IWebView, using the reported
            // errorCode.
            ViewUtils.showError(((IWebView) v).getWebViewParentView(), errorCode);
        }
        return activity;
    }
}
