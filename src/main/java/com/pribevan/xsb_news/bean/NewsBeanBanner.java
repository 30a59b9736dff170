package com.pribevan.xsb_news.bean;

/**
 * One picture of a channel's banner (focus_list); a tap opens url (a web page or a route).
 */
public class NewsBeanBanner {
    public String id;
    public String mlf_id;
    public String title;
    /** A label over the picture, e.g. "专题"; empty for none. */
    public String tag;
    public String pic_url;
    public String url;
    public String channel_id;
    public String channel_name;
}
