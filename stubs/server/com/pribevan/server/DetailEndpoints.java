package com.pribevan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Article details and what hangs on them: the detail of each kind (HTML body, album, video, topic with
 * groups, link / live / activity page), related news and topics, hot comments, collecting, liking, the
 * comment list, posting, liking and deleting comments, hot words, search suggestions and paged search,
 * and file upload.
 * <p>
 * Data: {@code stubs/server/data/detail.json}, put into the server's data as the section {@code "detail"}:
 * {@code articles} (by article id; fields as the app's NewsDetailBean, plus {@code related_news_ids},
 * {@code related_subject_ids}, and for a topic {@code subject_groups:[{group_id, group_name, article_ids}]}),
 * {@code deleted_ids}, {@code comments} and {@code hot_words}. The article ids are those of the news lists
 * (section {@code "news"}, else {@code news.json}); a listed article without a detail entry gets a body made
 * from its list entry. The section also keeps the state: {@code collections} (account id -> [{id,
 * sort_number}], newest first), {@code likes} / {@code comment_likes} (id -> keys of who liked it) and
 * {@code reads} (id -> reads counted here). Bare file names become URLs under /files/; "{files}" in an HTML
 * body stands for the /files/ address. A deleted or unknown article answers 10010.
 */
final class DetailEndpoints {
    static final String SECTION = "detail";
    static final int DELETED = 10010;
    private static final int PAGE = 10;
    private static final int MAX_COMMENT = 200;
    /** Group id suffix of a made-up topic's one group: its channel's other articles. */
    private static final String ALL_GROUP = "_all";
    private static final String[] FILE_FIELDS = {"article_pic", "video_url", "live_url", "web_link", "url", "subject_pic"};

    private final StandInServer server;

    DetailEndpoints(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Handler> handlers) {
        JSONObject section = StandInServer.loadData("detail.json");
        if (section.getJSONArray("comments") == null) section.put("comments", new JSONArray());
        section.put("collections", new JSONObject(true));
        section.put("likes", new JSONObject(true));
        section.put("comment_likes", new JSONObject(true));
        section.put("reads", new JSONObject(true));
        server.data().put(SECTION, section);
        handlers.put("getNewsDetail", this::getNewsDetail);
        handlers.put("newsCollection", this::newsCollection);
        handlers.put("newsZan", this::newsZan);
        handlers.put("getNewsTopicListGroup", this::getNewsTopicListGroup);
        handlers.put("getCommentList", this::getCommentList);
        handlers.put("submitNewsComment", this::submitNewsComment);
        handlers.put("commentZan", this::commentZan);
        handlers.put("deleteComment", this::deleteComment);
        handlers.put("getHotSearch", this::getHotSearch);
        handlers.put("getKeyWordSearch", this::getKeyWordSearch);
        handlers.put("getKeyWordSearchResult", this::getKeyWordSearchResult);
        handlers.put("uploadFile", this::uploadFile);
    }

    // ------------------------------------------------------------------ articles

    /** Field {@code id}: {@code {"article":{..}}}, counted as one more read. */
    private Object getNewsDetail(Request r) {
        String id = r.field("id");
        JSONObject article = article(id);
        JSONObject reads = section().getJSONObject("reads");
        reads.put(id, reads.getIntValue(id) + 1);
        JSONObject data = new JSONObject(true);
        data.put("article", present(article, r));
        return data;
    }

    /** Fields {@code id}, {@code action} (true collects, false uncollects); members only. */
    private Object newsCollection(Request r) {
        Account account = r.member();
        String id = r.field("id");
        article(id);
        JSONObject collections = section().getJSONObject("collections");
        JSONArray mine = collections.getJSONArray(account.id);
        if (mine == null) {
            mine = new JSONArray();
            collections.put(account.id, mine);
        }
        removeById(mine, id);
        if (Boolean.parseBoolean(r.field("action"))) {
            JSONObject entry = new JSONObject(true);
            entry.put("id", id);
            entry.put("sort_number", System.currentTimeMillis());
            mine.add(0, entry);
        }
        return new JSONObject();
    }

