package com.pribevan.xsb_news_common.bean;

/**
 * One comment of an article. A reply names the comment it answers (parent_nick_name,
 * parent_content).
 */
public class NewsCommentBean {
    public String id;
    public String channel_article_id;
    public String nick_name;
    /** The account that wrote it (its own comments can be deleted). */
    public String account_id;
    public String portrait_url;
    public String content;
    public long created_at;
    public long like_count;
    public boolean liked;
    public String parent_nick_name;
    public String parent_content;
    /** Paging cursor of the comment list. */
    public String sort_number;
    /** Set on the last hot comment of a detail page: its row draws no divider. */
    public boolean isLastOne;
}
