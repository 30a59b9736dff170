package com.pribevan.xsb_news_common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads pictures into image views with Glide (nothing for a gone screen). An empty URL counts as a
 * failed load.
 */
public class GlideAppUtils {

    public static void disPlay(Context context, String url, ImageView target) {
        disPlay(context, url, target, null, 0);
    }

    /**
     * listener (may be null) hears the outcome; placeholder is a drawable shown while loading and
     * on failure (0: none).
     */
    @SuppressWarnings("unchecked")
    public static void disPlay(Context context, String url, ImageView target, RequestListener listener, int placeholder) {
        if (context == null || target == null) return;
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) return;
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        if (placeholder != 0) builder = builder.placeholder(placeholder).error(placeholder);
        if (listener != null) builder = builder.listener(listener);
        builder.into(target);
    }
}
