package com.pribevan.xsb_main.bean;

/**
 * A push message payload.
 */
public class PushBean {
    public String title;
    public String url;
    public String content;
}
