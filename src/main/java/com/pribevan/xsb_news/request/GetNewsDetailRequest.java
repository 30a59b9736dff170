package com.pribevan.xsb_news.request;

/**
 * Loads one article's detail. from_channel is the channel the article was opened from (may be
 * null).
 */
public class GetNewsDetailRequest {
    public String id;
    public String from_channel;

    public GetNewsDetailRequest(String id) {
        this.id = id;
    }

    public GetNewsDetailRequest(String id, String fromChannel) {
        this.id = id;
        this.from_channel = fromChannel;
    }
}
