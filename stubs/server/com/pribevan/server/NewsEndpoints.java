package com.pribevan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The news tab: the channels and each account's subscriptions to them, the channel lists (news, live,
 * activity, other) with their banners, paged by sort_number, and the channels of a city.
 * <p>
 * Data: {@code stubs/server/data/news.json}, put into the server's data as the section {@code "news"}:
 * {@code channels} (the news tab's channels in their default order; {@code subscribed} marks the default
 * subscriptions, {@code collapsed} the fixed ones), {@code tab_channels} (the lists of the live, activity and
 * other bottom tabs, by tab_type 2, 3, 4), {@code local_channels} (city name -> its channels),
 * {@code banners} (channel id -> banners) and {@code articles} (each in the channel named by its
 * {@code channel_id}; a horizontal row names its topics in {@code column_ids}). Bare file names become
 * URLs under /files/. The subscriptions are kept per account (a request without one uses the defaults'
 * own copy) until the next reset.
 */
final class NewsEndpoints {
    static final String SECTION = "news";
    private static final int PAGE = 10;
    private static final String[] TAB_FIELDS = {"id", "name", "nav_parameter", "collapsed", "enabled", "tab_type"};

    private final StandInServer server;
    /** Account id ("" without an account) -> its subscribed channel ids and its recommended ones, in order. */
    private final Map<String, List<List<String>>> subscriptions = new HashMap<>();

    NewsEndpoints(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Handler> handlers) {
        server.data().put(SECTION, StandInServer.loadData("news.json"));
        handlers.put("getNewsTab", this::getNewsTab);
        handlers.put("batchSubscribe", this::batchSubscribe);
        handlers.put("getLocalTab", this::getLocalTab);
        for (String verb : new String[]{"load", "refresh", "loadMore"}) {
            handlers.put(verb + "NewsList", r -> list(r, 1));
            handlers.put(verb + "LiveList", r -> list(r, 2));
            handlers.put(verb + "ActivityList", r -> list(r, 3));
            handlers.put(verb + "OtherList", r -> list(r, 4));
        }
    }

    // ------------------------------------------------------------------ channels

    /** {@code {"focus":[tab..], "unFocus":[tab..]}}: the caller's subscribed channels in its order, then the others. */
    private Object getNewsTab(Request r) {
        List<List<String>> state = subscriptionsOf(r);
        JSONObject data = new JSONObject(true);
        data.put("focus", tabs(state.get(0)));
        data.put("unFocus", tabs(state.get(1)));
        return data;
    }

    /**
     * Fields {@code subscribed} and {@code unsubscribed}: channel ids, comma separated, in the order to keep.
     * Unknown ids are skipped; a fixed (collapsed) channel stays subscribed at its place; a channel named in
     * neither list keeps its state.
     */
    private Object batchSubscribe(Request r) {
        List<List<String>> state = subscriptionsOf(r);
        List<String> oldFocus = state.get(0);
        Set<String> focus = new LinkedHashSet<>();
        for (String id : ids(r.field("subscribed"))) {
            if (newsChannel(id) != null) focus.add(id);
        }
        List<String> ordered = new ArrayList<>(focus);
        for (int i = 0; i < oldFocus.size(); i++) {
            String id = oldFocus.get(i);
            JSONObject channel = newsChannel(id);
            if (channel != null && channel.getBooleanValue("collapsed") && !focus.contains(id)) {
                ordered.add(Math.min(i, ordered.size()), id);
                focus.add(id);
            }
        }
        Set<String> named = new LinkedHashSet<>(focus);
        Set<String> unFocus = new LinkedHashSet<>();
        for (String id : ids(r.field("unsubscribed"))) {
            if (newsChannel(id) != null && !focus.contains(id)) unFocus.add(id);
        }
        named.addAll(unFocus);
        for (String id : oldFocus) {
            if (!named.contains(id)) ordered.add(id);
        }
        for (String id : state.get(1)) {
            if (!named.contains(id)) unFocus.add(id);
        }
        state.set(0, ordered);
        state.set(1, new ArrayList<>(unFocus));
        return new JSONObject();
    }

    /** Field {@code city}: {@code {"areas":[tab..]}}, the city's channels. */
    private Object getLocalTab(Request r) {
        String city = r.field("city");
        JSONArray channels = city == null ? null : section().getJSONObject("local_channels").getJSONArray(city);
        if (channels == null) throw new ApiError(404, "暂无" + (city == null ? "" : city) + "的本地频道");
        JSONArray areas = new JSONArray();
        for (int i = 0; i < channels.size(); i++) areas.add(tab(channels.getJSONObject(i)));
        JSONObject data = new JSONObject(true);
        data.put("areas", areas);
        return data;
    }

