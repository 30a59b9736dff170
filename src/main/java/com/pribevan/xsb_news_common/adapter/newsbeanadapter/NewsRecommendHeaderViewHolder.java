package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.view.View;

import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * The header row above a related list of a detail page ("推荐专题", "相关阅读"): its text is the
 * bean's list_title.
 */
public class NewsRecommendHeaderViewHolder extends NewsBeanViewHolder {

    NewsRecommendHeaderViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    @Override
    public void bindData(int position, NewsBean item) {
        setText(R.id.tv_title, item == null ? null : item.list_title);
    }
}
