package com.pribevan.xsb_statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: its name, code, type and page, plus the properties put on it.
 */
public class StatisticsEvent {
    public String name;
    public String eventCode;
    public String type;
    public String page;
    public Map<String, Object> params = new LinkedHashMap<>();

    /**
     * @param seName    event name
     * @param eventCode event code, e.g. "100006"
     * @param ceName    event type, e.g. "AppTabClick"
     * @param pageType  page the event happens on
     */
    public static StatisticsEvent create(String seName, String eventCode, String ceName, String pageType) {
        StatisticsEvent event = new StatisticsEvent();
        event.name = seName;
        event.eventCode = eventCode;
        event.type = ceName;
        event.page = pageType;
        return event;
    }

    /**
     * The event a map names with "se_name", codeKey, typeKey and "page_type"; the map's other keys
     * go along as the event's properties.
     */
    public static StatisticsEvent fromMap(Map<String, String> map, String codeKey, String typeKey) {
        StatisticsEvent event = create(map.get("se_name"), map.get(codeKey), map.get(typeKey), map.get("page_type"));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("se_name") && !key.equals(codeKey) && !key.equals(typeKey) && !key.equals("page_type")) {
                event.put(key, entry.getValue());
            }
        }
        return event;
    }

    /** The properties put on the event, to add more. */
    public Map<String, Object> getParams() {
        return params;
    }

    public StatisticsEvent put(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
