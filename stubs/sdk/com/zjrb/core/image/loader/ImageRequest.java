// Stand-in for the zjrb core image loader: one image request; each option changes this request in place (and
// returns it for chaining) and is handed on to Glide's RequestBuilder.
package com.zjrb.core.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class ImageRequest<T> {

    private RequestBuilder<T> builder;

    ImageRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public ImageRequest<T> placeholder(int resId) {
        builder = builder.placeholder(resId);
        return this;
    }

    public ImageRequest<T> error(int resId) {
        builder = builder.error(resId);
        return this;
    }

    public ImageRequest<T> listener(RequestListener<T> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public ImageRequest<T> transform(Transformation<Bitmap> transformation) {
        builder = builder.transform(transformation);
        return this;
    }

    public ViewTarget<ImageView, T> into(ImageView view) {
        return builder.into(view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        return builder.into(target);
    }
}
