package com.pribevan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.listener.OnItemClickListener;
import com.pribevan.mvp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one data list. With a layout id every row inflates that layout; without
 * one the view type is the layout id. Each bound row carries its model in the tag
 * R.id.xsb_view_tag_item, and a tap on the row reports (view, that model, its index in the data).
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecycleViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> data = new ArrayList<>();
    private int layoutResId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public BaseRecyclerAdapter(List<T> data, int layoutResId) {
        this(layoutResId);
        if (data != null) this.data.addAll(data);
    }

    /**
     * The adapter's own list; changes to it show after a notify.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the rows with these (none for null) and redraws.
     */
    public void setData(List<T> list) {
        data = new ArrayList<>();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<? super T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return layoutResId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId != 0 ? layoutResId : viewType, parent, false);
        VH holder = getViewHolder(view, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) return;
                Object model = v.getTag(R.id.xsb_view_tag_item);
                onItemClickListener.onItemClick(v, model, positionOf(model, v));
            }
        });
        return holder;
    }

    /**
     * The model's index in the data (the list may sit behind header rows, so the holder's adapter
     * position is not used); for a row whose model is not in the data, the position it was bound
     * at.
     */
    private int positionOf(Object model, View row) {
        int index = model == null ? -1 : data.indexOf(model);
        if (index >= 0) return index;
        Object bound = row.getTag(R.id.xsb_view_tag_item_position);
        return bound instanceof Integer ? (Integer) bound : RecyclerView.NO_POSITION;
    }

    /**
     * The holder for an inflated row; by default a plain BaseRecycleViewHolder.
     */
    @SuppressWarnings("unchecked")
    protected VH getViewHolder(View convertView, int viewType) {
        return (VH) new BaseRecycleViewHolder(convertView, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = data.get(position);
        holder.itemView.setTag(R.id.xsb_view_tag_item, item);
        holder.itemView.setTag(R.id.xsb_view_tag_item_position, position);
        setViewData(holder, item, position);
    }

    protected abstract void setViewData(VH holder, T data, int position);
}
