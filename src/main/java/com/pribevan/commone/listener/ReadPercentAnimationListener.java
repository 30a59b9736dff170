package com.pribevan.commone.listener;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener for screens that only wait for the end of an animation.
 */
public interface ReadPercentAnimationListener extends Animation.AnimationListener {
    @Override
    default void onAnimationStart(Animation animation) {
    }

    @Override
    default void onAnimationRepeat(Animation animation) {
    }
}
