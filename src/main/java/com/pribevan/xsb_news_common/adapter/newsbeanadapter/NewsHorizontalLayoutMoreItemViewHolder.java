/*
 * Shows a news row containing a horizontally scrolling list of related topics. The constructor
 * builds the inner RecyclerView with a horizontal LinearLayoutManager, an inner adapter and a
 * fixed gap to the right of each item. bindData fills the title row through NewsNoPicViewHolder,
 * then hands column_news_list to the inner adapter. Each inner item loads its first picture
 * through this holder's displayImg override, which skips the base class sizing.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.RelationTopic;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * des:横向滚动多条新闻类型
 */

public class NewsHorizontalLayoutMoreItemViewHolder extends NewsNoPicViewHolder {
    private NewsHorizontalLayoutAdapter adapter;

    NewsHorizontalLayoutMoreItemViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        // Gap in whole pixels, captured by the item decoration below.
        int news_item_Horizontal_pic_space = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.news_item_Horizontal_pic_space);
        RecyclerView xrv_item_news = ((RecyclerView) itemView.findViewById(R.id.xrv_item_news));
        adapter = new NewsHorizontalLayoutAdapter(R.layout.news_layout_news_list_horizontal_img_text);
        xrv_item_news.setAdapter(adapter);
        xrv_item_news.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        xrv_item_news.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the last, gets the gap on its right side.
                outRect.right = news_item_Horizontal_pic_space;
            }
        });
    }

    /**
     * A null listener leaves the inner adapter's existing listener in place.
     */
    public NewsHorizontalLayoutMoreItemViewHolder setOnItemClickListener(OnItemClickListener<RelationTopic> itemClickListener) {
        if(itemClickListener!=null){
            adapter.setOnItemClickListener(itemClickListener);
        }
        return this;
    }

    @Override
    public void bindData(int position, NewsBean item) {
        // The parent binds the shared title views first; the topic list then replaces the inner
        // adapter's data.
        super.bindData(position, item);
        adapter.setData(item.column_news_list);
    }

    @Override
    public boolean isShowLl_zanGone() {
        return false;
    }

    @Override
    void displayImg(ViewGroup parent, ImageView imageView, String url) {
        if (imageView == null) return;
        GlideAppUtils.disPlay(imageView.getContext(), url, imageView);
    }

    public class NewsHorizontalLayoutAdapter extends BaseRecyclerAdapter<RelationTopic, BaseRecycleViewHolder> {
        NewsHorizontalLayoutAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void setViewData(BaseRecycleViewHolder holder, RelationTopic item, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.civ_horizontal);
            String url = null;
            if (!NewsCommonUtils.isListEmpty(item.list_pics)) url = item.list_pics.get(0);
            // Qualified this so that the call reaches the outer holder's displayImg override.
            NewsHorizontalLayoutMoreItemViewHolder.this.displayImg((ViewGroup) imageView.getParent(), imageView, url);
            ((RoundTextView) holder.getView(R.id.tv_horizontalTitle)).setText(item.list_title,4);
        }
    }

}
