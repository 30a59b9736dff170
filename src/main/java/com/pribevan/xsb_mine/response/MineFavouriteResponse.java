/*
 * A server response whose news items arrive in collection_list, next to the base response fields.
 */
package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.List;

public class MineFavouriteResponse extends BaseResponse {
    public List<NewsBean> collection_list;
}
