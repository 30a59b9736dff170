package com.pribevan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** App-level methods: splash pages, latest version, push client id. */
final class AppEndpoints {
    private final StandInServer server;

    AppEndpoints(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("getSplash", this::getSplash);
        handlers.put("getLatestVersion", this::getLatestVersion);
        handlers.put("bindPushClientId", this::bindPushClientId);
    }

    /** {@code {"app_start_page_list":[{id, mlf_id, title, url, pic_url}]}} from data.json's {@code splash_pages}. */
    private Object getSplash(Request r) {
        JSONArray list = new JSONArray();
        JSONArray pages = server.data().getJSONArray("splash_pages");
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                JSONObject page = new JSONObject(true);
                page.putAll(pages.getJSONObject(i));
                server.putFileUrls(page, "pic_url");
                list.add(page);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("app_start_page_list", list);
        return data;
    }

    /** {@code {"latest":{version_code, version, force_upgraded, remark, pkg_url}}} from data.json's {@code latest_version}. */
    private Object getLatestVersion(Request r) {
        JSONObject stored = server.data().getJSONObject("latest_version");
        if (stored == null) throw new ApiError(404, "no version published");
        JSONObject latest = new JSONObject(true);
        latest.putAll(stored);
        server.putFileUrls(latest, "pkg_url");
        JSONObject data = new JSONObject(true);
        data.put("latest", latest);
        return data;
    }

    /** Field {@code client_id}: kept on the caller's session (if any) and as the server's last bound id. */
    private Object bindPushClientId(Request r) {
        String clientId = r.field("client_id");
        if (r.session != null) r.session.push_client_id = clientId;
        server.pushClientIdBound(clientId);
        return new JSONObject();
    }
}
