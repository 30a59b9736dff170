/*
 * Makes a RecyclerView smooth scroll take the time the support scroller gives for the fixed
 * distance `height`, whatever distance each step covers, and calls an optional `ScrollerListener`
 * when the scroll stops. The factories wrap the context and listener in weak references and set
 * the target position. The short overloads use the screen width as that distance and position 0.
 */
package com.pribevan.widget;

import android.content.Context;

import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ViewUtils;

import java.lang.ref.WeakReference;

//自定义SmoothScroller : 配合着RecyclerView使用, 达到自定义滚动速度的功能
public class LinearSmoothScroller extends android.support.v7.widget.LinearSmoothScroller {
    private int height;

    public interface ScrollerListener {
        void onStop();
    }

    private WeakReference<ScrollerListener> wrfListener;

    private LinearSmoothScroller(WeakReference<Context> wrfContext, WeakReference<ScrollerListener> wrfListener, int height) {
        super(wrfContext.get());
        this.height = height;
        this.wrfListener = wrfListener;
    }

    public static LinearSmoothScroller getScroller(Context context, int height, int position, ScrollerListener listener) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(ViewUtils.createWeakReference(context), ViewUtils.createWeakReference(listener), height);
        scroller.setTargetPosition(position);
        return scroller;
    }

    public static LinearSmoothScroller getScroller(Context context, ScrollerListener listener) {
        return getScroller(context, DensityUtils.getScreenWidth(context), 0, listener);
    }

    public static LinearSmoothScroller getScroller(Context context) {
        return getScroller(context, DensityUtils.getScreenWidth(context), 0, null);
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // The framework's `dx` is ignored. Every timing request is answered for `height` pixels,
        // so the speed does not depend on how far each step goes.
        return super.calculateTimeForScrolling(height);
    }

    @Override
    protected void onStop() {
        // The listener is held weakly and may be null or already collected, so nothing is called
        // in either case.
        if (wrfListener.get() != null)
            wrfListener.get().onStop();
    }
}
