/*
 * Holds a page's share request and turns it into the share tool's bean.
 */
package com.pribevan.web.bean;

import com.pribevan.mvp.utils.UMengToolsInit;

/**
 * What a page asks to share.
 */
public class Zjrb_cp_show_share {
    public String title;
    public String shareSummary;
    public String link;
    public String imgUrl;

    public UMengToolsInit.ShareBean getShareBean() {
        // The bean takes the summary last, after the link and image, unlike the field order.
        return new UMengToolsInit.ShareBean(title, link, imgUrl, shareSummary);
    }
}
