package com.pribevan.xsb_news_common.utils;

import com.pribevan.xsb_news_common.R;

/**
 * The kinds of article ({@code doc_type} of a list item or detail) and the route path of the
 * screen that shows each: {@code <default_scheme>://<host><path>?id=<article id>}. Link, live and
 * activity articles share the web detail screen; it shows {@code live_url} when opened on the
 * live path, else {@code web_link}.
 * <p>
 * NEWS_DETAIL_TOPIC_HEADER is no article: it marks the header row in front of a detail page's
 * related topics or news, and its docType is that row's layout (the list adapters use layout ids
 * as view types), so no article's doc_type can be taken for it.
 */
public enum NewsDocType {
    /** A plain article with an HTML body. */
    NEWS(1, R.string.news_path_detail),
    /** A photo album. */
    ALBUM(2, R.string.news_path_album),
    /** An outside page (web_link). */
    LINK(3, R.string.news_path_link),
    /** A video article. */
    VIDEO(4, R.string.news_path_video),
    /** A topic with groups of articles. */
    TOPIC(5, R.string.news_path_topic),
    /** A live broadcast page (live_url). */
    LIVE(6, R.string.news_path_live),
    /** An activity's page (web_link). */
    ACTIVITY(7, R.string.news_path_activity),
    NEWS_DETAIL_TOPIC_HEADER(R.layout.news_item_news_detail_recommend_header, 0);

    public final int docType;
    /** The string resource of the route path; 0 for the header row. */
    public final int path;

    NewsDocType(int docType, int path) {
        this.docType = docType;
        this.path = path;
    }
}
