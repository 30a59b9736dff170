/*
 * start() replaces any running animator with one that repeats 0 to 1 every 1200 ms; each frame
 * stores the value in progress and redraws. onDraw paints a gradient band a third of the view's
 * width, placed by progress. stop() and detaching drop the animator, and onDraw paints no band
 * while there is none.
 */
package com.pribevan.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pribevan.mvp.R;

/**
 * A placeholder that shows a light band sweeping across it while something loads: start() starts
 * the sweep, stop() ends it.
 */
public class XRecycleViewFlashView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public XRecycleViewFlashView(Context context) {
        this(context, null);
    }

    public XRecycleViewFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.xsb_flash_bg));
    }

    public void start() {
        // Stopping first keeps a second animator from also driving progress.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the width is 0, so there is no band to place.
        if (animator == null || getWidth() == 0) return;
        float band = getWidth() / 3f;
        // Width 300 and band 100: progress 0 puts x at -100, just off the left edge; progress 1
        // puts it at 300, just off the right edge.
        float x = -band + (getWidth() + band) * progress;
        int light = getResources().getColor(R.color.xsb_flash_light);
        // Both ends keep light's colour with its alpha cleared, so the band fades in and out.
        paint.setShader(new LinearGradient(x, 0, x + band, 0,
                new int[]{0x00FFFFFF & light, light, 0x00FFFFFF & light}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(x, 0, x + band, getHeight(), paint);
    }
}
