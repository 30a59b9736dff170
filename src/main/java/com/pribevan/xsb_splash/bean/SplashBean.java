package com.pribevan.xsb_splash.bean;

/**
 * One start page (splash ad).
 */
public class SplashBean {
    public String id;
    public String mlf_id;
    public String title;
    /**
     * Where a tap leads: an http(s) page or an app route; may be empty.
     */
    public String url;
    /**
     * The image shown.
     */
    public String pic_url;
}
