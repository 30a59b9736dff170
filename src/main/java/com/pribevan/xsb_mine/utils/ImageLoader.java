package com.pribevan.xsb_mine.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zjrb.core.image.loader.ImageRequest;

/**
 * Loads an image URL into a view (through the zjrb image loader, i.e. Glide), with the placeholder
 * (0 for none) shown while it loads and when it fails.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view, int placeholderRes) {
        if (view == null) {
            return;
        }
        ImageRequest<Drawable> request = com.zjrb.core.image.loader.ImageLoader.with(context).load(url);
        if (request == null) {
            return;
        }
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(view);
    }
}
