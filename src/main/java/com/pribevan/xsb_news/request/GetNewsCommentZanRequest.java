/*
 * Holds the id of the comment to like, in field comment_id.
 */
package com.pribevan.xsb_news.request;

/**
 * Likes one comment.
 */
public class GetNewsCommentZanRequest {
    public String comment_id;

    public GetNewsCommentZanRequest(String commentId) {
        this.comment_id = commentId;
    }
}
