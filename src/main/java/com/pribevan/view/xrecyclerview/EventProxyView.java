package com.pribevan.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A transparent list header that stands in for a view lying behind the list (the banner): the
 * banner view follows this header as the list scrolls, and touches on the header go on to the
 * target view (the banner's pager), so a sideways swipe turns its pages while an up-down drag
 * scrolls the list; a tap is this view's click.
 */
public class EventProxyView extends View {
    private View target;
    private View followView;
    private boolean follow;
    private final int touchSlop;
    private final GestureDetector tapDetector;
    private float downX, downY;
    private boolean horizontal;
    private final int[] location = new int[2];
    private final int[] targetLocation = new int[2];

    public EventProxyView(Context context) {
        this(context, null);
    }

    public EventProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }
        });
    }

    /**
     * The view that receives the touches (the banner's pager).
     */
    public void setView(View target) {
        this.target = target;
    }

    /**
     * bannerView, the view behind the list that this header stands for, follows this header's
     * place in xRecyclerView when follow is true.
     */
    public void setxRecyclerView(XRecyclerView xRecyclerView, View bannerView, boolean follow) {
        this.followView = bannerView;
        this.follow = follow;
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                moveFollowView();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveFollowView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // scrolled out of the list: the banner goes up out of sight with it
        if (follow && followView != null) {
            followView.setTranslationY(-followView.getHeight());
        }
    }

    private void moveFollowView() {
        if (!follow || followView == null || getParent() == null) return;
        View list = (View) getParent();
        followView.setTranslationY(getTop() - list.getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                if (!horizontal && dx > touchSlop && dx > dy) {
                    horizontal = true;
                    // a sideways swipe belongs to the pager, not to the list
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        if (target != null) {
            getLocationOnScreen(location);
            target.getLocationOnScreen(targetLocation);
            MotionEvent forwarded = MotionEvent.obtain(event);
            forwarded.offsetLocation(location[0] - targetLocation[0], location[1] - targetLocation[1]);
            target.dispatchTouchEvent(forwarded);
            forwarded.recycle();
        }
        return true;
    }
}
