/*
 * Lists hot searches and then search history in one RecyclerView, each section with its own header
 * and shown only when it has entries. getItemViewType works out the section from the hot count.
 * onCreateViewHolder maps both entry types to one shared layout. onBindViewHolder picks the bean
 * from the matching list and writes its text and tags. Each holder gets the clear-history listener
 * when it is created.
 */
package com.pribevan.xsb_news.adapter.hotSearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.utils.ViewUtils;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsHotSearchBean;

import java.util.List;

public class NewsHotSearchAdapter extends BaseRecyclerAdapter<NewsHotSearchBean, BaseRecycleViewHolder> {


    public static final int HOT_SEARCH_HEADER_TYPE = R.layout.news_item_hot_search_header;
    public static final int HISTORY_SEARCH_HEADER_TYPE = R.layout.news_item_history_search_header;
    /**
     * Entry types are plain numbers rather than layouts; onCreateViewHolder swaps them for the
     * shared entry layout before inflating.
     */
    public static final int HISTORY_SEARCH_TYPE = 100;
    public static final int HOT_SEARCH_TYPE = 1000;
    private List<NewsHotSearchBean> hotSearchBeans;
    private List<NewsHotSearchBean> historySearchBeans;
    /**
     * Applied in onCreateViewHolder, so holders created before setListener keep the earlier value.
     */
    private NewsHotSearchViewHolder.OnClearHistoryListener listener;

    public NewsHotSearchAdapter setListener(NewsHotSearchViewHolder.OnClearHistoryListener listener) {
        this.listener = listener;
        return this;
    }

    public NewsHotSearchAdapter setHot(List<NewsHotSearchBean> hotSearchBeans) {
        this.hotSearchBeans = hotSearchBeans;
        return this;
    }

    public List<NewsHotSearchBean> getHistory() {
        return historySearchBeans;

    }

    public void setHistory(List<NewsHotSearchBean> historySearchBeans) {
        this.historySearchBeans = historySearchBeans;
    }

    @Override
    public int getItemCount() {
        return getHotCount(hotSearchBeans) + getHotCount(historySearchBeans);
    }

    /**
     * A section takes its entry count plus one header row, or no rows when ViewUtils.size reports
     * zero; 3 entries give 4 rows.
     */
    private int getHotCount(List list) {
        int size = ViewUtils.size(list);
        return size == 0 ? 0 : (size + 1);
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HOT_SEARCH_TYPE || viewType == HISTORY_SEARCH_TYPE) {
            viewType = R.layout.news_item_newsdetail_topic_group;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        NewsHotSearchViewHolder holder = new NewsHotSearchViewHolder(view, viewType);
        holder.setOnClearHistoryListener(listener);
        return holder;
    }

    /**
     * With 3 hot and 2 history entries: row 0 is the hot header, rows 1-3 are hot entries, row 4
     * is the history header and rows 5-6 are history entries. With no hot entries, row 0 is the
     * history header.
     */
    @Override
    public int getItemViewType(int position) {
        if (!ViewUtils.isEmpty(hotSearchBeans)) {
            if (position == 0) {
                return HOT_SEARCH_HEADER_TYPE;
            } else if (position < getHotCount(hotSearchBeans)) {
                return HOT_SEARCH_TYPE;
            } else if (position == getHotCount(hotSearchBeans)) {
                return HISTORY_SEARCH_HEADER_TYPE;
            }
        } else if (position == 0) {
            return HISTORY_SEARCH_HEADER_TYPE;
        }
        return HISTORY_SEARCH_TYPE;
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        NewsHotSearchViewHolder viewHolder = (NewsHotSearchViewHolder) holder;
        NewsHotSearchBean bean = null;
        int itemViewType = viewHolder.getItemViewType();
        if (itemViewType == HOT_SEARCH_TYPE) {
            bean = hotSearchBeans.get(position - 1);
        } else if (itemViewType == HISTORY_SEARCH_TYPE) {
            // Skips the hot section and the history header: row 5 in the example above gives
            // 5-4-1=0.
            bean = historySearchBeans.get(position - getHotCount(hotSearchBeans) - 1);
        }
        setText(viewHolder, bean, itemViewType);
    }

    /**
     * Headers pass a null bean and return early. Entries also get the bean and the item type as
     * tags, so code holding the view can tell a hot entry from a history entry.
     */
    public void setText(NewsHotSearchViewHolder holder, NewsHotSearchBean bean, int itemViewType) {
        if (bean == null) {
            return;
        }
        if (holder.tv_tab == null) {
            return;
        }
        holder.tv_tab.setText(bean.content);
        holder.tv_tab.setTag(bean);
        holder.tv_tab.setTag(R.id.tag_news_topicGroup_adapter, itemViewType);
    }

    /**
     * Left empty because binding is done in the onBindViewHolder override.
     */
    @Override
    protected void setViewData(BaseRecycleViewHolder holder, NewsHotSearchBean data, int position) {

    }
}
