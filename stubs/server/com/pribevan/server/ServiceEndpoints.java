package com.pribevan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
        server.data().put(SECTION, load());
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
        JSONObject page = (JSONObject) JSON.parse(stored.toJSONString(), Feature.OrderedField);
        JSONArray banners = page.getJSONArray("top_list");
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                JSONObject banner = banners.getJSONObject(i);
                banner.put("pic_url", fileUrl(banner.getString("pic_url")));
                banner.put("url", fileUrl(banner.getString("url")));
            }
        }
        JSONArray categories = page.getJSONArray("category_list");
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                JSONArray services = categories.getJSONObject(i).getJSONArray("service_list");
                if (services == null) continue;
                for (int j = 0; j < services.size(); j++) {
                    JSONObject service = services.getJSONObject(j);
                    service.put("pic_url", fileUrl(service.getString("pic_url")));
                    service.put("service_url", fileUrl(service.getString("service_url")));
                }
            }
        }
        return page;
    }

    /** A bare file name becomes its /files/ URL; URLs and app routes (anything with "://") stay. */
    private String fileUrl(String value) {
        return value == null || value.contains("://") ? value : server.fileUrl(value);
    }

    /** service.json beside data.json (stubs/server/data under the working directory or one of its parents). */
    private static JSONObject load() {
        for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/server/data/service.json");
            if (Files.isRegularFile(file)) {
                try {
                    return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
                } catch (IOException e) {
                    throw new UncheckedIOException("cannot read " + file, e);
                }
            }
        }
        throw new IllegalStateException("stubs/server/data/service.json not found");
    }
}