    /** Field {@code id}: one like per account (or guest session); answers {@code {like_count}}. */
    private Object newsZan(Request r) {
        String id = r.field("id");
        JSONObject article = article(id);
        like(section().getJSONObject("likes"), id, r, "你已经点赞过了");
        JSONObject data = new JSONObject(true);
        data.put("like_count", article.getLongValue("like_count") + likers(section().getJSONObject("likes"), id).size());
        return data;
    }

    /** Fields {@code group_id}, {@code start} (cursor of the last article shown): {@code {"article_list":[..]}}. */
    private Object getNewsTopicListGroup(Request r) {
        String groupId = r.field("group_id");
        JSONArray ids = null;
        for (Object value : articles().values()) {
            JSONArray groups = ((JSONObject) value).getJSONArray("subject_groups");
            if (groups == null) continue;
            for (int i = 0; i < groups.size(); i++) {
                JSONObject group = groups.getJSONObject(i);
                if (group.getString("group_id") != null && group.getString("group_id").equals(groupId)) {
                    ids = group.getJSONArray("article_ids");
                }
            }
        }
        if (ids == null && groupId != null && groupId.endsWith(ALL_GROUP)) {
            JSONObject topic = article(groupId.substring(0, groupId.length() - ALL_GROUP.length()));
            ids = new JSONArray();
            for (JSONObject item : NewsEndpoints.listedArticles(server).values()) {
                if (item.getIntValue("doc_type") != 5 && !isDeleted(item.getString("id"))
                        && topic.getString("channel_id") != null && topic.getString("channel_id").equals(item.getString("channel_id"))) {
                    ids.add(item.getString("id"));
                }
            }
        }
        if (ids == null) throw new ApiError(404, "专题分组不存在");
        List<JSONObject> items = new ArrayList<>();
        int n = ids.size();
        for (int i = 0; i < n; i++) {
            JSONObject item = listItem(server, ids.getString(i));
            if (item == null) continue;
            // The group's own order is its cursor: n, n-1, ... 1.
            item.put("sort_number", String.valueOf(n - i));
            items.add(item);
        }
        long start = cursor(r.field("start"));
        JSONArray page = new JSONArray();
        for (JSONObject item : items) {
            if (Long.parseLong(item.getString("sort_number")) < start && page.size() < PAGE) page.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("article_list", page);
        return data;
    }

    // ------------------------------------------------------------------ comments

    /**
     * Fields {@code channel_article_id}, {@code start} (sort_number of the last comment shown): newest
     * first, {@code {"comment_count":n, "comment_list":[..]}}.
     */
    private Object getCommentList(Request r) {
        String articleId = r.field("channel_article_id");
        article(articleId);
        List<JSONObject> all = commentsOf(articleId);
        long start = cursor(r.field("start"));
        JSONArray page = new JSONArray();
        for (JSONObject c : all) {
            if (c.getLongValue("sort_number") < start && page.size() < PAGE) page.add(presentComment(c, r));
        }
        JSONObject data = new JSONObject(true);
        data.put("comment_count", all.size());
        data.put("comment_list", page);
        return data;
    }

    /**
     * Fields {@code channel_article_id}, {@code content} (1 to 200 characters after trimming),
     * {@code parent_id} (a reply: a comment of the same article); members only. Answers {@code {"comment":{..}}}.
     */
    private Object submitNewsComment(Request r) {
        Account account = r.member();
        String articleId = r.field("channel_article_id");
        JSONObject article = article(articleId);
        if (article.containsKey("comment_level") && article.getIntValue("comment_level") == 0) {
            throw new ApiError(403, "该文章已关闭评论");
        }
        String content = r.field("content") == null ? "" : r.field("content").trim();
        if (content.isEmpty()) throw new ApiError(400, "评论内容不能为空");
        if (content.length() > MAX_COMMENT) throw new ApiError(400, "评论不能超过" + MAX_COMMENT + "字");
        String parentId = r.field("parent_id");
        if (parentId != null && !parentId.isEmpty()) {
            JSONObject parent = comment(parentId);
            if (!articleId.equals(parent.getString("channel_article_id"))) throw new ApiError(404, "评论不存在");
        } else {
            parentId = null;
        }
        JSONArray comments = section().getJSONArray("comments");
        long next = 1;
        for (int i = 0; i < comments.size(); i++) {
            next = Math.max(next, comments.getJSONObject(i).getLongValue("sort_number") + 1);
        }
        JSONObject c = new JSONObject(true);
        c.put("id", "c" + next);
        c.put("channel_article_id", articleId);
        c.put("account_id", account.id);
        c.put("nick_name", account.nick_name);
        c.put("portrait_url", account.image_url);
        c.put("content", content);
        c.put("created_at", System.currentTimeMillis());
        c.put("like_count", 0);
        if (parentId != null) c.put("parent_id", parentId);
        c.put("sort_number", next);
        comments.add(c);
        JSONObject data = new JSONObject(true);
        data.put("comment", presentComment(c, r));
        return data;
    }

    /** Field {@code comment_id}: one like per account (or guest session); answers {@code {like_count}}. */
    private Object commentZan(Request r) {
        String id = r.field("comment_id");
        JSONObject c = comment(id);
        JSONObject likes = section().getJSONObject("comment_likes");
        like(likes, id, r, "你已经点赞过了");
        JSONObject data = new JSONObject(true);
        data.put("like_count", c.getLongValue("like_count") + likers(likes, id).size());
        return data;
    }

    /** Field {@code comment_id}: the caller's own comment is removed. */
    private Object deleteComment(Request r) {
        Account account = r.member();
        JSONObject c = comment(r.field("comment_id"));
        if (!account.id.equals(c.getString("account_id"))) throw new ApiError(403, "只能删除自己的评论");
        section().getJSONArray("comments").remove(c);
        return new JSONObject();
    }

    // ------------------------------------------------------------------ search

    /** {@code {"hot_word_list":[{content}]}} from {@code hot_words}. */
    private Object getHotSearch(Request r) {
        JSONArray list = new JSONArray();
        for (String word : hotWords()) {
            JSONObject bean = new JSONObject(true);
            bean.put("content", word);
            list.add(bean);
        }
        JSONObject data = new JSONObject(true);
        data.put("hot_word_list", list);
        return data;
    }

    /** Field {@code keyword}: up to 10 hot words and article titles containing it, {@code {"suggestions":[..]}}. */
    private Object getKeyWordSearch(Request r) {
        String keyword = lower(r.field("keyword"));
        Set<String> found = new LinkedHashSet<>();
        if (!keyword.isEmpty()) {
            for (String word : hotWords()) {
                if (lower(word).contains(keyword)) found.add(word);
            }
            for (JSONObject item : searchable()) {
                String title = item.getString("list_title");
                if (title != null && lower(title).contains(keyword)) found.add(title);
            }
        }
        JSONArray list = new JSONArray();
        for (String s : found) {
            if (list.size() < PAGE) list.add(s);
        }
        JSONObject data = new JSONObject(true);
        data.put("suggestions", list);
        return data;
    }

    /**
     * Fields {@code keyword}, {@code from} (results already shown), {@code time_stamp} (of the first page):
     * the articles whose title or summary contain the keyword, newest first, published up to time_stamp,
     * 10 a page: {@code {article_list, time_stamp, end}}.
     */
    private Object getKeyWordSearchResult(Request r) {
        String keyword = lower(r.field("keyword"));
        if (keyword.isEmpty()) throw new ApiError(400, "请输入搜索内容");
        long timeStamp = r.field("time_stamp") == null || r.field("time_stamp").isEmpty()
                ? System.currentTimeMillis() : Long.parseLong(r.field("time_stamp"));
        int from = r.field("from") == null || r.field("from").isEmpty() ? 0 : Integer.parseInt(r.field("from"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject item : searchable()) {
            String text = lower(item.getString("list_title")) + "\n" + lower(item.getString("summary"));
            if (text.contains(keyword) && item.getLongValue("published_at") <= timeStamp) hits.add(item);
        }
        hits.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("published_at")).reversed());
        JSONArray page = new JSONArray();
        for (int i = from; i < hits.size() && page.size() < PAGE; i++) page.add(hits.get(i));
        JSONObject data = new JSONObject(true);
        data.put("article_list", page);
        data.put("time_stamp", String.valueOf(timeStamp));
        data.put("end", from + page.size() >= hits.size());
        return data;
    }

