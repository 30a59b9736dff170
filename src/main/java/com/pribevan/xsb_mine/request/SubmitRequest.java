package com.pribevan.xsb_mine.request;

/** The text of a news tip or of a feedback. */
public class SubmitRequest {
    public String content;

    public SubmitRequest(String content) {
        this.content = content;
    }
}
