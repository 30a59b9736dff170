package com.pribevan.xsb_news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel pages of the news tab: one NewsTabFragment per channel, titled with its name.
 * Pages belong to their channel, not to their index: setTabs makes the page of each new channel
 * at once (so it can be asked to load before the pager shows it), a kept channel keeps its page
 * (and its loaded list) wherever it moves, and the page of a dropped channel is removed.
 */
public class NewsTabPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private List<NewsTab> tabs;
    /** Item id of each channel (by key), stable for as long as the adapter lives. */
    private final Map<String, Long> itemIds = new HashMap<>();
    /** The page of each channel shown (by key). */
    private final Map<String, NewsTabFragment> fragments = new HashMap<>();
    /** Pages of dropped channels: detached in this update, removed when it is committed. */
    private final List<Fragment> dropped = new ArrayList<>();

    public NewsTabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    /** Shows these channels (a copy of the list is kept); call notifyDataSetChanged after. */
    public void setTabs(List<NewsTab> tabs, boolean canChangeTitle) {
        this.tabs = tabs == null ? null : new ArrayList<>(tabs);
        Map<String, NewsTabFragment> pages = new HashMap<>();
        if (this.tabs != null) {
            for (NewsTab tab : this.tabs) {
                NewsTabFragment page = fragments.get(key(tab));
                if (page == null) {
                    page = NewsTabFragment.getInstance(tab);
                    page.setCanChangeTitle(canChangeTitle);
                }
                pages.put(key(tab), page);
            }
        }
        fragments.clear();
        fragments.putAll(pages);
    }

    /** The channels shown; null before the first setTabs. */
    public List<NewsTab> getTabs() {
        return tabs;
    }

    /** The page of the channel at this position (null outside the channels). */
    public NewsTabFragment getTabFragment(int position) {
        if (tabs == null || position < 0 || position >= tabs.size()) {
            return null;
        }
        return fragments.get(key(tabs.get(position)));
    }

    @Override
    public Fragment getItem(int position) {
        return getTabFragment(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        NewsTabFragment fragment = (NewsTabFragment) object;
        if (indexOf(fragment.getTab()) < 0) {
            dropped.add(fragment);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (!dropped.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : dropped) {
                transaction.remove(fragment);
            }
            dropped.clear();
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public long getItemId(int position) {
        String key = key(tabs.get(position));
        Long id = itemIds.get(key);
        if (id == null) {
            id = (long) itemIds.size();
            itemIds.put(key, id);
        }
        return id;
    }

    /** A page goes to its channel's new position, or away when its channel is gone. */
    @Override
    public int getItemPosition(Object object) {
        int index = indexOf(((NewsTabFragment) object).getTab());
        return index < 0 ? PagerAdapter.POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }

    private int indexOf(NewsTab tab) {
        if (tabs == null || tab == null) {
            return -1;
        }
        String key = key(tab);
        for (int i = 0; i < tabs.size(); i++) {
            if (key.equals(key(tabs.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** A channel is known by its id, else by its nav_parameter, else by its name. */
    private static String key(NewsTab tab) {
        return tab.id != null ? "id:" + tab.id : tab.nav_parameter != null ? "nav:" + tab.nav_parameter : "name:" + tab.name;
    }
}
