// Stand-in for the mandy multi-type RecyclerView library: an adapter over the caller's own list of rows
// (MultiItem / ItemData); each row is inflated from its layout (the view type) and bound by onBindView.
package com.mandy.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mandy.recyclerview.bean.ItemData;
import com.mandy.recyclerview.bean.MultiItem;
import com.mandy.recyclerview.viewholder.ViewHolderForRecyclerView;

import java.util.List;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<ViewHolderForRecyclerView> {

    /** The caller's list, kept (not copied): rows it adds show after notifyDataSetChanged(). */
    private final List<? extends MultiItem> data;

    /** The flag is not used by this stand-in (every caller passes false). */
    public MultiTypeAdapter(List<? extends MultiItem> data, boolean flag) {
        this.data = data;
    }

    /** The flags are not used by this stand-in (every caller passes false). */
    public MultiTypeAdapter(List<? extends MultiItem> data, boolean flag1, boolean flag2) {
        this.data = data;
    }

    /** Binds a row given as ItemData; by default the same as a MultiItem row. */
    protected void onBindView(ViewHolderForRecyclerView holder, ItemData item, int position) {
        onBindView(holder, (MultiItem) item, position);
    }

    /** Binds a row. */
    protected void onBindView(ViewHolderForRecyclerView holder, MultiItem item, int position) {
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getLayoutRes();
    }

    @Override
    public ViewHolderForRecyclerView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderForRecyclerView(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderForRecyclerView holder, int position) {
        MultiItem item = data.get(position);
        if (item instanceof ItemData) {
            onBindView(holder, (ItemData) item, position);
        } else {
            onBindView(holder, item, position);
        }
    }
}
