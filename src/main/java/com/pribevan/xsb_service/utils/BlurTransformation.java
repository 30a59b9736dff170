/*
 * Blurs bitmaps for Glide with a two-pass box blur. The first pass averages each pixel with its
 * radius neighbours along its row into a buffer. The second pass averages that buffer down the
 * columns, back into the pixel array. At the edges the border pixel is repeated. A radius of 0
 * returns the input as is, and the radius is part of both the cache key and equality.
 */
package com.pribevan.xsb_service.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs the image: a box blur of the given radius (px), across the rows and then down the columns.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.pribevan.xsb_service.utils.BlurTransformation";
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        // A negative radius becomes 0, which transform treats as no blur.
        this.radius = Math.max(0, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (radius < 1)
            return toTransform;
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Row pass: each line is w pixels with step 1, and line starts are w apart.
        blur(pixels, temp, w, h, 1, w);
        // Column pass: each line is h pixels with step w, and line starts are 1 apart; it reads
        // temp and writes back into pixels.
        blur(temp, pixels, h, w, w, 1);
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with the radius pixels on either side along one direction: {@code lines}
     * lines of {@code length} pixels, {@code step} apart within a line and {@code lineStep} apart
     * between lines.
     */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        // For radius 2 the window is 5 pixels, so each channel sum is divided by 5.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for pixel 0. Indexes below 0 clamp to the first pixel, so with
            // radius 2 that pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += Color.alpha(p);
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = Color.argb(a / window, r / window, g / window, b / window);
                // Slides the window one step: it drops index i - radius and adds i + radius + 1,
                // both clamped, so each sum always covers exactly window samples.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += Color.alpha(entering) - Color.alpha(leaving);
                r += Color.red(entering) - Color.red(leaving);
                g += Color.green(entering) - Color.green(leaving);
                b += Color.blue(entering) - Color.blue(leaving);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Adding the radius gives each radius its own cache entry.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
