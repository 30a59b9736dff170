package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.bean.NewsHotSearchBean;

import java.util.List;

/**
 * Hot search words (getHotSearch) or keyword suggestions (getKeyWordSearch).
 */
public class NewsHotSearchResponse extends BaseResponse {
    public List<NewsHotSearchBean> hot_word_list;
    public List<String> suggestions;
}