    // ------------------------------------------------------------------ upload

    /**
     * One file part (any field name): stored under /files/uploads/, answers {@code {"url":..}}. The other
     * form fields are not needed.
     */
    private Object uploadFile(Request r) {
        if (r.files.isEmpty()) throw new ApiError(400, "没有上传文件");
        JSONObject data = new JSONObject(true);
        data.put("url", server.storeUpload(r.files.values().iterator().next(), "upload_", ""));
        return data;
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject section() {
        JSONObject section = server.data().getJSONObject(SECTION);
        if (section == null) throw new ApiError(404, "内容暂不可用");
        return section;
    }

    private JSONObject articles() {
        JSONObject articles = section().getJSONObject("articles");
        return articles == null ? new JSONObject() : articles;
    }

    /** Who the caller is for likes: the member account, else the guest session; null for nobody. */
    private static String likerKey(Request r) {
        if (r.account != null && !r.account.guest) return "a:" + r.account.id;
        if (r.session != null) return "s:" + r.session.id;
        return null;
    }

    private static JSONArray likers(JSONObject likes, String id) {
        JSONArray keys = likes.getJSONArray(id);
        if (keys == null) {
            keys = new JSONArray();
            likes.put(id, keys);
        }
        return keys;
    }

    /** Counts one like; a caller known to have liked already gets the error. */
    private static void like(JSONObject likes, String id, Request r, String again) {
        String key = likerKey(r);
        JSONArray keys = likers(likes, id);
        if (key != null && keys.contains(key)) throw new ApiError(400, again);
        keys.add(key == null ? "anonymous:" + keys.size() : key);
    }

    /** The article (detail entry over list entry), or 10010 when deleted or unknown. */
    private JSONObject article(String id) {
        JSONArray deleted = section().getJSONArray("deleted_ids");
        if (id == null || id.isEmpty() || (deleted != null && deleted.contains(id))) {
            throw new ApiError(DELETED, "该内容已被删除");
        }
        JSONObject detail = articles().getJSONObject(id);
        JSONObject listed = NewsEndpoints.listedArticles(server).get(id);
        if (detail == null && listed == null) throw new ApiError(DELETED, "该内容已被删除");
        JSONObject a = new JSONObject(true);
        if (listed != null) a.putAll(listed);
        if (detail != null) a.putAll(detail);
        a.put("id", id);
        if (a.getString("doc_title") == null) a.put("doc_title", a.getString("list_title"));
        if (a.getString("list_title") == null) a.put("list_title", a.getString("doc_title"));
        generate(a);
        return a;
    }

    /**
     * What an article without its own detail needs, made from its list entry: a body (plain and video
     * articles), the album of its list pictures, the page of a link, live or activity article, the video,
     * and for a topic one group "全部" holding its channel's other articles.
     */
    private static void generate(JSONObject a) {
        int type = a.getIntValue("doc_type");
        String id = a.getString("id");
        if (a.getString("content") == null && (type <= 1 || type == 4)) {
            String text = a.getString("summary") != null ? a.getString("summary") : a.getString("doc_title");
            a.put("content", "<p>" + escape(text) + "</p>");
            if (a.getJSONArray("content_css_list") == null) a.put("content_css_list", JSON.parseArray("[\"detail_article.css\"]"));
            if (a.getJSONArray("content_js_list") == null) a.put("content_js_list", JSON.parseArray("[\"detail_article.js\"]"));
        }
        JSONArray pics = a.getJSONArray("list_pics");
        if (type == 2 && a.getJSONArray("album_image_list") == null) {
            JSONArray album = new JSONArray();
            for (int i = 0; pics != null && i < pics.size(); i++) {
                JSONObject photo = new JSONObject(true);
                photo.put("image_url", pics.getString(i));
                photo.put("description", a.getString("doc_title"));
                album.add(photo);
            }
            a.put("album_image_list", album);
        }
        if ((type == 3 || type == 6) && a.getString("web_link") == null) a.put("web_link", "detail_links.html");
        if (type == 7 && a.getString("web_link") == null) a.put("web_link", "detail_activity.html");
        if (type == 6 && a.getString("live_url") == null) a.put("live_url", "detail_live.html");
        if (type == 4 && a.getString("video_url") == null) {
            a.put("video_url", "detail_video.mp4");
            a.put("video_size", 10485760);
        }
        if (type == 5) {
            if (a.getString("article_pic") == null && pics != null && !pics.isEmpty()) a.put("article_pic", pics.getString(0));
            if (a.getJSONArray("subject_groups") == null) {
                JSONObject group = new JSONObject(true);
                group.put("group_id", id + ALL_GROUP);
                group.put("group_name", "全部");
                JSONArray groups = new JSONArray();
                groups.add(group);
                a.put("subject_groups", groups);
            }
        }
    }

    /** The article as the caller sees it: counts, its own like / collect state, lists and file URLs. */
    private JSONObject present(JSONObject stored, Request r) {
        JSONObject a = StandInServer.copy(stored);
        String id = a.getString("id");
        a.remove("related_news_ids");
        a.remove("related_subject_ids");
        String key = likerKey(r);
        JSONArray likes = likers(section().getJSONObject("likes"), id);
        a.put("like_count", a.getLongValue("like_count") + likes.size());
        a.put("liked", key != null && likes.contains(key));
        a.put("followed", collected(r, id));
        long reads = a.getLongValue("read_count") + section().getJSONObject("reads").getLongValue(id);
        a.put("read_count", reads);
        a.put("read_count_general", String.valueOf(reads));
        List<JSONObject> comments = commentsOf(id);
        a.put("comment_count", comments.size());
        if (!a.containsKey("comment_level")) a.put("comment_level", 1);
        if (!a.containsKey("like_enabled")) a.put("like_enabled", true);
        if (a.getString("url") == null) a.put("url", "detail_share.html?id=" + id);
        server.putFileUrls(a, FILE_FIELDS);
        a.put("list_pics", server.fileUrls(a.getJSONArray("list_pics")));
        a.put("content_css_list", server.fileUrls(a.getJSONArray("content_css_list")));
        a.put("content_js_list", server.fileUrls(a.getJSONArray("content_js_list")));
        if (a.getString("content") != null) a.put("content", a.getString("content").replace("{files}/", server.fileUrl("_").replace("_", "")));
        JSONArray album = a.getJSONArray("album_image_list");
        if (album != null) {
            for (int i = 0; i < album.size(); i++) server.putFileUrls(album.getJSONObject(i), "image_url");
        }
        JSONObject illustration = a.getJSONObject("illustration");
        if (illustration != null) server.putFileUrls(illustration, "image_url", "relation_data");
        JSONArray groups = a.getJSONArray("subject_groups");
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) groups.getJSONObject(i).remove("article_ids");
        }
        // Hot comments: the three most liked comments, newest first among equals.
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject c : comments) hot.add(presentComment(c, r));
        hot.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("like_count")).reversed());
        JSONArray hotList = new JSONArray();
        for (int i = 0; i < hot.size() && i < 3; i++) hotList.add(hot.get(i));
        a.put("hot_comments", hotList);
        a.put("related_news", listItems(stored.getJSONArray("related_news_ids")));
        a.put("related_subjects", listItems(stored.getJSONArray("related_subject_ids")));
        return a;
    }

    private boolean collected(Request r, String id) {
        if (r.account == null || r.account.guest) return false;
        JSONArray mine = section().getJSONObject("collections").getJSONArray(r.account.id);
        if (mine == null) return false;
        for (int i = 0; i < mine.size(); i++) {
            if (id.equals(mine.getJSONObject(i).getString("id"))) return true;
        }
        return false;
    }

    /** Removes the list's entries with this id (a favourite's {id, sort_number}); false when there was none. */
    static boolean removeById(JSONArray list, String id) {
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private JSONObject comment(String id) {
        JSONArray comments = section().getJSONArray("comments");
        for (int i = 0; i < comments.size(); i++) {
            JSONObject c = comments.getJSONObject(i);
            if (id != null && id.equals(c.getString("id"))) return c;
        }
        throw new ApiError(404, "评论不存在");
    }

    /** The article's comments, newest (highest sort_number) first. */
    private List<JSONObject> commentsOf(String articleId) {
        JSONArray comments = section().getJSONArray("comments");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            JSONObject c = comments.getJSONObject(i);
            if (articleId.equals(c.getString("channel_article_id"))) list.add(c);
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("sort_number")).reversed());
        return list;
    }

    /** A comment as the caller sees it: its likes, the caller's like, whom it answers. */
    private JSONObject presentComment(JSONObject c, Request r) {
        JSONObject view = new JSONObject(true);
        view.putAll(c);
        String id = c.getString("id");
        JSONArray likes = likers(section().getJSONObject("comment_likes"), id);
        String key = likerKey(r);
        view.put("like_count", c.getLongValue("like_count") + likes.size());
        view.put("liked", key != null && likes.contains(key));
        server.putFileUrls(view, "portrait_url");
        view.put("sort_number", String.valueOf(c.getLongValue("sort_number")));
        putParent(view, section().getJSONArray("comments"));
        return view;
    }

    /** Whom a reply answers: its parent's (one of the comments) nick_name and content as parent_nick_name, parent_content. */
    static void putParent(JSONObject view, JSONArray comments) {
        String parentId = view.getString("parent_id");
        if (parentId == null) return;
        for (int i = 0; i < comments.size(); i++) {
            JSONObject p = comments.getJSONObject(i);
            if (parentId.equals(p.getString("id"))) {
                view.put("parent_nick_name", p.getString("nick_name"));
                view.put("parent_content", p.getString("content"));
            }
        }
    }

    private List<String> hotWords() {
        JSONArray words = section().getJSONArray("hot_words");
        List<String> list = new ArrayList<>();
        if (words != null) {
            for (int i = 0; i < words.size(); i++) list.add(words.getString(i));
        }
        return list;
    }

    /** Every article as a list item: the news lists' entries, then detail-only articles. */
    private List<JSONObject> searchable() {
        Map<String, JSONObject> items = new LinkedHashMap<>();
        for (String id : NewsEndpoints.listedArticles(server).keySet()) {
            if (!isDeleted(id)) items.put(id, listItem(server, id));
        }
        for (String id : articles().keySet()) {
            if (!items.containsKey(id) && !isDeleted(id)) items.put(id, listItem(server, id));
        }
        return new ArrayList<>(items.values());
    }

    private boolean isDeleted(String id) {
        JSONArray deleted = section().getJSONArray("deleted_ids");
        return deleted != null && deleted.contains(id);
    }

    private JSONArray listItems(JSONArray ids) {
        JSONArray list = new JSONArray();
        if (ids == null) return list;
        for (int i = 0; i < ids.size(); i++) {
            if (isDeleted(ids.getString(i))) continue;
            JSONObject item = listItem(server, ids.getString(i));
            if (item != null) list.add(item);
        }
        return list;
    }

    /**
     * The article as a news list item (the list entry when there is one, else built from the detail of the
     * section "detail"), with file URLs; null when unknown.
     */
    static JSONObject listItem(StandInServer server, String id) {
        JSONObject listed = NewsEndpoints.listedArticles(server).get(id);
        JSONObject item = new JSONObject(true);
        if (listed != null) {
            item.putAll(StandInServer.copy(listed));
        } else {
            JSONObject section = server.data().getJSONObject(SECTION);
            JSONObject articles = section == null ? null : section.getJSONObject("articles");
            JSONObject detail = articles == null ? null : articles.getJSONObject(id);
            if (detail == null) return null;
            item.put("id", id);
            for (String field : new String[]{"mlf_id", "doc_type", "list_type", "list_pics", "channel_id", "channel_name",
                    "url", "summary", "published_at", "sort_number"}) {
                if (detail.containsKey(field)) item.put(field, detail.get(field));
            }
            item.put("list_title", detail.getString("list_title") != null ? detail.getString("list_title") : detail.getString("doc_title"));
        }
        item.put("list_pics", server.fileUrls(item.getJSONArray("list_pics")));
        server.putFileUrls(item, "url");
        return item;
    }

    private static long cursor(String start) {
        if (start == null || start.isEmpty()) return Long.MAX_VALUE;
        try {
            return Long.parseLong(start);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad start: " + start);
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
