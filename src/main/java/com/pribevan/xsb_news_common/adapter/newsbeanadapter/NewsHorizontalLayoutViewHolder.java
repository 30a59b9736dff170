package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.OnItemClickListener;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.RelationTopic;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

/**
 * A row (list_type 5) with its title over a horizontal list of topic cards, two to a screen
 * width; a tap on a card goes to the listener with the card's RelationTopic.
 */
public class NewsHorizontalLayoutViewHolder extends NewsBeanViewHolder {
    private final BaseRecyclerAdapter<RelationTopic, BaseRecycleViewHolder> adapter;

    NewsHorizontalLayoutViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        final int space = (int) news_item_Horizontal_pic_space;
        RecyclerView xrv_item_news = (RecyclerView) itemView.findViewById(R.id.xrv_item_news);
        adapter = new BaseRecyclerAdapter<RelationTopic, BaseRecycleViewHolder>(R.layout.news_layout_news_list_horizontal_img_text) {
            @Override
            protected void setViewData(BaseRecycleViewHolder holder, RelationTopic item, int position) {
                showPicture((ImageView) holder.getView(R.id.civ_horizontal), NewsCommonUtils.isListEmpty(item.list_pics) ? null : item.list_pics.get(0));
                TextView title = (TextView) holder.getView(R.id.tv_horizontalTitle);
                title.setMaxLines(getTitleMaxLines());
                title.setText(item.list_title);
            }
        };
        xrv_item_news.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        xrv_item_news.setAdapter(adapter);
        xrv_item_news.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The cards are spaced apart; the last one ends at the row's edge.
                if (parent.getChildAdapterPosition(view) < adapter.getItemCount() - 1) {
                    outRect.right = space;
                }
            }
        });
    }

    /** Shows a card's first picture (null: it has none). */
    void showPicture(ImageView imageView, String url) {
        displayImg((ViewGroup) imageView.getParent(), imageView, url);
    }

    int getTitleMaxLines() {
        return getMaxLine(getItemViewType());
    }

    /** A null listener leaves the cards without a tap handler. */
    public NewsHorizontalLayoutViewHolder setOnItemClickListener(OnItemClickListener<RelationTopic> listener) {
        adapter.setOnItemClickListener(listener);
        return this;
    }

    @Override
    public void bindData(int position, NewsBean item) {
        setText(R.id.tv_title, item.list_title);
        adapter.setData(item.column_news_list);
    }
}
