package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import java.util.List;

/**
 * One page of an article's comments, and the article's total comment count.
 */
public class NewsCommentResponse extends BaseResponse {
    public long comment_count;
    public List<NewsCommentBean> comment_list;
}
