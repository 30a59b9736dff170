/*
 * Keeps a sideways-scrolling row of tabs and a sliding underline in step with one chosen index.
 * The tabs are built from a ViewPager's adapter (rebuilt through the observer and listeners
 * registered in setupWithViewPager and setPagerAdapter) or from a TabAdapter. Taps, page changes
 * and outside calls all go through onPagerChange to select. select marks the tab, animates the
 * strip's fractional indicator value and scrolls the row to centre the tab. TabStrip then draws
 * the line from that value.
 */
package com.pribevan.view.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * A row of tabs with a line under the chosen one, scrolling sideways when the tabs are wider than
 * the screen. The tabs come either from a ViewPager ({@link #setupWithViewPager}: one tab per page,
 * titled with the adapter's page titles, kept in step with the pages and rebuilt when the adapter
 * changes) or from a {@link TabAdapter}. Tapping a tab chooses it (and turns the pager to it);
 * {@link #onPagerChange(int)} chooses a tab from outside.
 */
public class ViewPagerTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private OnTabChangeListener tabChangeListener;
    private OnTabClickListener tabClickListener;
    /**
     * Index of the chosen tab, or -1 for none. It is reset whenever the tabs are rebuilt, so the
     * next choice is not mistaken for no change.
     */
    private int current = -1;
    private boolean needAnim = true;
    /**
     * Kept so that a new choice can cancel a slide that is still running.
     */
    private ValueAnimator indicatorAnimator;

    /**
     * Rebuilds the tabs when the current adapter reports a data change.
     */
    private final DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            onPagerChange(position);
        }
    };
    /**
     * Fires when the pager gets a different adapter, and moves the observer over to it.
     */
    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            setPagerAdapter(newAdapter);
        }
    };

    public ViewPagerTabLayout(Context context) {
        this(context, null);
    }

    public ViewPagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than the row.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * One tab per page of the pager, titled with its page title.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Detaches from a previous pager so its pages no longer drive these tabs.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
            this.viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterListener);
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer rebuild the tabs.
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(pagerObserver);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        strip.removeAllViews();
        // A null adapter gives zero tabs, which leaves an empty row.
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pagerAdapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setTextColor(getResources().getColorStateList(R.color.xsb_tab_text));
            int padding = getResources().getDimensionPixelSize(R.dimen.xsb_tab_padding);
            tab.setPadding(padding, 0, padding, 0);
            addTab(tab, i);
        }
        // With -1, select treats the next choice as a first one and places the line directly.
        current = -1;
        if (count > 0) {
            // Uses the pager's page, capped at the last tab: pager item 5 with 3 titles chooses
            // tab 2. Calling select directly does not notify the OnTabChangeListener.
            select(Math.min(viewPager.getCurrentItem(), count - 1), false);
        }
    }

    /**
     * Tabs made by the adapter, none chosen until {@link #onPagerChange(int)}.
     */
    public void setTabAdapter(TabAdapter adapter) {
        strip.removeAllViews();
        current = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(adapter.initItemView(strip, i), i);
        }
        strip.invalidate();
    }

    private void addTab(View tab, final int position) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before onPagerChange changes current, so the click listener gets the
                // previous and the new index; both are equal when the chosen tab is tapped again.
                int last = current;
                if (viewPager != null) {
                    // When the pager reports this page as selected, current already equals
                    // position and the call below returns at once. Without a pager, the call below
                    // does the choosing.
                    viewPager.setCurrentItem(position);
                }
                onPagerChange(position);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(last, position);
                }
            }
        });
        // Tabs without layout params get wrap-content width and the strip's full height; views
        // from a TabAdapter that have their own params keep them.
        if (tab.getLayoutParams() == null) {
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        strip.addView(tab);
    }

    /**
     * Chooses the tab at position; when that changes the choice, the OnTabChangeListener hears of
     * it.
     */
    public void onPagerChange(int position) {
        // Repeats and out-of-range positions are ignored without notifying anyone: with 3 tabs, -1
        // and 3 do nothing.
        if (position == current || position < 0 || position >= strip.getChildCount()) return;
        int old = current;
        select(position, needAnim);
        if (tabChangeListener != null) {
            tabChangeListener.onTabChange(old, position);
        }
    }

    private void select(int position, boolean animate) {
        int old = current;
        current = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        // Cancelling stops a running slide from overwriting the new indicator value.
        if (indicatorAnimator != null) indicatorAnimator.cancel();
        // The line slides only from a previous tab. Going from 0 to 3 it passes values such as
        // 1.5, which TabStrip draws halfway between the centres of tabs 1 and 2.
        if (animate && old >= 0) {
            indicatorAnimator = ValueAnimator.ofFloat(old, position).setDuration(250);
            indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    strip.setIndicator((Float) animation.getAnimatedValue());
                }
            });
            indicatorAnimator.start();
        } else {
            strip.setIndicator(position);
        }
        scrollToTab(position, animate);
    }

    private void scrollToTab(final int position, final boolean animate) {
        // Posted so it runs after layout, when freshly added tabs have a real left and width.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = strip.getChildAt(position);
                if (tab == null) return;
                // Centres the tab in the row: a tab at left 600 with width 200, in a row 400 wide,
                // gives x = 500. HorizontalScrollView clamps this to its scroll range, so tabs
                // near either end stop at the edge.
                int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
                if (animate) {
                    smoothScrollTo(x, 0);
                } else {
                    scrollTo(x, 0);
                }
            }
        });
    }

    /**
     * Whether choosing a tab moves the line and the row smoothly (default true).
     */
    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * The row of tabs; draws the line under the chosen one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int lineHeight;
        private final int lineWidth;
        private float indicator = -1;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            paint.setColor(getResources().getColor(R.color.xsb_views_theme));
            lineHeight = getResources().getDimensionPixelSize(R.dimen.xsb_tab_line_height);
            lineWidth = getResources().getDimensionPixelSize(R.dimen.xsb_tab_line_width);
        }

        void setIndicator(float position) {
            indicator = position;
            // Redraws the strip for each animation frame.
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // An indicator of -1, or an empty strip, draws no line.
            if (indicator < 0 || getChildCount() == 0) return;
            // The integer part picks the tab and the fraction moves toward the next tab's centre:
            // 1.25 between centres 150 and 350 gives 150 + 200 × 0.25 = 200. The min keeps the
            // index on an existing tab.
            int index = Math.min((int) indicator, getChildCount() - 1);
            View tab = getChildAt(index);
            float center = tab.getLeft() + tab.getWidth() / 2f;
            View next = getChildAt(index + 1);
            if (next != null) {
                float nextCenter = next.getLeft() + next.getWidth() / 2f;
                center += (nextCenter - center) * (indicator - index);
            }
            // Draws a line lineWidth wide and lineHeight tall at the bottom of the strip, centred
            // on the computed point.
            canvas.drawRect(center - lineWidth / 2f, getHeight() - lineHeight, center + lineWidth / 2f, getHeight(), paint);
        }
    }

    /**
     * Makes the tabs of {@link #setTabAdapter(TabAdapter)}.
     */
    public abstract static class TabAdapter {
        /**
         * Receives the strip as container but must return the view unattached, since addTab adds
         * it to the strip.
         */
        public abstract View initItemView(ViewGroup container, int position);

        public abstract int getCount();
    }

    public interface OnTabChangeListener {
        void onTabChange(int oldPosition, int newPosition);
    }

    public interface OnTabClickListener {
        /**
         * Called after the tap has made its choice, including when the tapped tab was already
         * chosen.
         */
        void onTabClick(int last, int pos);
    }
}
