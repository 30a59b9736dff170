/*
 * Wraps one article's detail in the article field, extending BaseResponse.
 */
package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.bean.NewsDetailBean;

/**
 * One article's detail.
 */
public class NewsDetailResponse extends BaseResponse {
    public NewsDetailBean article;
}
