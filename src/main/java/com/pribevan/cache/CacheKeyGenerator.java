package com.pribevan.cache;

import com.alibaba.fastjson.JSON;

/**
 * Cache keys for requests: the request's class and its fields, so that equal requests (e.g. the
 * local channels of one city) share a key.
 */
public class CacheKeyGenerator {
    private static final CacheKeyGenerator INSTANCE = new CacheKeyGenerator();

    public static CacheKeyGenerator getInstance() {
        return INSTANCE;
    }

    public String getKey(Object request) {
        if (request == null) return "null";
        return request.getClass().getName() + JSON.toJSONString(request);
    }
}
