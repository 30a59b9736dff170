package com.pribevan.xsb_news_common.adapter;

import android.view.View;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanViewHolder;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentHeaderViewHolder;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentViewHolder;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

/**
 * The comment list of an article: every row is a comment drawn by NewsCommentViewHolder. A tap on
 * a row goes to the item click listener, a tap on its like button and a long press to the
 * listener given with {@link #setListener}.
 */
public class NewsCommentAdapter extends BaseRecyclerAdapter<NewsCommentBean, NewsBeanViewHolder> {
    private NewsCommentHeaderViewHolder.OnSaySomethingClickListener listener;

    public NewsCommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Set before the list is shown: rows made earlier keep the listener they had. */
    public NewsCommentAdapter setListener(NewsCommentHeaderViewHolder.OnSaySomethingClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected NewsBeanViewHolder getViewHolder(View convertView, int viewType) {
        return new NewsCommentViewHolder(convertView, viewType).setListener(listener);
    }

    @Override
    protected void setViewData(NewsBeanViewHolder holder, NewsCommentBean data, int position) {
        holder.bindData(position, data);
    }
}
