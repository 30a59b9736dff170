package com.pribevan.xsb_mine.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The card of the mine page (a vertical LinearLayout) that the user drags up and down. A vertical
 * move past the touch slop takes the gesture from the card's rows; the card then follows the finger
 * between its bounds. Released below its rest position it springs back; above it (pulled up to see
 * the rows at its end) it stays. Every change of its position goes to the {@link OnCardMoveListener}.
 */
public class CardDragView extends LinearLayout {
    private final int touchSlop;
    private float minY;
    private float maxY;
    private float restY;
    private float downRawY;
    private float downY;
    private boolean dragging;
    private ValueAnimator backAnimator;
    private OnCardMoveListener onCardMoveListener;

    public CardDragView(Context context) {
        this(context, null);
    }

    public CardDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The resting position and the range the card may be dragged in (values of getY()).
     */
    public void setDragBounds(float restY, float minY, float maxY) {
        this.restY = restY;
        this.minY = Math.min(minY, restY);
        this.maxY = Math.max(maxY, restY);
        moveTo(restY);
    }

    public void setOnCardMoveListener(OnCardMoveListener onCardMoveListener) {
        this.onCardMoveListener = onCardMoveListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                moveTo(downY + ev.getRawY() - downRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getY() > restY) {
                    springBack();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void start(MotionEvent ev) {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        downRawY = ev.getRawY();
        downY = getY();
        dragging = false;
    }

    private void springBack() {
        backAnimator = ValueAnimator.ofFloat(getY(), restY);
        backAnimator.setDuration(300);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        backAnimator.start();
    }

    private void moveTo(float y) {
        float clamped = Math.max(minY, Math.min(maxY, y));
        if (clamped == getY()) {
            return;
        }
        setY(clamped);
        if (onCardMoveListener != null) {
            onCardMoveListener.onCardMove(clamped);
        }
    }

    public interface OnCardMoveListener {
        /** The card's new position (its getY()). */
        void onCardMove(float y);
    }
}
