package com.pribevan.xsb_local.fragment;

import com.pribevan.xsb_news.adapter.editnewstab.EditNewsTabAdapter;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.EditNewTabFragment;

import java.util.List;

/**
 * The channel editor of the local tab: it edits the city's channels that LocalFragment hands it
 * (city mode: order only, nothing added or removed) and asks the server for nothing.
 */
public class LocalEditTabFragment extends EditNewTabFragment {

    @Override
    public void setNewsTabResponse(List<NewsTab> focus, List<NewsTab> unFocus) {
        if (mAdapter == null) {
            mAdapter = new EditNewsTabAdapter(this);
        }
        mAdapter.setEditCity();
        super.setNewsTabResponse(focus, unFocus);
    }

    /** The city's channels are the ones LocalFragment handed over; they are not fetched. */
    @Override
    public void getNewsTab() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
