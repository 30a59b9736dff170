package com.pribevan.xsb_news.request;

/**
 * A search: keyword, and for the next page from (results already shown) and time_stamp (from the
 * previous answer). For suggestions only keyword is sent.
 */
public class NewsKeyWordSearchRequest {
    public String keyword;
    public String from;
    public String time_stamp;

    public NewsKeyWordSearchRequest() {
    }

    public NewsKeyWordSearchRequest(String keyword) {
        this.keyword = keyword;
    }
}
