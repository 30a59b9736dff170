package com.pribevan.xsb_mine.utils;

import android.content.Context;

import com.pribevan.utils.FragmentFactory;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * Reading a news item from the mine lists: opens the article's screen.
 */
public class NewsReadRecorder {

    public static void record(NewsBean bean, Context context) {
        FragmentFactory.openNews(bean, context);
    }
}
