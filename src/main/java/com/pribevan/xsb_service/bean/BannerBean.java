package com.pribevan.xsb_service.bean;

/**
 * One banner of the service page; banners show in ascending sort_number.
 */
public class BannerBean implements Comparable<BannerBean> {
    public String id;
    public String title;
    /**
     * The image shown.
     */
    public String pic_url;
    /**
     * Where a tap leads: an http(s) page or an app route; may be empty.
     */
    public String url;
    public int sort_number;

    @Override
    public int compareTo(BannerBean o) {
        return Integer.compare(sort_number, o.sort_number);
    }
}
