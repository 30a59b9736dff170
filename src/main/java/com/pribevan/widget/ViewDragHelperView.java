package com.pribevan.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content can be dragged down (to close a page by a swipe). The drag starts only
 * when the scrolling view given to {@link #setViewGroup(View)} is at its top. On release the
 * {@link OnDragListener} decides: true puts the content back, false leaves it where it is.
 */
public class ViewDragHelperView extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private View scrollView;
    private OnDragListener dragListener;
    private int originTop;
    private int originLeft;
    private float downY;

    public ViewDragHelperView(Context context) {
        this(context, null);
    }

    public ViewDragHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return scrollView == null || !scrollView.canScrollVertically(-1);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                originLeft = capturedChild.getLeft();
                originTop = capturedChild.getTop();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return Math.max(originTop, top);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return originLeft;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (dragListener == null || dragListener.onViewReleased(releasedChild, xvel, yvel)) {
                    dragHelper.settleCapturedViewAt(originLeft, originTop);
                    invalidate();
                }
            }
        });
    }

    public ViewDragHelperView setDragListener(OnDragListener listener) {
        this.dragListener = listener;
        return this;
    }

    /**
     * The scrolling view inside; while it can scroll up, a downward drag scrolls it instead.
     */
    public void setViewGroup(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() <= downY) {
            // an upward move scrolls the content
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    public interface OnDragListener {
        /**
         * The dragged content was let go with this speed (px per second, down is positive).
         *
         * @return true to put the content back
         */
        boolean onViewReleased(View view, float xvel, float yvel);
    }
}
