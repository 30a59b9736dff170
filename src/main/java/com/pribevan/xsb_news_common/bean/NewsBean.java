package com.pribevan.xsb_news_common.bean;

import java.util.List;

/**
 * One article of a news list (channel, live, activity, search, related news). list_type picks
 * the row layout, doc_type the detail screen (NewsDocType).
 */
public class NewsBean {
    public String id;
    public String mlf_id;
    public int doc_type;
    public int list_type;
    public String list_title;
    /** The article title in the favourites list (collection_list). */
    public String doc_title;
    /** A short label shown before the source, e.g. "置顶"; empty for none. */
    public String list_tag;
    public List<String> list_pics;
    public String source;
    public long published_at;
    public long like_count;
    public String channel_id;
    public String channel_name;
    public String url;
    /** Paging cursor: the next page starts after the last row's sort_number. */
    public String sort_number;
    /** The topics of a horizontal row (list_type 5 and 110). */
    public List<RelationTopic> column_news_list;
    /** Activity rows (list_type 106): sign-up count text, status 0..3, start and end in ms. */
    public String activity_register_count;
    public int activity_status;
    public long activity_start;
    public long activity_end;

    public NewsBean() {
    }

    /** A header row of the related lists: doc_type NEWS_DETAIL_TOPIC_HEADER and its text. */
    public NewsBean(int docType, String headerTitle) {
        this.doc_type = docType;
        this.list_title = headerTitle;
    }
}
