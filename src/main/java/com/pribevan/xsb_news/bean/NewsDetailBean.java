/*
 * Plain data holder for the full detail of one news article, with public fields set and read
 * directly and no behaviour of its own. Nested lists carry album photos, related news and
 * subjects, topic groups and hot comments, and the nested IllustrationBean holds the record behind
 * the illustration field.
 */
package com.pribevan.xsb_news.bean;

import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import java.util.List;

public class NewsDetailBean{
    public String id;
    public String channel_id;
    public String channel_code;
    public String url;
    public String web_link;
    public String channel_name;
    public String list_title;
    public String list_tag;
    public String subject_pic;
    public String doc_title;
    public String author;
    public String source;
    public long published_at;
    public String content;
    public List<NewsPhoto> album_image_list;
    public int doc_type;
    public List<String> list_pics;
    public List<String> content_css_list;
    public List<String> content_js_list;
    public int list_type;
    public int comment_count;
    public String comment_count_general;

    public List<NewsBean> related_subjects;

    /**
     * Defaults to -1 rather than 0, unlike every other numeric field here, so an instance that
     * never had this field set holds -1.
     */
    public long like_count = -1L;
    public String like_count_general;
    public long read_count_config;
    public long like_count_config;
    public boolean like_enabled;
    public boolean followed;

    public List<NewsTopicGroup> subject_groups;
    public long read_count;
    public String read_count_general;

    public String summary;
    public long sort_number;
    public List<NewsBean> related_news;
    public String article_pic;
    public String subject_focus_image;
    public String subject_focus_description;
    public String subject_focusl_url;
    /**
     * Defaults to true, so sharing stays enabled unless the value is explicitly set to false.
     */
    public boolean share_enable = true; //true:表示支持分享
    public String mlf_id;
    public String source_channel_id;
    public int pageType;

    public int original_id;

    public boolean liked;//true:表示已点赞

    public int tenant_id;
    public int src_metadata_id;
    public long fixed_number;

    public String video_url;//视频的地址
    public String live_url;//视频的流地址
    public long video_size;//视频的大小
    public List<NewsCommentBean> hot_comments;
    public int comment_level;

    public IllustrationBean illustration;//相关绘图

    /**
     * Static nested class, so it can be created without an enclosing NewsDetailBean; it only holds
     * fields.
     */
    public static class IllustrationBean
    {
        public int id;
        public String name;

        public int type;

        public String image_url;

        public String relation_data;

        public int status;

        public boolean deleted;

        public long created_at;

        public long updated_at;

        public String created_by;

        public String updated_by;
        public int tenant_id;
    }

}