    private List<List<String>> subscriptionsOf(Request r) {
        String key = r.account == null ? "" : r.account.id;
        List<List<String>> state = subscriptions.get(key);
        if (state == null) {
            List<String> focus = new ArrayList<>();
            List<String> unFocus = new ArrayList<>();
            JSONArray channels = section().getJSONArray("channels");
            for (int i = 0; i < channels.size(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                (channel.getBooleanValue("subscribed") ? focus : unFocus).add(channel.getString("id"));
            }
            state = new ArrayList<>();
            state.add(focus);
            state.add(unFocus);
            subscriptions.put(key, state);
        }
        return state;
    }

    private JSONArray tabs(List<String> ids) {
        JSONArray tabs = new JSONArray();
        for (String id : ids) {
            JSONObject channel = newsChannel(id);
            if (channel != null) tabs.add(tab(channel));
        }
        return tabs;
    }

    /** A channel as the app's NewsTab. */
    private static JSONObject tab(JSONObject channel) {
        JSONObject tab = new JSONObject(true);
        for (String field : TAB_FIELDS) tab.put(field, channel.get(field));
        return tab;
    }

    private JSONObject newsChannel(String id) {
        return find(section().getJSONArray("channels"), "id", id);
    }

    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        if (text == null) return ids;
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    // ------------------------------------------------------------------ lists

    /**
     * Fields {@code nav_parameter} (the channel; for tab types 2..4 the bottom tab's list when it names none
     * of that type) and {@code start} (sort_number of the last article shown; none for the first page):
     * {@code {"article_list":[..10], "focus_list":[banners, first page only]}}.
     */
    private Object list(Request r, int tabType) {
        String nav = r.field("nav_parameter");
        JSONObject channel = channelByNav(nav);
        if (tabType != 1 && (channel == null || channel.getIntValue("tab_type") != tabType)) {
            channel = find(section().getJSONArray("tab_channels"), "tab_type", tabType);
        }
        if (channel == null) throw new ApiError(404, "频道不存在：" + nav);
        String channelId = channel.getString("id");
        String start = r.field("start");
        long cursor = cursor(start);

        List<JSONObject> articles = new ArrayList<>();
        JSONArray all = section().getJSONArray("articles");
        for (int i = 0; i < all.size(); i++) {
            JSONObject article = all.getJSONObject(i);
            if (channelId.equals(article.getString("channel_id")) && article.getLongValue("sort_number") < cursor) {
                articles.add(article);
            }
        }
        articles.sort((a, b) -> Long.compare(b.getLongValue("sort_number"), a.getLongValue("sort_number")));
        JSONArray page = new JSONArray();
        for (int i = 0; i < articles.size() && i < PAGE; i++) page.add(present(articles.get(i)));

        JSONObject data = new JSONObject(true);
        if (start == null || start.isEmpty()) {
            JSONArray banners = section().getJSONObject("banners").getJSONArray(channelId);
            JSONArray focus = new JSONArray();
            if (banners != null) {
                for (int i = 0; i < banners.size(); i++) {
                    JSONObject banner = StandInServer.copy(banners.getJSONObject(i));
                    server.putFileUrls(banner, "pic_url", "url");
                    focus.add(banner);
                }
            }
            data.put("focus_list", focus);
        }
        data.put("article_list", page);
        return data;
    }

    /** An article as the list gives it: file URLs, and a horizontal row's topics as column_news_list. */
    private JSONObject present(JSONObject stored) {
        JSONObject article = StandInServer.copy(stored);
        article.put("list_pics", server.fileUrls(article.getJSONArray("list_pics")));
        server.putFileUrls(article, "url");
        JSONArray topicIds = (JSONArray) article.remove("column_ids");
        if (topicIds != null) {
            JSONArray column = new JSONArray();
            for (int i = 0; i < topicIds.size(); i++) {
                JSONObject topic = find(section().getJSONArray("articles"), "id", topicIds.getString(i));
                if (topic == null) continue;
                JSONObject card = new JSONObject(true);
                card.put("id", topic.getString("id"));
                card.put("list_title", topic.getString("list_title"));
                card.put("list_pics", server.fileUrls(topic.getJSONArray("list_pics")));
                column.add(card);
            }
            article.put("column_news_list", column);
        }
        return article;
    }

    /** The channel with this nav_parameter: a news channel, a bottom tab's list or a city's channel. */
    private JSONObject channelByNav(String nav) {
        if (nav == null || nav.isEmpty()) return null;
        JSONObject channel = find(section().getJSONArray("channels"), "nav_parameter", nav);
        if (channel == null) channel = find(section().getJSONArray("tab_channels"), "nav_parameter", nav);
        if (channel == null) {
            for (Object channels : section().getJSONObject("local_channels").values()) {
                channel = find((JSONArray) channels, "nav_parameter", nav);
                if (channel != null) break;
            }
        }
        return channel;
    }

    private static long cursor(String start) {
        if (start == null || start.isEmpty()) return Long.MAX_VALUE;
        try {
            return Long.parseLong(start.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad start: " + start);
        }
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject section() {
        return server.data().getJSONObject(SECTION);
    }

    /** The section "news" of the server's data (else news.json as it is on disk; {} without either). */
    static JSONObject data(StandInServer server) {
        JSONObject news = server.data().getJSONObject(SECTION);
        if (news == null) news = StandInServer.loadOptionalData("news.json");
        return news == null ? new JSONObject() : news;
    }

    /**
     * The news lists' articles by id: every object carrying an id and a list_title anywhere in {@link #data};
     * the first one of an id wins.
     */
    static Map<String, JSONObject> listedArticles(StandInServer server) {
        Map<String, JSONObject> items = new LinkedHashMap<>();
        collect(data(server), items);
        return items;
    }

    private static void collect(Object node, Map<String, JSONObject> items) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            String id = o.getString("id");
            if (id != null && o.containsKey("list_title") && !items.containsKey(id)) items.put(id, o);
            for (Object value : o.values()) collect(value, items);
        } else if (node instanceof JSONArray) {
            for (Object value : (JSONArray) node) collect(value, items);
        }
    }

    private static JSONObject find(JSONArray items, String field, Object value) {
        if (items == null || value == null) return null;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (value.toString().equals(item.getString(field))) return item;
        }
        return null;
    }
}
