/*
 * Holds the focused and unfocused tab lists from a tab-management response and makes copies of
 * itself. clone copies the object through super.clone and then replaces both list fields with the
 * results of ViewUtils.cloneList. If cloning throws, the stack trace is printed and null is
 * returned.
 */
package com.pribevan.xsb_news.response;

import com.pribevan.commone.base.CloneableData;
import com.pribevan.utils.ViewUtils;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.bean.NewsTab;

import java.util.List;

/**
 * 新闻栏目管理返回
 */
public class NewsTabResponse extends BaseResponse implements CloneableData {
    public List<NewsTab> unFocus;
    public List<NewsTab> focus;

    @Override
    public String toString() {
        return "NewsTabResponse{" +
                "unFocus=" + unFocus +
                ", focus=" + focus +
                '}';
    }

    @Override
    public NewsTabResponse clone() {
        // Stays null when super.clone throws, so callers can receive null from clone.
        NewsTabResponse newsTabResponse = null;
        try {
            newsTabResponse = (NewsTabResponse) super.clone();

            newsTabResponse.focus = ViewUtils.cloneList(focus);
            newsTabResponse.unFocus = ViewUtils.cloneList(unFocus);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newsTabResponse;
    }
}
