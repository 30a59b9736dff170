package com.pribevan.xsb_news.request;

/**
 * Collects or uncollects an article (action true = collect), or likes it (action true).
 */
public class NewsDetailZanOrCollectionRequest {
    public String id;
    public boolean action;

    public NewsDetailZanOrCollectionRequest(String id, boolean action) {
        this.id = id;
        this.action = action;
    }
}
