/*
 * Passes BaseWebView load events on to its view. Titles go to IWebView.onLoadUrlTitle. A native
 * ProgressBar from an IProgressWebView is shown, advanced and hidden unless hideNativeProgress is
 * set. A finished load dismisses the loading state. An error reports disMissProgressError and sets
 * loadFailed, which stops a later finish from dismissing over the error until the next page start.
 */
package com.pribevan.web.weblistener;

import android.view.View;
import android.widget.ProgressBar;

import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.IProgressWebView;
import com.pribevan.web.IWebView;

import java.lang.ref.WeakReference;

public class WebLoadListener<V extends IBaseView> extends BaseWebView.OnWebViewLoadListener {
    private final WeakReference<V> viewRef;
    private boolean loadFailed;
    /**
     * The presenter sets this for HTML articles, so those pages never touch the native bar.
     */
    private boolean hideNativeProgress;

    private WebLoadListener(WeakReference<V> viewRef, boolean hideNativeProgress) {
        this.viewRef = viewRef;
        this.hideNativeProgress = hideNativeProgress;
    }

    public static <V extends IBaseView> WebLoadListener create(V v, boolean hideNativeProgress) {
        return new WebLoadListener<>(ViewUtils.createWeakReference(v), hideNativeProgress);
    }

    private ProgressBar getProgressBar() {
        if (hideNativeProgress) return null;
        V v = viewRef.get();
        if (v instanceof IProgressWebView) {
            IProgressWebView progressWebView = (IProgressWebView) v;
            return progressWebView.getProgressBar();
        }
        return null;
    }


    @Override
    public void onReceivedTitle(BaseWebView webView, String title) {
        V v = viewRef.get();
        if (v instanceof IWebView) {
            IWebView iWebView = (IWebView) v;
            iWebView.onLoadUrlTitle(webView, title);
        }
    }

    @Override
    public void onPageStarted(BaseWebView webView, String url) {

        // Each new page clears any earlier failure.
        loadFailed = false;
        ProgressBar progressBar = getProgressBar();
        if (progressBar != null)
            ViewUtils.setVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void onProgressChanged(BaseWebView webView, int process) {
        ProgressBar progressBar = getProgressBar();
        if (progressBar != null) {
            // Above 10 percent the page counts as finished and the loading view is dismissed. This
            // repeats on every later event and happens only when a progress bar exists. At 15 the
            // bar shows 15, and above 90 it is hidden.
            if (process > 10) onPageFinished(webView, webView.getUrl());
            // Progress is only updated while the bar is visible, so events after hiding do not
            // change it.
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setProgress(process);

            if (process > 90)
                ViewUtils.setVisibility(progressBar, View.GONE);
        }
    }

    @Override
    public void onPageFinished(BaseWebView webView, String url) {
        // After an error the loading view is not dismissed, so the error state stays on screen.
        if (!loadFailed && viewRef.get() != null)
            viewRef.get().disMissProgress();
    }

    @Override
    public void onReceivedError(BaseWebView webView, int errorCode) {
        loadFailed = true;
        if (viewRef.get() != null)
            viewRef.get().disMissProgressError("网页加载失败", errorCode);
    }
}
