package com.pribevan.xsb_news_common.bean;

import java.util.List;

/**
 * A topic card inside a horizontal list row; a tap opens the topic (FragmentFactory.openTopic).
 */
public class RelationTopic {
    public String id;
    public String list_title;
    public List<String> list_pics;
}
