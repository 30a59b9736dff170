package com.pribevan.mvp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe-back wrapper: a transparent pane on the left and the screen's layout as the sliding pane
 * above it. Dragging the page to the right opens the left pane; once it is fully open the listener
 * hears onPanelOpened (the screen closes itself).
 */
public class MySlidingPaneLayout extends SlidingPaneLayout {

    public interface OnSwipeBackListener {
        void onPanelOpened(View panel);

        void onPanelSlide(View panel, float slideOffset);
    }

    private OnSwipeBackListener listener;
    private boolean intercept = true;

    public MySlidingPaneLayout(Context context) {
        this(context, null);
    }

    public MySlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSliderFadeColor(Color.TRANSPARENT);
        setCoveredFadeColor(Color.TRANSPARENT);
        View leftPane = new View(context);
        leftPane.setBackgroundColor(Color.TRANSPARENT);
        addView(leftPane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (listener != null)
                    listener.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                if (listener != null)
                    listener.onPanelOpened(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
            }
        });
    }

    public static MySlidingPaneLayout getMySlidingPaneLayout(Context context) {
        return new MySlidingPaneLayout(context);
    }

    public MySlidingPaneLayout setListener(OnSwipeBackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Inflates the layout as the sliding pane. With transparent false (activities) a page without
     * a background of its own gets the theme's window background, so it covers the screen while it
     * slides; with true (dialogs) it keeps its own, and what lies under the dialog shows through.
     */
    public MySlidingPaneLayout addView(int layoutId, boolean transparent) {
        View content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (!transparent && content.getBackground() == null) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackground(a.getDrawable(0));
            a.recycle();
        }
        addView(content);
        return this;
    }

    /** false: touches go to the page only (no swipe back), e.g. while a picture or video is dragged. */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return intercept && super.onTouchEvent(ev);
    }
}
