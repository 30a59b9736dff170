package com.pribevan.xsb_news.bean;

/**
 * One group of a topic; its articles are loaded by group_id.
 */
public class NewsTopicGroup {
    public String group_id;
    public String group_name;
}
