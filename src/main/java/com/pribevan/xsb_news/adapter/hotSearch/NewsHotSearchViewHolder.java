package com.pribevan.xsb_news.adapter.hotSearch;

import android.view.View;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsHotSearchBean;

/**
 * A row of the hot-word / history list: a header (hot, or history with its clear button) or a
 * word. A tap on a word reports it with the item type the adapter stored on it (100 history,
 * 1000 hot); a tap on the clear button reports isCancel true with that button.
 */
public class NewsHotSearchViewHolder extends BaseRecycleViewHolder {
    /** The word's text view; null in the header rows. */
    TextView tv_tab;
    private OnClearHistoryListener listener;

    public NewsHotSearchViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        tv_tab = itemView.findViewById(R.id.tv_tab);
        if (tv_tab != null) {
            tv_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    Object bean = v.getTag();
                    Object itemType = v.getTag(R.id.tag_news_topicGroup_adapter);
                    listener.onClearHistory(false, bean instanceof NewsHotSearchBean ? (NewsHotSearchBean) bean : null, v,
                            itemType instanceof Integer ? (Integer) itemType : 0);
                }
            });
        }
        View clear = itemView.findViewById(R.id.rtv_clear);
        if (clear != null) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClearHistory(true, null, v, getAdapterPosition());
                }
            });
        }
    }

    public void setOnClearHistoryListener(OnClearHistoryListener listener) {
        this.listener = listener;
    }

    public interface OnClearHistoryListener {
        /**
         * isCancel: the clear button was tapped (v is that button); else the word bean was tapped
         * and itemType is its item type (100 history, 1000 hot).
         */
        void onClearHistory(boolean isCancel, NewsHotSearchBean bean, View v, int itemType);
    }
}
