// Stand-in for the unserved com.core.network HTTP library: one HTTP request over java.net.HttpURLConnection,
// sent on a small thread pool, its JSON body parsed with fastjson into getResponseType(), the result handed
// to the ApiCallback on the main thread.
package com.core.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.core.network.api.ApiType;
import com.core.network.callback.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTask<T> {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "BaseTask");
        t.setDaemon(true);
        return t;
    });

    private final ApiCallback callback;
    private final ApiType type;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile HttpURLConnection connection;

    public BaseTask(ApiCallback callback, ApiType type) {
        this.callback = callback;
        this.type = type == null ? ApiType.POST : type;
    }

    /** The request URL (absolute). */
    public String getApi() {
        return null;
    }

    /** Called by exe(params) on the caller's thread; subclasses put their fields here. */
    public void onSetupParams(Object... params) {
    }

    /** A form field; null values are skipped. */
    protected void put(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /** A file part of a POST_UPLOAD request. */
    protected void putFile(String key, String filePath) {
        if (key != null && filePath != null) {
            files.put(key, filePath);
        }
    }

    /** The type the body is parsed into: by default the type argument X of this task's BaseTask&lt;X&gt;. */
    protected Type getResponseType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        while (c != null && c != BaseTask.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = sup instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) sup).getRawType() : (Class<?>) sup;
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    bound.put(vars[i], resolve(args[i], bound));
                }
            }
            c = raw;
        }
        Type t = bound.get(BaseTask.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }

    /** t with the type variables bound by subclasses replaced by their arguments. */
    private static Type resolve(Type t, Map<TypeVariable<?>, Type> bound) {
        if (t instanceof TypeVariable) {
            Type b = bound.get(t);
            return b == null ? t : b;
        }
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], bound);
            }
            return new ParameterizedTypeImpl(args, p.getOwnerType(), p.getRawType());
        }
        return t;
    }

    /** Sets up the fields (onSetupParams) and sends the request in the background. */
    public void exe(Object... params) {
        onSetupParams(params);
        final String api = getApi();
        POOL.execute(() -> send(api));
    }

    /** Stops the request; the callback gets onCancel() instead of a result. */
    public void cancel() {
        if (cancelled || finished) {
            return;
        }
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        main().post(() -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    private void send(String api) {
        if (cancelled) {
            return;
        }
        String body;
        int status;
        try {
            if (api == null || api.isEmpty()) {
                throw new IOException("no request URL");
            }
            String query = encodeForm();
            String url = api;
            if (type == ApiType.GET && !query.isEmpty()) {
                url = api + (api.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setUseCaches(false);
            if (type == ApiType.GET) {
                c.setRequestMethod("GET");
            } else {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                byte[] out;
                if (type == ApiType.POST_UPLOAD) {
                    String boundary = "----BaseTask" + UUID.randomUUID().toString().replace("-", "");
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    out = multipart(boundary);
                } else {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    out = query.getBytes("UTF-8");
                }
                c.setFixedLengthStreamingMode(out.length);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(out);
                }
            }
            status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            body = in == null ? "" : new String(readAll(in), "UTF-8");
            c.disconnect();
        } catch (Exception e) {
            deliverError(e.getMessage() == null ? e.toString() : e.getMessage(), -1);
            return;
        }
        if (status >= 400) {
            deliverError(body.isEmpty() ? "HTTP " + status : body, status);
            return;
        }
        final Object result;
        try {
            Type t = getResponseType();
            result = t == String.class ? body : JSON.parseObject(body, t);
        } catch (Exception e) {
            deliverError("parse error: " + e.getMessage(), -2);
            return;
        }
        main().post(() -> {
            if (cancelled) {
                return;
            }
            finished = true;
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    private void deliverError(final String msg, final int code) {
        main().post(() -> {
            if (cancelled) {
                return;
            }
            finished = true;
            if (callback != null) {
                callback.onError(msg, code);
            }
        });
    }

    private String encodeForm() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(e.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, String> e : files.entrySet()) {
            File f = new File(e.getValue());
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                + f.getName() + "\"\r\nContent-Type: " + (mime == null ? "application/octet-stream" : mime) + "\r\n\r\n")
                .getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(f)) {
                out.write(readAll(in));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
