package com.pribevan.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.mvp.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView (vertical LinearLayoutManager unless the caller sets another) with header views,
 * pull-to-refresh and load-more. The adapter given to {@link #setAdapter} is wrapped: position 0 is
 * the refresh header (1 px high at rest), then the header views, then the adapter's rows, then the
 * load-more footer while load-more is enabled and there are rows.
 * <p>
 * Pulling down at the top stretches the refresh header; released beyond its full height it calls
 * {@link RefreshListener#onFlash()}. Scrolling to the footer calls {@link RefreshListener#loadMore()}
 * while load-more is enabled and there is more. {@link #notifyComplete} puts the loaded page into
 * the adapter (a {@link BaseRecyclerAdapter}) and ends the refresh or load-more.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<>();
    private final Map<View, Integer> headerTypes = new IdentityHashMap<>();
    private int nextHeaderType = -20000;

    private final View refreshHeader;
    private final View refreshProgress;
    private final TextView refreshText;
    private final View footer;
    private final View footerProgress;
    private final TextView footerText;
    private final int refreshHeight;

    private WrapAdapter wrapAdapter;
    private RefreshListener listener;
    private OnHeaderHeightChangeListener heightListener;
    private boolean flashEnable = true;
    private boolean loadMoreEnable = true;
    private boolean isHuiTan = true;
    private boolean hasMore = true;
    private boolean flashing;
    private boolean loadingMore;
    private String loadMoreError;
    private float lastY = -1;
    private ValueAnimator heightAnimator;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        LayoutInflater inflater = LayoutInflater.from(context);
        refreshHeader = inflater.inflate(R.layout.xsb_xrecyclerview_refresh, this, false);
        // 1 px at rest, so that the list keeps it laid out at the top (a 0 px row is recycled)
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        refreshProgress = refreshHeader.findViewById(R.id.pb_xrv_refresh);
        refreshText = refreshHeader.findViewById(R.id.tv_xrv_refresh);
        footer = inflater.inflate(R.layout.xsb_xrecyclerview_footer, this, false);
        footerProgress = footer.findViewById(R.id.pb_xrv_footer);
        footerText = footer.findViewById(R.id.tv_xrv_footer);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // after a failed page a tap on the footer asks for it again
                if (loadMoreError != null) {
                    loadMoreError = null;
                    startLoadMore();
                }
            }
        });
        refreshHeight = getResources().getDimensionPixelSize(R.dimen.xsb_xrv_refresh_height);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public XRecyclerView setXRecyclerViewListener(RefreshListener listener) {
        this.listener = listener;
        return this;
    }

    public XRecyclerView setOnHeaderHeightChangeListener(OnHeaderHeightChangeListener listener) {
        this.heightListener = listener;
        return this;
    }

    /**
     * Whether pulling down at the top refreshes (default true).
     */
    public XRecyclerView setFlashEnable(boolean enable) {
        flashEnable = enable;
        return this;
    }

    /**
     * Whether reaching the end loads the next page (default true); enabling it starts with "more".
     */
    public XRecyclerView setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable) {
            hasMore = true;
        }
        notifyWrapper();
        return this;
    }

    /**
     * Whether the top stretches when pulled while refresh is off (default true).
     */
    public void setIsHuiTan(boolean huiTan) {
        isHuiTan = huiTan;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /**
     * The live list of header views, in order.
     */
    public List<View> getheaderViews() {
        return headerViews;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyWrapper();
    }

    public void removeAllHeaderView() {
        headerViews.clear();
        notifyWrapper();
    }

    /**
     * Puts a loaded page into the adapter: LOAD and FLASH replace its rows, MORE appends them; then
     * ends the refresh or load-more. hasMore: whether a next page may follow.
     */
    @SuppressWarnings("unchecked")
    public void notifyComplete(LoadType type, List list, boolean hasMore) {
        Adapter inner = wrapAdapter == null ? null : wrapAdapter.inner;
        if (inner instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) inner;
            if (type == LoadType.MORE) {
                if (list != null && !list.isEmpty()) {
                    adapter.getData().addAll(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.setData(list);
            }
        }
        this.hasMore = hasMore;
        stopFlashOrLoad(type);
    }

    /**
     * Ends the refresh and the load-more.
     */
    public void stopFlashOrLoad(LoadType type) {
        stopFlashOrLoad(type, null);
    }

    /**
     * Ends the refresh and the load-more; after a failed MORE the footer shows errorText and a tap
     * on it tries that page again.
     */
    public void stopFlashOrLoad(LoadType type, String errorText) {
        loadingMore = false;
        loadMoreError = type == LoadType.MORE ? errorText : null;
        if (flashing) {
            flashing = false;
            animateHeaderTo(0);
        }
        updateFooter();
    }

    /**
     * Ends the refresh and the load-more, keeping the rows as they are.
     */
    public void loadComplete() {
        stopFlashOrLoad(null);
    }

    /**
     * true: shows the refresh header at the top and refreshes (onFlash); false: ends the refresh.
     */
    public void startFlashing(boolean flash) {
        if (!flash) {
            stopFlashOrLoad(LoadType.FLASH);
        } else if (!flashing) {
            scrollToPosition(0);
            startFlash();
        }
    }

    private void startFlash() {
        flashing = true;
        loadMoreError = null;
        updateRefreshText();
        animateHeaderTo(refreshHeight);
        if (listener != null) {
            listener.onFlash();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        updateFooter();
        listener.loadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if ((flashEnable || isHuiTan) && isOnTop() && (dy > 0 || getHeaderHeight() > 0)) {
                    if (heightAnimator != null) heightAnimator.cancel();
                    int base = flashing ? refreshHeight : 0;
                    setHeaderHeight(Math.max(base, (int) (getHeaderHeight() + dy / DRAG_RATE)));
                    if (getHeaderHeight() > base) {
                        updateRefreshText();
                        // the pull stretches the header instead of scrolling the rows
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (isOnTop()) {
                    onRelease();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void onRelease() {
        int height = getHeaderHeight();
        if (flashing) {
            animateHeaderTo(refreshHeight);
        } else if (flashEnable && height >= refreshHeight && listener != null) {
            startFlash();
        } else if (height > 0) {
            animateHeaderTo(0);
        }
    }

    private boolean isOnTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // the end counts as reached once the footer is laid out in a list that was scrolled
        if (dy > 0 || canScrollVertically(-1)) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (listener == null || !loadMoreEnable || !hasMore || loadingMore || flashing || loadMoreError != null
                || wrapAdapter == null || wrapAdapter.innerCount() == 0 || footer.getParent() != this) {
            return;
        }
        startLoadMore();
    }

    /**
     * The height the pull has added (the header's height less its 1 px at rest).
     */
    private int getHeaderHeight() {
        return refreshHeader.getLayoutParams().height - 1;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        height = Math.max(0, height);
        if (lp.height == height + 1) return;
        lp.height = height + 1;
        refreshHeader.setLayoutParams(lp);
        if (heightListener != null) {
            heightListener.heightChange(height);
        }
    }

    private void animateHeaderTo(int height) {
        if (heightAnimator != null) heightAnimator.cancel();
        heightAnimator = ValueAnimator.ofInt(getHeaderHeight(), height).setDuration(200);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        heightAnimator.start();
    }

    private void updateRefreshText() {
        refreshProgress.setVisibility(flashing ? VISIBLE : GONE);
        refreshText.setVisibility(flashEnable ? VISIBLE : GONE);
        refreshText.setText(flashing ? R.string.xsb_xrv_refreshing
                : getHeaderHeight() >= refreshHeight ? R.string.xsb_xrv_release : R.string.xsb_xrv_pull);
    }

    private void updateFooter() {
        footerProgress.setVisibility(loadingMore ? VISIBLE : GONE);
        if (loadingMore) {
            footerText.setText(R.string.xsb_xrv_loading_more);
        } else if (loadMoreError != null) {
            footerText.setText(loadMoreError);
        } else {
            footerText.setText(hasMore ? R.string.xsb_xrv_more : R.string.xsb_xrv_no_more);
        }
    }

    private void notifyWrapper() {
        // view types of headers that are gone are not asked for again
        headerTypes.keySet().retainAll(headerViews);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    public interface RefreshListener {
        /**
         * Pulled to refresh: load the first page again (LoadType.FLASH).
         */
        void onFlash();

        /**
         * The end is reached: load the next page (LoadType.MORE).
         */
        void loadMore();
    }

    public interface OnHeaderHeightChangeListener {
        /**
         * @param height the height in px the pull has added at the top
         */
        void heightChange(float height);
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Refresh header, header views, the caller's rows (their positions shifted), footer.
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (innerCount() == itemCount) {
                    notifyDataSetChanged(); // the first rows bring the footer
                } else {
                    notifyItemRangeInserted(positionStart + offset(), itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (innerCount() == 0) {
                    notifyDataSetChanged(); // the footer goes with the last row
                } else {
                    notifyItemRangeRemoved(positionStart + offset(), itemCount);
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
            updateFooter();
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        int offset() {
            return 1 + headerViews.size();
        }

        int innerCount() {
            return inner.getItemCount();
        }

        private boolean isInner(ViewHolder holder) {
            return !(holder instanceof FixedHolder);
        }

        @Override
        public int getItemCount() {
            return offset() + innerCount() + (loadMoreEnable && innerCount() > 0 ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            if (position < offset()) {
                View header = headerViews.get(position - 1);
                Integer type = headerTypes.get(header);
                if (type == null) {
                    type = nextHeaderType--;
                    headerTypes.put(header, type);
                }
                return type;
            }
            int innerPosition = position - offset();
            if (innerPosition < innerCount()) return inner.getItemViewType(innerPosition);
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType == TYPE_REFRESH) {
                fixed = refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                fixed = footer;
            } else {
                for (Map.Entry<View, Integer> entry : headerTypes.entrySet()) {
                    if (entry.getValue() == viewType) fixed = entry.getKey();
                }
            }
            if (fixed == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            return new FixedHolder(fixed);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInner(holder)) inner.onBindViewHolder(holder, position - offset());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInner(holder)) inner.onBindViewHolder(holder, position - offset(), payloads);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (isInner(holder)) inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (isInner(holder)) inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (isInner(holder)) inner.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return isInner(holder) ? inner.onFailedToRecycleView(holder) : super.onFailedToRecycleView(holder);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
