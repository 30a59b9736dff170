/*
 * The caller picks the row layout through the constructor. Each row's tv_city_name shows the
 * NewsTab's name, and nothing else is bound.
 */
package com.pribevan.xsb_local.adapter;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;

/**
 * The cities of the city chooser, one name per row.
 */
public class LocalChangeCityAdapter extends BaseRecyclerAdapter<NewsTab, BaseRecycleViewHolder> {

    public LocalChangeCityAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, NewsTab data, int position) {
        holder.setText(R.id.tv_city_name, data.name);
    }
}
