// Stand-in for the zjrb core image loader: a thin front on Glide 4 (Glide.with(context).load(url)).
package com.zjrb.core.image.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** A request for url, or null when there is nothing to load into (no context, or a destroyed activity). */
    public ImageRequest<Drawable> load(String url) {
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return null;
        }
        return new ImageRequest<>(Glide.with(context).load(url));
    }
}
