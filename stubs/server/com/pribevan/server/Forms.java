package com.pribevan.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads request fields: query strings, form-urlencoded bodies and multipart/form-data bodies. */
final class Forms {
    private Forms() {
    }

    /** Adds the fields of {@code a=1&b=2} (UTF-8, percent-encoded) to {@code fields}. */
    static void parseUrlEncoded(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) return;
        try {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "bad form data: " + e.getMessage());
        }
    }

    /** Adds the text parts of a multipart/form-data body to {@code fields} and the file parts to {@code files}. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, UploadedFile> files) {
        String boundary = param(contentType, "boundary");
        if (boundary == null) throw new ApiError(400, "multipart body without boundary");
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) throw new ApiError(400, "multipart body without parts");
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = indexOf(body, new byte[]{'\r', '\n'}, pos) + 2;
            int headersEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersStart < 2 || headersEnd < 0 || next < 0 || headersEnd > next) {
                throw new ApiError(400, "bad multipart body");
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            String disposition = header(headers, "Content-Disposition");
            String name = param(disposition, "name");
            String fileName = param(disposition, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new UploadedFile(name, fileName, header(headers, "Content-Type"), content));
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + delimiter.length;
        }
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return null;
    }

    /** The value of {@code name=value} or {@code name="value"} in a header value such as Content-Type. */
    private static String param(String headerValue, String name) {
        if (headerValue == null) return null;
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(headerValue);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
