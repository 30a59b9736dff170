package com.pribevan.xsb_news.bean;

/**
 * One picture of an album, with its caption.
 */
public class NewsPhoto {
    public String image_url;
    public String description;
}
