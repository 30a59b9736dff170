/*
 * Draws the image through a circular clip when the layout sets civ_circle, and otherwise draws
 * exactly as ImageView does. onSizeChanged rebuilds the clip path for each new size, and onDraw
 * applies that path around the parent's drawing.
 */
package com.pribevan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pribevan.mvp.R;

/**
 * An ImageView that draws its image inside a circle when the layout sets {@code app:civ_circle="true"};
 * otherwise it draws like a plain ImageView.
 */
public class CircleImageView extends ImageView {
    private final boolean circle;
    /**
     * Holds the circle for the current size; onSizeChanged resets and refills it.
     */
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        circle = a.getBoolean(R.styleable.CircleImageView_civ_circle, false);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // The circle fits the shorter side and is centred. For a 200×100 view the centre is (100,
        // 50) and the radius is 50, so the left and right parts of the image are cut off.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circle) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to this save count removes the clip again, so it does not reach anything drawn
        // on the canvas after the image.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
