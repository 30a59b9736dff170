/*
 * Loads hot searches, keyword suggestions and search results for the search activity, and keeps a
 * short recent-search history as a JSON array in shared preferences under one key. saveToHistory
 * reads the stored list through getSearchHistory, puts the new keyword at the front and writes the
 * whole list back.
 */
package com.pribevan.xsb_news.presenter;

import com.alibaba.fastjson.JSON;
import com.pribevan.api.ApiProvider;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.utils.ViewUtils;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_news.activity.NewsSearchActivity;
import com.pribevan.xsb_news.bean.NewsHotSearchBean;
import com.pribevan.xsb_news.request.NewsKeyWordSearchRequest;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchPresenter extends IBasePresenter<NewsSearchActivity> {
    public void getSearchHot() {
        // Returns with no dialog or request once the activity is destroyed or finishing.
        if (v.isDestroyed()) {
            return;
        }
        if (v.isFinishing()) {
            return;
        }
        v.showProgressDialog("正在加载");
        getHttpData(ApiProvider.getNewsApi().getHotSearch(), 1);
    }

    /**
     * Fetches suggestions without showing a progress dialog.
     */
    public void getKeyWordSearch(String keyword) {
        getHttpData(ApiProvider.getNewsApi().getKeyWordSearch(new NewsKeyWordSearchRequest(keyword)), 2);
    }
    /**
     * Only LOAD, the first page, shows a progress dialog; other load types fetch without one.
     */
    public void getKeyWordSearchResult(NewsKeyWordSearchRequest request, LoadType type){
        if (type == LoadType.LOAD) {
            v.showProgressDialog("正在搜索");
        }
        getHttpData(ApiProvider.getNewsApi().getKeyWordSearchResult(request), 3);
    }

    /**
     * Preference key for the history JSON, and the cap on how many entries are kept.
     */
    String searchHistoryKey = "SearchHistoryKey";
    int size = 5;

    /**
     * A repeated keyword is moved to the front rather than duplicated, matched by the bean's
     * equals. Adding a sixth entry makes i 6, so the oldest entry, at index 5, is dropped and five
     * remain.
     */
    public void saveToHistory(String key) {
        List<NewsHotSearchBean> beans = getSearchHistory();
        if (beans == null) {
            beans = new ArrayList<>();
        }
        NewsHotSearchBean newsHotSearchBean = new NewsHotSearchBean(key);
        if (beans.contains(newsHotSearchBean)) {
            beans.remove(newsHotSearchBean);
            beans.add(0, newsHotSearchBean);
        } else {
            beans.add(0, newsHotSearchBean);
        }
        int i = ViewUtils.size(beans);
        if (i > size) {
            beans.remove(i - 1);
        }
        String store = JSON.toJSONString(beans);
        SPUtil.get().put(searchHistoryKey, store);
    }

    /**
     * Returns null when nothing is stored, and saveToHistory replaces that null with an empty
     * list.
     */
    public List<NewsHotSearchBean> getSearchHistory() {
        String history = SPUtil.get().getString(searchHistoryKey);
        List<NewsHotSearchBean> beans = null;
        if (history != null) {
            beans = JSON.parseArray(history, NewsHotSearchBean.class);
        }
        return beans;
    }

    public void clearHistory() {
        SPUtil.get().remove(searchHistoryKey);
    }


}
