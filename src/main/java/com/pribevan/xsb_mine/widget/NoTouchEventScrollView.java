package com.pribevan.xsb_mine.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The holder of the mine page's card. It lays the card out at its full height like a ScrollView,
 * but never scrolls: the card moves itself. It covers the header, so a touch that does not land on
 * the card is left to the views beneath (avatar, nickname, settings) once the card is known.
 */
public class NoTouchEventScrollView extends ScrollView {
    private final Rect hit = new Rect();
    private View childView;

    public NoTouchEventScrollView(Context context) {
        super(context);
    }

    public NoTouchEventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The card: the only part of this view that takes touches. */
    public void setChildView(CardDragView childView) {
        this.childView = childView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (childView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && !onChild(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    private boolean onChild(MotionEvent ev) {
        int top = (int) childView.getY() - getScrollY();
        hit.set((int) childView.getX(), top, (int) childView.getX() + childView.getWidth(), top + childView.getHeight());
        return hit.contains((int) ev.getX(), (int) ev.getY());
    }
}
