package com.pribevan.xsb_news.request;

/**
 * The edited channel lists: the subscribed channels in their order and the recommended ones,
 * each as ViewUtils.listToString gives it.
 */
public class BatchSubscribeRequest {
    public String subscribed;
    public String unsubscribed;

    public BatchSubscribeRequest(String subscribed, String unsubscribed) {
        this.subscribed = subscribed;
        this.unsubscribed = unsubscribed;
    }
}
