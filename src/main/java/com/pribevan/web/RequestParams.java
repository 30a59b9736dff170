package com.pribevan.web;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the JSON text handed to the page's scripts: {@code create().put(k, v)...build()} gives
 * an object with the keys in the order they were put.
 */
public class RequestParams {
    private final JSONObject params = new JSONObject(true);

    public static RequestParams create() {
        return new RequestParams();
    }

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        return params.toJSONString();
    }

    /**
     * The signature of a device answer: the MD5 (lower-case hex) of
     * {@code device_no=<deviceId>&timestamp=<timestamp>}, so a page can check that both values
     * came together.
     */
    public static String getSignature(String deviceId, String timestamp) {
        String text = "device_no=" + deviceId + "&timestamp=" + timestamp;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
