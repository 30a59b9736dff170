package com.pribevan.xsb_service.adapter;

import android.widget.ImageView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.bean.ServiceBean;
import com.pribevan.xsb_service.utils.ImageUtils;

/**
 * The service grid: category title rows and service cells (icon and name). The view types are the
 * rows' layouts. Each row carries its ServiceBean under R.id.item_data for ServiceGridDecoration.
 */
public class ServiceAdapter extends BaseRecyclerAdapter<ServiceBean, BaseRecycleViewHolder> {
    public static final int TYPE_TITLE = R.layout.service_item_title;
    public static final int TYPE_SERVICE = R.layout.service_item_service;

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).itemType == TYPE_TITLE ? TYPE_TITLE : TYPE_SERVICE;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, ServiceBean data, int position) {
        holder.itemView.setTag(R.id.item_data, data);
        holder.setText(R.id.tv_service_name, data.name);
        if (data.itemType == TYPE_TITLE) {
            // a title is not a service: no tap
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else {
            ImageUtils.loadImage(holder.itemView.getContext(), data.pic_url, (ImageView) holder.getView(R.id.iv_service_icon));
        }
    }
}
