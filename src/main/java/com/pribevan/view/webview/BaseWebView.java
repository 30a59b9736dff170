package com.pribevan.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * The app's WebView: JavaScript on (the JS bridge calls back through {@code loadUrl("javascript:...")}),
 * page events handed to an {@link OnWebViewLoadListener}, link taps and load errors to an
 * {@link OnWebOperationListener}, scrolling to an {@link OnScrollListener}. An article is loaded from
 * its HTML body plus its script and style sheet URLs ({@link #loadDataWithBaseURL(String, List, List)}).
 * The screens hand it their activity results so that a page's file input gets the file picked.
 */
public class BaseWebView extends WebView {
    /** Request code of the file picker started for a page's {@code <input type="file">}. */
    private static final int FILE_CHOOSER_REQUEST = 9002;
    /** WebSettings' default font size; {@link #setTextSize(int)} zooms the page text relative to it. */
    private static final int DEFAULT_TEXT_SIZE = 16;

    private OnWebViewLoadListener onWebViewLoadListener;
    private OnWebOperationListener onWebOperationListener;
    private OnScrollListener onScrollListener;
    /** Where a photo taken for the page is written (set by the JS bridge when it opens the camera). */
    private Uri imageUri;
    private ValueCallback<Uri[]> fileChooserCallback;

    public BaseWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new LoadClient());
        setWebChromeClient(new ChromeClient());
    }

    /**
     * Loads an article: its HTML body, then the scripts of jsList (at the end of the body, so they
     * see the content), with the style sheets of cssList in the head. Entries are URLs.
     */
    public void loadDataWithBaseURL(String content, List<String> jsList, List<String> cssList) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        if (cssList != null) {
            for (String css : cssList) {
                if (!TextUtils.isEmpty(css))
                    html.append("<link rel=\"stylesheet\" href=\"").append(TextUtils.htmlEncode(css)).append("\">");
            }
        }
        html.append("</head><body>");
        if (content != null) html.append(content);
        if (jsList != null) {
            for (String js : jsList) {
                if (!TextUtils.isEmpty(js))
                    html.append("<script src=\"").append(TextUtils.htmlEncode(js)).append("\"></script>");
            }
        }
        html.append("</body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    public void setOnWebViewLoadListener(OnWebViewLoadListener listener) {
        this.onWebViewLoadListener = listener;
    }

    public void setOnWebOperationListener(OnWebOperationListener listener) {
        this.onWebOperationListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Text size of the page: 16 is the normal size, 18 and 20 zoom the text to 112% and 125%.
     */
    public void setTextSize(int size) {
        getSettings().setTextZoom(size * 100 / DEFAULT_TEXT_SIZE);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * The screen's activity results: the file picked for the page's file input (none when cancelled).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileChooserCallback = null;
        }
    }

    /**
     * The screen's permission results. The web view itself asks for none (the JS bridge handles
     * its own location and camera requests), so there is nothing to do here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) onScrollListener.onScrollChanged(l, t, oldl, oldt);
    }

    private boolean overrideUrlLoading(WebView view, WebResourceRequest request, String url) {
        return onWebOperationListener != null && onWebOperationListener.shouldOverrideUrlLoading(view, request, url);
    }

    private class LoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return overrideUrlLoading(view, request, request.getUrl().toString());
        }

        /** Android before 7.0 calls this one only. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrlLoading(view, null, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (onWebViewLoadListener != null) {
                onWebViewLoadListener.onPageStarted(BaseWebView.this, url);
                onWebViewLoadListener.onLoadStateChanged(BaseWebView.this, 0);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (onWebViewLoadListener != null) {
                onWebViewLoadListener.onPageFinished(BaseWebView.this, url);
                onWebViewLoadListener.onLoadStateChanged(BaseWebView.this, 100);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (onWebViewLoadListener != null) onWebViewLoadListener.onUrlChanged(BaseWebView.this, url);
        }

        /** Errors of the page itself (not of its images or scripts). */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (onWebViewLoadListener != null) onWebViewLoadListener.onReceivedError(BaseWebView.this, errorCode);
            if (onWebOperationListener != null) onWebOperationListener.onReceivedError(BaseWebView.this, errorCode);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (onWebViewLoadListener != null) onWebViewLoadListener.onProgressChanged(BaseWebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (onWebViewLoadListener != null) onWebViewLoadListener.onReceivedTitle(BaseWebView.this, title);
        }

        /** A page's file input: opens the picker; the result comes back through onActivityResult. */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (!(getContext() instanceof Activity)) return false;
            if (fileChooserCallback != null) fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = callback;
            try {
                ((Activity) getContext()).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            } catch (ActivityNotFoundException e) {
                fileChooserCallback = null;
                return false;
            }
            return true;
        }
    }

    /**
     * Page events. Every method does nothing unless overridden.
     */
    public static abstract class OnWebViewLoadListener {
        /** 0 when a page starts loading, 100 when it has finished. */
        public void onLoadStateChanged(BaseWebView view, int percent) {
        }

        public void onPageStarted(BaseWebView view, String url) {
        }

        public void onProgressChanged(BaseWebView view, int percent) {
        }

        public void onPageFinished(BaseWebView view, String url) {
        }

        public void onReceivedTitle(BaseWebView view, String title) {
        }

        /** The address of the page shown changed (a new page, or the history moved). */
        public void onUrlChanged(BaseWebView view, String url) {
        }

        /** The page itself failed to load. */
        public void onReceivedError(BaseWebView view, int errorCode) {
        }
    }

    /**
     * Link taps and load errors.
     */
    public static abstract class OnWebOperationListener {
        /**
         * A link was tapped. True: the listener handled it and the web view does not load it.
         * request is null before Android 7.0.
         */
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request, String url) {
            return false;
        }

        /** The page failed to load; returns the activity the error was shown on, if any. */
        public Activity onReceivedError(BaseWebView view, int errorCode) {
            return null;
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
