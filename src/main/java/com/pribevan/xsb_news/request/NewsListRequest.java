package com.pribevan.xsb_news.request;

/**
 * A page of a channel's list: nav_parameter names the channel; start is the sort_number of the
 * last article shown (null for the first page).
 */
public class NewsListRequest {
    public String nav_parameter;
    public String start;

    public NewsListRequest(String navParameter) {
        this.nav_parameter = navParameter;
    }
}
