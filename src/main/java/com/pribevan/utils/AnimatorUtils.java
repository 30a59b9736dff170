package com.pribevan.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pribevan.commone.callback.AnimationListener;

/**
 * View animations: xml animations on a view, and a view's width or height animated between two
 * values.
 */
public class AnimatorUtils {
    /** createAnimator mode: the view's width changes. */
    private static final int MODE_WIDTH = 1;

    /** Plays the xml animation on the view. */
    public static void startAnimation(Context context, View view, int animRes) {
        startAnimation(context, view, animRes, -1, null);
    }

    /**
     * Plays the xml animation on the view, over durationMs (negative: the xml's duration), and
     * reports it to the listener (may be null).
     */
    public static void startAnimation(Context context, View view, int animRes, int durationMs, Animation.AnimationListener listener) {
        if (context == null || view == null) return;
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        if (durationMs >= 0) animation.setDuration(durationMs);
        if (listener != null) animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Animates the view's width (mode 1) or height (mode 2) from one value to the other (px) over
     * durationMs, and reports each value to the listener (may be null), the last one equal to
     * {@code to}. The animation is started; cancel() stops it.
     */
    public static ValueAnimator createAnimator(final View target, final int mode, final int from, final int to, int durationMs,
                                               final AnimationListener listener) {
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (target != null) {
                    ViewGroup.LayoutParams params = target.getLayoutParams();
                    if (params != null) {
                        if (mode == MODE_WIDTH) params.width = value;
                        else params.height = value;
                        target.setLayoutParams(params);
                    }
                }
                if (listener != null) listener.onAnimationIng(from, to, value);
            }
        });
        animator.start();
        return animator;
    }
}
