/*
 * Turns a vertical `LinearLayout` into a nested-scrolling parent for two children: child 0
 * (`mTop`) and child 1 (`mBody`). `onMeasure` takes the body's natural height, clamps it between
 * `mMinHeight` and `mMaxHeight` to get the layout's own height, and sizes the top view to the
 * extra above `mMinHeight`. That extra becomes `mMaxScrollHeight`, the range this layout scrolls
 * itself within, `scrollY` in `[0, mMaxScrollHeight]`. A nested child's drags are taken in
 * `onNestedPreScroll` while the range allows, and flings animate to one end through
 * `smoothScrollTo`. The children are read in `onFinishInflate`, so both must exist before the
 * first measure.
 */
package com.pribevan.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.pribevan.utils.DensityUtils;

public class PicNestedScrollLayout extends LinearLayout implements NestedScrollingParent {
    private NestedScrollingParentHelper mParentHelper;
    private View mTop, mBody;
    private int mMaxHeight, mMinHeight, mMaxScrollHeight;
    private int bodyHeight;
    private ValueAnimator mScrollAnimator;
    private boolean mIsFling;

    public PicNestedScrollLayout(Context context) {
        super(context);
        init();
    }

    public PicNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicNestedScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxHeight = DensityUtils.getScreenHeight(getContext()) / 2;//默认最大高度为屏幕一半
        mMinHeight = DensityUtils.dp2px(getContext(), 150);//默认最小高度为150dp
        setOrientation(LinearLayout.VERTICAL);
        mParentHelper = new NestedScrollingParentHelper(this);
    }

    public boolean isBottom() {
        // `scrollY` of 0 means the top view is not scrolled off at all; `isTop` means the whole
        // scroll range has been used.
        return getScrollY() == 0;
    }

    public boolean isTop() {
        return getScrollY() == mMaxScrollHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = getChildAt(0);
        mBody = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bodyHeight = mBody.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass made while scrolled resets the offset to 0, so any relayout brings
        // the top view back into view before the range is recomputed.
        if (getScrollY() > 0) {
            scrollTo(0, 0);
        }
        //父布局高度取内容高度,最大默认屏幕的一半高度,最小150dp,超过则滚动
        int maxHeight;
        mBody.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));//使用默认的高度
        bodyHeight = mBody.getMeasuredHeight();
        // For example, with `mMaxHeight` 1000 px and `mMinHeight` 450 px: a 300 px body gives a
        // 450 px layout, a 0 px top and no scroll. A 700 px body gives 700, a 250 px top and range
        // 250. A 1500 px body gives 1000, a 550 px top and range 550.
        if (bodyHeight < mMinHeight) {
            mMaxScrollHeight = 0;//不大于最小高度不滚动,设置最大滚动距离为0
            mTop.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            mBody.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMinHeight, MeasureSpec.EXACTLY));
            maxHeight = mMinHeight;
        } else if (bodyHeight < mMaxHeight) {
            mMaxScrollHeight = bodyHeight - mMinHeight;
            mTop.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bodyHeight - mMinHeight, MeasureSpec.EXACTLY));
            mBody.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bodyHeight, MeasureSpec.EXACTLY));
            maxHeight = bodyHeight;
        } else {
            mMaxScrollHeight = mMaxHeight - mMinHeight;
            mTop.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight - mMinHeight, MeasureSpec.EXACTLY));
            mBody.getLayoutParams().height = mMaxHeight;//手动设置LayoutParams的高度,使子布局按最大高度测量
            mBody.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY));
            maxHeight = mMaxHeight;
        }
        // The width comes from `super.onMeasure`; only the height is replaced by the clamped
        // value.
        setMeasuredDimension(getMeasuredWidth(), maxHeight);
    }

    public int getTopViewHeight() {
        return mTop.getMeasuredHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Every nested scroll is accepted, but only the vertical `dy` is ever acted on.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A new drag ends any running animation, which jumps it to its target value, so the finger
        // and the animator never move the layout at the same time.
        if (mScrollAnimator != null && mScrollAnimator.isStarted()) {
            mScrollAnimator.end();
        }
        // The whole `dy` is reported as consumed and then clamped. For example, at `scrollY` 240
        // with range 250, a `dy` of 30 moves to 270, is clamped back to 250, and the child
        // receives none of the 30.
        if (canScroll(target, dy)) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
        if (getScrollY() > mMaxScrollHeight) {
            scrollTo(0, mMaxScrollHeight);
        }
        if (getScrollY() < 0) {
            scrollTo(0, 0);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (mScrollAnimator != null && mScrollAnimator.isStarted()) {
            mScrollAnimator.end();
        }
        mIsFling = true;
        // A downward fling (negative velocity), made while the child is already at its start and
        // this layout is scrolled, animates back to 0 and consumes the fling.
        if (velocityY < 0 && !target.canScrollVertically(-1) && getScrollY() > 0) {
            autoSmoothToBottom();
            return true;
        }
        // An upward fling, made while range remains, animates to `mMaxScrollHeight` and consumes
        // the fling; any other fling is left to the child.
        if (velocityY > 0 && mMaxScrollHeight - getScrollY() > 0) {
            autoSmoothToTop();
            return true;
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
        mIsFling = false;
    }

    public void autoSmoothToTop() {
        if (getScrollY() != mMaxScrollHeight) {
            smoothScrollTo(mMaxScrollHeight);
        }
    }

    public void autoSmoothToBottom() {
        if (getScrollY() != 0) {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int distance) {
        if (getScrollY() == distance) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), distance);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        // The duration scales with distance, and a full-range move takes 500 ms. For example, with
        // range 550, going from 550 to 0 takes 500 ms and going from 110 to 0 takes 100 ms.
        int duration = (Math.abs(getScrollY() - distance)) * 500 / mMaxScrollHeight;
        mScrollAnimator.setDuration(duration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the offset absolutely rather than by a delta, so the animation
                // cannot drift.
                scrollTo(0, (int) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private boolean canScroll(View target, int dy) {
        // Upward drags scroll this layout until the range is used. Downward drags scroll it only
        // once the child cannot scroll further toward its start, so a list returns to its first
        // item before the top view is revealed.
        boolean canScrollTop = dy > 0 && getScrollY() < mMaxScrollHeight;
        boolean canScrollBottom = dy <= 0 && getScrollY() >= 0 && !target.canScrollVertically(-1);
        return canScrollTop || canScrollBottom;
    }

    public int getmMaxHeight() {
        return mMaxHeight;
    }

    /**
     * The new limit is used only on the next measure pass; this setter does not request a layout.
     */
    public void setmMaxHeight(int mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }

    public int getmMinHeight() {
        return mMinHeight;
    }

    /**
     * Like `setmMaxHeight`, the new limit takes effect only at the next measure.
     */
    public void setmMinHeight(int mMinHeight) {
        this.mMinHeight = mMinHeight;
    }

}
