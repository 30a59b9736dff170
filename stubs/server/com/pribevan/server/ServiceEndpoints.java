package com.pribevan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The service page: {@code getService}. Its data comes from {@code stubs/server/data/service.json}, which
 * {@link #register} puts into the server's data as the section {@code "service"}; without that section (a
 * test may remove it) getService fails.
 */
final class ServiceEndpoints {
    static final String SECTION = "service";

    private final StandInServer server;

    ServiceEndpoints(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Handler> handlers) {
        server.data().put(SECTION, StandInServer.loadData("service.json"));
        handlers.put("getService", this::getService);
    }

    /**
     * {@code {"top_list":[{id, title, pic_url, url, sort_number}],
     * "category_list":[{category_id, category_name, service_list:[{id, name, pic_url, service_url}]}]}};
     * bare file names (images, pages) become URLs under /files/.
     */
    private Object getService(Request r) {
        JSONObject stored = server.data().getJSONObject(SECTION);
        if (stored == null) throw new ApiError(404, "服务暂不可用");
        JSONObject page = StandInServer.copy(stored);
        JSONArray banners = page.getJSONArray("top_list");
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) server.putFileUrls(banners.getJSONObject(i), "pic_url", "url");
        }
        JSONArray categories = page.getJSONArray("category_list");
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                JSONArray services = categories.getJSONObject(i).getJSONArray("service_list");
                if (services == null) continue;
                for (int j = 0; j < services.size(); j++) server.putFileUrls(services.getJSONObject(j), "pic_url", "service_url");
            }
        }
        return page;
    }
}
