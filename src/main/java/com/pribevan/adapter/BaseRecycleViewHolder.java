package com.pribevan.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one row; finds its child views once and keeps them.
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRecycleViewHolder(View itemView, int itemViewType) {
        super(itemView);
    }

    /**
     * The child view with this id, or null when the row has none.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        View view = getView(viewId);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
