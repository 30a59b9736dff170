package com.pribevan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The app's stand-in API server on 127.0.0.1:18089, run in-process by the tests and the start.
 * <p>
 * {@code POST /api/<method>} (form-urlencoded UTF-8, multipart/form-data or a GET query string; the field
 * {@code session_id} names the caller's session) answers {@code {"code":0,"msg":"success","data":{..}}}, or a
 * non-zero code with a message. {@code GET /files/<name>} serves {@code stubs/server/data/files/<name>}.
 * Everything is kept in memory; the data comes from {@code stubs/server/data/data.json}.
 */
public final class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 18089;

    private static StandInServer running;

    /** Guards the data, the accounts and the handlers: one API call runs at a time. */
    private final Object lock = new Object();
    private final HttpServer http;
    private final ExecutorService executor;

    private volatile JSONObject data;
    private Accounts accounts;
    private Map<String, Handler> handlers;
    private volatile String lastPushClientId;

    /** Starts the server on the default port, or returns the one already running in this JVM. */
    public static synchronized StandInServer start() {
        if (running == null || System.getProperties().get(HttpServer.class.getName()) != running.http) {
            running = new StandInServer(DEFAULT_PORT);
        }
        return running;
    }

    private StandInServer(int port) {
        reset();
        // Robolectric loads this class once per sandbox (each graphics mode is one), so a server of
        // another sandbox may still hold the port: the JVM keeps one stand-in, the newest.
        Object previous = System.getProperties().get(HttpServer.class.getName());
        if (previous instanceof HttpServer) ((HttpServer) previous).stop(0);
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server cannot listen on " + HOST + ":" + port, e);
        }
        http.createContext("/api/", this::serveApi);
        http.createContext("/files/", this::serveFile);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        System.getProperties().put(HttpServer.class.getName(), http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:18089/api/} */
    public String baseUrl() {
        return "http://" + HOST + ":" + port() + "/api/";
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (running == this) running = null;
        }
    }

    /**
     * Reloads data.json and forgets all accounts, sessions, uploaded files and other state kept since the last
     * reset.
     */
    public void reset() {
        JSONObject loaded = loadData("data.json");
        synchronized (lock) {
            data = loaded;
            accounts = new Accounts();
            lastPushClientId = null;
            clearUploads();
            Map<String, Handler> h = new HashMap<>();
            new AppEndpoints(this).register(h);
            new AccountEndpoints(this).register(h);
            new ServiceEndpoints(this).register(h);
            new DetailEndpoints(this).register(h);
            new NewsEndpoints(this).register(h);
            new MineEndpoints(this).register(h);
            handlers = h;
        }
    }

    /** Runs the action while API calls wait: their answers come after it. */
    public <T> T answersAfter(Supplier<T> action) {
        synchronized (lock) {
            return action.get();
        }
    }

    /** The loaded data.json; tests may change it (between requests) to vary the answers. */
    public JSONObject data() {
        return data;
    }

    /** The client id of the last bindPushClientId call since the last reset, or null. */
    public String lastPushClientId() {
        return lastPushClientId;
    }

    void pushClientIdBound(String clientId) {
        lastPushClientId = clientId;
    }

    Accounts accounts() {
        return accounts;
    }

    /**
     * The URL of a file under /files/ for a bare file name; URLs and app routes (anything with "://"), "" and
     * null stay as they are.
     */
    String fileUrl(String name) {
        if (name == null || name.isEmpty() || name.contains("://")) return name;
        return "http://" + HOST + ":" + port() + "/files/" + name;
    }

    /** {@link #fileUrl} of each name; an empty list for null. */
    JSONArray fileUrls(JSONArray names) {
        JSONArray list = new JSONArray();
        if (names == null) return list;
        for (int i = 0; i < names.size(); i++) list.add(fileUrl(names.getString(i)));
        return list;
    }

    /** Replaces each of the object's fields by its {@link #fileUrl}. */
    void putFileUrls(JSONObject o, String... fields) {
        for (String field : fields) o.put(field, fileUrl(o.getString(field)));
    }

    /**
     * Stores an uploaded file under /files/uploads/ as prefix + n + its extension (lower case; defaultExt when
     * its name has none), n the first number not taken, and answers its URL; 500 when it cannot be saved.
     */
    String storeUpload(UploadedFile file, String prefix, String defaultExt) {
        String ext = defaultExt;
        if (file.fileName != null && file.fileName.lastIndexOf('.') > 0) {
            ext = file.fileName.substring(file.fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        }
        Path dir = uploadsDir();
        try {
            Files.createDirectories(dir);
            Path target;
            int n = 1;
            do {
                target = dir.resolve(prefix + n++ + ext);
            } while (Files.exists(target));
            Files.write(target, file.bytes);
            return fileUrl("uploads/" + target.getFileName());
        } catch (IOException e) {
            throw new ApiError(500, "文件保存失败");
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        JSONObject reply = new JSONObject(true);
        String text;
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, UploadedFile> files = new LinkedHashMap<>();
            Forms.parseUrlEncoded(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                Forms.parseMultipart(body, type, fields, files);
            } else {
                Forms.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
            }
            synchronized (lock) {
                Handler handler = handlers.get(method);
                if (handler == null) throw new ApiError(404, "unknown method: " + method);
                Object result = handler.handle(new Request(method, fields, files, accounts.session(fields.get("session_id"))));
                reply.put("code", 0);
                reply.put("msg", "success");
                Object data = JSON.toJSON(result == null ? new JSONObject() : result);
                // Calls that earn experience or points ("score_notify" in the data file, by method)
                // say so in their answer.
                JSONObject scores = this.data.getJSONObject("score_notify");
                if (scores != null && scores.containsKey(method) && data instanceof JSONObject) {
                    ((JSONObject) data).put("score_notify", scores.get(method));
                }
                reply.put("data", data);
                text = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
            }
        } catch (ApiError e) {
            text = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            text = error(500, "server error in " + method + ": " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String error(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply.toJSONString();
    }

    private void serveFile(HttpExchange ex) throws IOException {
        Path root = dataDir().resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        try {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** A data file of stubs/server/data, read afresh, its keys in the file's order. */
    static JSONObject loadData(String fileName) {
        JSONObject o = loadOptionalData(fileName);
        if (o == null) throw new IllegalStateException("stubs/server/data/" + fileName + " not found");
        return o;
    }

    /** {@link #loadData}, or null when there is no such file. */
    static JSONObject loadOptionalData(String fileName) {
        Path file = dataDir().resolve(fileName);
        if (!Files.isRegularFile(file)) return null;
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file, e);
        }
    }

    /** A deep copy, its keys in the same order. */
    static JSONObject copy(JSONObject o) {
        return (JSONObject) JSON.parse(o.toJSONString(), Feature.OrderedField);
    }

    private static Path uploadsDir() {
        return dataDir().resolve("files/uploads");
    }

    /** The files uploaded before this reset are forgotten. */
    private static void clearUploads() {
        Path dir = uploadsDir();
        if (!Files.isDirectory(dir)) return;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
            for (Path f : files) Files.deleteIfExists(f);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot clear " + dir, e);
        }
    }

    /** stubs/server/data under the working directory (the project root), else under one of its parents. */
    static Path dataDir() {
        Path start = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path dir = start; dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/data");
            if (Files.isRegularFile(candidate.resolve("data.json"))) return candidate;
        }
        throw new IllegalStateException("stubs/server/data/data.json not found from " + start);
    }
}
