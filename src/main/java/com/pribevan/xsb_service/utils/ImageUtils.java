/*
 * Loads a network image into an ImageView through the core ImageLoader, with a plain variant and a
 * blurred one. Both variants use the same colour resource as the placeholder and the error image.
 * Neither variant does anything when the loader returns no request.
 */
package com.pribevan.xsb_service.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.widget.ImageView;

import com.pribevan.utils.DensityUtils;
import com.pribevan.xsb_service.R;
import com.zjrb.core.image.loader.ImageLoader;
import com.zjrb.core.image.loader.ImageRequest;

public class ImageUtils {
    public static void loadImage(Context context, String imgUrl, ImageView imageView) {
        ImageRequest<Drawable> requestBuilder = ImageLoader.with(context).load(imgUrl);
        if (requestBuilder != null)
            requestBuilder.placeholder(R.color.color_img_bg_line)
                    .error(R.color.color_img_bg_line)
                    .into(imageView);
    }

    /**
     * The scale, limited to 0 to 25 by its annotation, is passed through DensityUtils.dp2px before
     * it reaches BlurTransformation.
     */
    public static void loadImageWithBlur(Context context, String imgUrl, ImageView imageView
            , @FloatRange(from = 0, to = 25) float scale) {
        ImageRequest<Drawable> requestBuilder = ImageLoader.with(context).load(imgUrl);
        if (requestBuilder != null)
            requestBuilder.placeholder(R.color.color_img_bg_line)
                    .error(R.color.color_img_bg_line)
                    .transform(new BlurTransformation(context, DensityUtils.dp2px(context, scale)))
                    .into(imageView);
    }
}
