package com.pribevan.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can turn its pages by itself (a banner): after {@link #startLoop()} it moves to
 * the next page every few seconds, from the last page back to the first, while looping is allowed
 * ({@link #setCanLoop(boolean)}, default true). A touch holds the loop until the finger lifts; the
 * loop pauses while the pager is off the window.
 */
public class MyViewPager extends ViewPager {
    private static final long LOOP_DELAY = 4000;
    private boolean canLoop = true;
    private boolean looping;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        schedule();
    }

    /**
     * Starts turning the pages.
     */
    public void startLoop() {
        looping = true;
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (looping && canLoop && isAttachedToWindow()) {
            postDelayed(next, LOOP_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
