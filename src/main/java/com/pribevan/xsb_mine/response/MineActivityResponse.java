package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.List;

/**
 * A page of the activities the user signed up for.
 */
public class MineActivityResponse extends BaseResponse {
    public List<NewsBean> activity_list;
}
