package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import java.util.List;

/**
 * A page of the user's comments, or of the messages (replies) to them.
 */
public class MineCommentResponse extends BaseResponse {
    public List<NewsCommentBean> comment_list;
}
