package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.bean.NewsBeanBanner;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.List;

/**
 * A page of articles. Channel lists give their banner (focus_list) with the first page; a search
 * gives its cursor (time_stamp) and whether it has ended.
 */
public class NewsListResponse extends BaseResponse {
    public List<NewsBean> article_list;
    public List<NewsBeanBanner> focus_list;
    public String time_stamp;
    public boolean end;
}
