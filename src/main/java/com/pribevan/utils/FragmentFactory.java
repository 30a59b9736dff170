package com.pribevan.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsTabFragment;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.RelationTopic;
import com.pribevan.xsb_news_common.utils.NewsDocType;

/**
 * Makes the list pages of the news tabs and opens the detail screen of an article.
 */
public class FragmentFactory {

    /**
     * A channel page. A channel that names its list type keeps it; one without gets tabType
     * (1 news, 2 live, 3 activity, 4 other).
     */
    public static NewsTabFragment newInstance(NewsTab tab, int tabType) {
        if (tab.tab_type == 0) {
            tab.tab_type = tabType;
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("NewsTab", tab);
        NewsTabFragment fragment = new NewsTabFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** A bottom tab's list page of the given list type (2 live, 3 activity, 4 other). */
    public static NewsTabFragment createTabFragment(NewsTab tab, int tabType) {
        NewsTab pageTab = tab != null ? tab : new NewsTab();
        pageTab.tab_type = tabType;
        return newInstance(pageTab, tabType);
    }

    /**
     * Opens the detail screen that the article's doc_type names (plain article, album, link,
     * activity, topic, live, video), with the article's "id" and "from_channel".
     */
    public static void openNews(NewsBean bean, Context context) {
        if (bean == null || context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.id);
        bundle.putString("from_channel", bean.channel_id);
        JumpUtils.activityJump(context, route(context, typeOf(bean.doc_type)), bundle);
    }

    public static void openNews(NewsBean bean, Fragment fragment) {
        if (fragment != null) openNews(bean, fragment.getActivity());
    }

    /** Opens the topic screen of a topic card. */
    public static void openTopic(RelationTopic topic, Context context) {
        if (topic == null || context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("id", topic.id);
        JumpUtils.activityJump(context, route(context, NewsDocType.TOPIC), bundle);
    }

    /** The kind of article with this doc_type; a plain article for an unknown one. */
    private static NewsDocType typeOf(int docType) {
        for (NewsDocType type : NewsDocType.values()) {
            if (type.docType == docType && type.path != 0) {
                return type;
            }
        }
        return NewsDocType.NEWS;
    }

    /** {@code <default_scheme>://<host><path of the type>} */
    private static String route(Context context, NewsDocType type) {
        return new Uri.Builder().scheme(context.getString(R.string.default_scheme))
                .authority(context.getString(R.string.news_route_host))
                .path(context.getString(type.path)).build().toString();
    }
}
