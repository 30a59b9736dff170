package com.pribevan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager with one page per item, each inflated from the same layout and filled by initViewData.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    private final List<T> data = new ArrayList<>();
    private final int layoutResId;

    public BasePagerAdapter(List<T> data, int layoutResId) {
        if (data != null) this.data.addAll(data);
        this.layoutResId = layoutResId;
    }

    protected abstract void initViewData(View itemView, T data, int position);

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
        // position is below the item count unless a subclass's getCount loops the items
        initViewData(view, data.get(position % data.size()), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
