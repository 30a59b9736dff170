/*
 * Sends web downloads outside the app. Instead of downloading inside the WebView, it opens the URL
 * with an ACTION_VIEW intent in the BROWSABLE category, so another app such as a browser handles
 * it. The view is held weakly, so the listener does not keep it alive. Only the URL is used, and
 * the agent, disposition, type and length are ignored.
 */
package com.pribevan.web.weblistener;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.pribevan.utils.Logger;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.view.IBaseView;

import java.lang.ref.WeakReference;

public class DownloadStartListener<V extends IBaseView> implements DownloadListener {
    WeakReference<V> viewRef;

    public DownloadStartListener(WeakReference<V> viewRef) {
        this.viewRef = viewRef;
    }

    /**
     * Wraps the view in a WeakReference through ViewUtils.
     */
    public static <V extends IBaseView> DownloadStartListener create(V v) {
        return new DownloadStartListener<>(ViewUtils.createWeakReference(v));
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Logger.d("-------------跳转到浏览器去下载--------->" + url);
        // If the view has already been collected, the download request is dropped silently.
        if (viewRef != null && viewRef.get() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // The view's context starts the external activity.
            viewRef.get().getMyContext().startActivity(intent);
        }
    }
}
