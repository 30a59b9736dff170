/*
 * Loads an ad image through ImageLoader and sizes the target ImageView so the image covers the
 * whole screen while keeping its aspect ratio. The error image and the listener are attached only
 * when given.
 */
package com.pribevan.xsb_splash.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pribevan.utils.DensityUtils;
import com.zjrb.core.image.loader.ImageLoader;
import com.zjrb.core.image.loader.ImageRequest;

public class ImageUtils {
    /**
     * description：加载广告
     *
     * @param context
     * @param url
     * @param target
     * @param errorImg 预览图
     * @param listener 回调
     */
    public static void loadADImage(final Context context, String url, final ImageView target, @DrawableRes int errorImg, RequestListener listener) {
        ImageRequest<Drawable> load = ImageLoader.with(context).load(url);
        if (errorImg != 0) {
            load.placeholder(errorImg).error(errorImg);
        }
        if (listener != null) {
            load.listener(listener);
        }
        load.into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int intrinsicWidth = resource.getIntrinsicWidth();
                int intrinsicHeight = resource.getIntrinsicHeight();
                float screenWidth = DensityUtils.getScreenWidth(context);
                float screenHeight = DensityUtils.getScreenHeight(context);
                float screenRatio = screenHeight / screenWidth;
                float imageRatio = intrinsicHeight / (intrinsicWidth * 1f);
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                // Comparing the image's height-to-width ratio with the screen's picks the side
                // that fills the screen, and the other side overflows. On a 1080x1920 screen, a
                // 1000x2000 image gives 2.0 / 1.78 > 1, so width is 1080 and height is 2160. A
                // 1000x1000 image gives height 1920 and width 1920. The target must already have
                // layout params.
                if ((imageRatio / screenRatio) > 1f) {
                    layoutParams.width = (int) screenWidth;
                    layoutParams.height = (int) (intrinsicHeight * screenWidth / intrinsicWidth);
                } else {
                    layoutParams.width = (int) (intrinsicWidth * screenHeight / intrinsicHeight);
                    layoutParams.height = (int) screenHeight;
                }
                target.setImageDrawable(resource);
            }
        });
    }
}
