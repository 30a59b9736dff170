/*
 * Supplies the category tabs of the service page as inflated text views. Whenever setTabs replaces
 * the list, the registered observers are told so the tab row can be rebuilt.
 */
package com.pribevan.xsb_service.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.bean.ServiceTab;

import java.util.List;

/**
 * The category tabs of the service page; new tabs are announced to the registered observers (the
 * ServiceTabLayout rebuilds its row).
 */
public class ServiceTabAdapter extends ViewPagerTabLayout.TabAdapter {
    /**
     * Holds the observers that setTabs notifies.
     */
    private final DataSetObservable observable = new DataSetObservable();
    /**
     * Null until setTabs runs, and getCount then reports no tabs.
     */
    private List<ServiceTab> tabs;

    public List<ServiceTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<ServiceTab> tabs) {
        this.tabs = tabs;
        // Fires even when the list is null or unchanged, and observers then read the new count.
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public View initItemView(ViewGroup container, int position) {
        TextView tab = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.service_item_tab, container, false);
        // The position is below getCount, so tabs is non-null whenever this runs.
        tab.setText(tabs.get(position).category_name);
        return tab;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }
}
