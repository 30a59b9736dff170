package com.pribevan.xsb_mine.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * The favourites: one row per news item (title, channel, delete button). A tap on a row goes to
 * the action listener and then to the list's item listener; a tap on delete to onDeleteClick with
 * the row's index in getData().
 */
public class FavouriteAdapter extends BaseRecyclerAdapter<NewsBean, BaseRecycleViewHolder> {
    private final OnFavouriteActionListener actionListener;

    public FavouriteAdapter(OnFavouriteActionListener actionListener) {
        super(R.layout.mine_item_favourite);
        this.actionListener = actionListener;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener<? super NewsBean> listener) {
        super.setOnItemClickListener(new OnItemClickListener<NewsBean>() {
            @Override
            public void onItemClick(View view, NewsBean item, int position) {
                if (actionListener != null) {
                    actionListener.onItemClick(item, position);
                }
                if (listener != null) {
                    listener.onItemClick(view, item, position);
                }
            }
        });
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, final NewsBean data, int position) {
        holder.setText(R.id.tv_favourite_title, TextUtils.isEmpty(data.doc_title) ? data.list_title : data.doc_title);
        holder.setText(R.id.tv_favourite_channel, data.channel_name);
        holder.getView(R.id.tv_favourite_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row's index in getData() (the list view may put header rows before it)
                int index = getData().indexOf(data);
                if (actionListener != null && index >= 0) {
                    actionListener.onDeleteClick(data, index);
                }
            }
        });
    }

    public interface OnFavouriteActionListener {
        void onItemClick(NewsBean bean, int position);

        void onDeleteClick(NewsBean bean, int position);
    }
}
