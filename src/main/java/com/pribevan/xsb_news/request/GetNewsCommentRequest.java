package com.pribevan.xsb_news.request;

/**
 * An article's comments: one page of the list (start = sort_number of the last comment shown,
 * null for the first page), or, with content, a new comment (parent_id set for a reply to that
 * comment).
 */
public class GetNewsCommentRequest {
    public String channel_article_id;
    public String start;
    public String parent_id;
    public String content;

    public GetNewsCommentRequest(String articleId) {
        this.channel_article_id = articleId;
    }
}
