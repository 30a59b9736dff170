package com.pribevan.xsb_news.request;

/**
 * One page of a topic group's articles. start is the sort_number of the last article shown, null
 * for the first page.
 */
public class NewsDetailTopicListRequest {
    public String group_id;
    public String start;

    public NewsDetailTopicListRequest setGroupId(String groupId) {
        this.group_id = groupId;
        return this;
    }
}
