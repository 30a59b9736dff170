package com.pribevan.xsb_news.request;

/**
 * Deletes one of the signed-in account's own comments.
 */
public class DeleteNewsCommentRequest {
    public String comment_id;

    public DeleteNewsCommentRequest(String commentId) {
        this.comment_id = commentId;
    }
}
