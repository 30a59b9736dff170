package com.pribevan.xsb_service.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.xsb_service.adapter.ServiceAdapter;
import com.pribevan.xsb_service.adapter.ServiceTabAdapter;
import com.pribevan.xsb_service.bean.ServiceBean;

import java.util.List;

/**
 * The category tabs over the service grid. Tab n stands for the n-th category title row of the
 * grid's list: {@link #scrollRecyclerView} brings that row to the top, and while the user scrolls
 * the grid the tab of the category in view is chosen.
 */
public class ServiceTabLayout extends ViewPagerTabLayout {
    private RecyclerView recyclerView;
    private List<ServiceBean> list;
    private boolean userScrolling;

    public ServiceTabLayout(Context context) {
        super(context);
    }

    public ServiceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's tabs, and its new tabs whenever it gets them.
     */
    public void setTabAdapter(final ServiceTabAdapter adapter) {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                ServiceTabLayout.super.setTabAdapter(adapter);
            }
        });
        super.setTabAdapter(adapter);
    }

    /**
     * The grid's rows (title rows and services), as ServicePresenter.handleServiceList makes them.
     */
    public void setList(List<ServiceBean> list) {
        this.list = list;
    }

    public void setCurrentTab(int position) {
        onPagerChange(position);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    userScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (userScrolling && rv.getLayoutManager() instanceof LinearLayoutManager) {
                    int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                    int category = categoryAt(first);
                    if (category >= 0) {
                        onPagerChange(category);
                    }
                }
            }
        });
    }

    /**
     * Scrolls the grid so that the title row of category {@code position} is at the top, moved
     * down by offset px (up for a negative offset).
     */
    public void scrollRecyclerView(int position, int offset) {
        if (recyclerView == null || list == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            return;
        int titles = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).itemType == ServiceAdapter.TYPE_TITLE) {
                if (titles == position) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, offset);
                    return;
                }
                titles++;
            }
        }
    }

    /**
     * The category of the row at this list index: the number of title rows up to it, less one.
     */
    private int categoryAt(int index) {
        if (list == null || index < 0)
            return -1;
        int category = -1;
        for (int i = 0; i <= index && i < list.size(); i++) {
            if (list.get(i).itemType == ServiceAdapter.TYPE_TITLE) {
                category++;
            }
        }
        return category;
    }
}
