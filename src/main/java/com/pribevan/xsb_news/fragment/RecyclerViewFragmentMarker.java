package com.pribevan.xsb_news.fragment;

import android.support.v7.widget.RecyclerView;

import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_news.bean.NewsTab;

/**
 * A channel page as the news tab drives it: it loads on selection, refreshes on demand, tells
 * its scrolling and says whether it is a list page (a list page lets the search bar follow its
 * scrolling; another page collapses the bar).
 */
public interface RecyclerViewFragmentMarker {
    void loadData(LoadType loadType);

    NewsTab getTab();

    /** Back to the top and refresh. */
    void notifyFragment();

    RecyclerView.OnScrollListener getOnScrollListener();

    boolean isRecyclerViewFragment();
}
