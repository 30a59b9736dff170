package com.pribevan.commone.callback;

/**
 * Follows a running value animation (AnimatorUtils.createAnimator): told each value, the last
 * time with currentValue == endValue.
 */
public interface AnimationListener {
    void onAnimationIng(int startValue, int endValue, int currentValue);
}
