/*
 * Each request has its leading slashes stripped and is then matched in order: media and page
 * resources, uploaded files, the Alipay page, and finally the route table filled by the Api
 * classes. Each route runs while holding the lock on the shared Store, and its result or ApiError
 * is wrapped in the code/msg/data/xtTime envelope. Route errors and runtime failures still go out
 * with HTTP status 200, carrying their code in the body; only an unknown path gets HTTP 404.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (network/ApiService.kt): the JDK's HTTP server on 127.0.0.1,
 * answering {code, msg, data, xtTime} computed from each request and the in-memory state, which is
 * seeded from data.json. It also serves its media (/media/..., /pages/...), takes uploads for
 * utils.OSSUtil (POST oss/upload, served back under /files/...) and shows a payment page for
 * Alipay orders that takes no payment.
 *
 * Start: {@code mvn -q -f stubs/server compile exec:java} (port from the first argument, env
 * XQ_SERVER_PORT, or 8089); tests start it in-process with {@link #start(int)} on port 0.
 */
public final class StubServer {
    /** A handler: returns the data of a code-200 answer, or throws ApiError. */
    interface Route {
        Object handle(Req r);
    }

    /** A code-200 answer with its own message. */
    static final class Ok {
        final Object data;
        final String msg;

        Ok(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private volatile boolean verbose;

    private StubServer(int port, String contentOverride) throws IOException {
        store = new Store(loadContent(contentOverride));
        AccountApi.register(routes, store);
        ContentApi.register(routes, store);
        MeditationApi.register(routes, store);
        CourseApi.register(routes, store);
        OrderApi.register(routes, store);
        TreeApi.register(routes, store);
        MineApi.register(routes, store);
        routes.put("oss/upload", this::upload);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    // ---- public API ----

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /**
     * Starts the server with some of data.json's top-level entries replaced, given as a JSON object
     * (for example {@code {"version":{"versionNo":"9.0.0","remark":"...","androidFile":"..."}}} or
     * {@code {"launchAd":null}}). Content only: no entry can mark an order paid.
     */
    public static StubServer start(int port, String contentOverride) {
        try {
            StubServer s = new StubServer(port, contentOverride);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's requests go to, e.g. "http://127.0.0.1:8089/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the phone (any type), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /**
     * Test-only: marks a pending WeChat/Alipay order paid (by order id or order number), as if the
     * payment had gone through; returns false when there is no such pending order.
     */
    public boolean markOrderPaid(String orderId) {
        synchronized (store) {
            for (Model.Order o : store.orders) {
                if ((o.id.equals(orderId) || o.orderNo.equals(orderId)) && o.status == 1) {
                    store.complete(o, false);
                    return true;
                }
            }
            return false;
        }
    }

    /** Logs each request to stdout (the command-line start does). */
    public StubServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    public static void main(String[] args) {
        int port = 8089;
        String env = System.getenv("XQ_SERVER_PORT");
        if (args.length > 0 && !args[0].isEmpty()) port = Integer.parseInt(args[0]);
        else if (env != null && !env.isEmpty()) port = Integer.parseInt(env);
        StubServer s = start(port).verbose(true);
        System.out.println("[stub-server] listening on " + s.baseUrl() + " (Ctrl+C stops it)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
            s.stop();
        }
    }

    // ---- content ----

    private static Model.Content loadContent(String override) throws IOException {
        JsonObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
            if (in == null) throw new IOException("data.json is missing from the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (override != null && !override.trim().isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(override).getAsJsonObject().entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        return GSON.fromJson(data, Model.Content.class);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) path = path.substring(1);
        try {
            if (path.startsWith("media/") || path.startsWith("pages/")) {
                serveResource(ex, path);
                return;
            }
            if (path.startsWith("files/")) {
                serveUpload(ex, path.substring(6));
                return;
            }
            if (path.equals("pay/alipay")) {
                payPage(ex);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                log(ex, path, 404);
                send(ex, 404, "application/json;charset=UTF-8",
                        GSON.toJson(Store.o("code", 404, "msg", "接口不存在：" + path, "xtTime", Store.now()))
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex, path, port());
            Map<String, Object> answer;
            try {
                Object data;
                synchronized (store) {
                    data = route.handle(r);
                }
                String msg = "操作成功";
                if (data instanceof Ok) {
                    msg = ((Ok) data).msg;
                    data = ((Ok) data).data;
                }
                answer = Store.o("code", 200, "msg", msg, "data", data, "xtTime", Store.now());
            } catch (ApiError e) {
                answer = Store.o("code", e.code, "msg", e.getMessage(), "xtTime", Store.now());
            }
            log(ex, path, (Integer) answer.get("code"));
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=UTF-8",
                    GSON.toJson(Store.o("code", 500, "msg", "服务器内部错误", "xtTime", Store.now()))
                            .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void log(HttpExchange ex, String path, int code) {
        if (verbose) System.out.println("[stub-server] " + ex.getRequestMethod() + " /" + path + " -> " + code);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serveResource(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        if (!path.contains("..")) {
            try (InputStream in = StubServer.class.getResourceAsStream("/" + path)) {
                if (in != null) bytes = in.readAllBytes();
            }
        }
        if (bytes == null) {
            log(ex, path, 404);
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        log(ex, path, 200);
        sendMedia(ex, bytes, typeOf(path));
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Model.Upload u;
        synchronized (store) {
            u = store.uploads.get(name);
        }
        if (u == null) {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendMedia(ex, u.bytes, u.type);
    }

    /** Sends a file, honouring a single "Range: bytes=a-b" as media players ask for. */
    private static void sendMedia(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",") && bytes.length > 0) {
            String[] ab = range.substring(6).split("-", -1);
            try {
                long from;
                long to;
                if (ab[0].isEmpty()) {
                    from = Math.max(0, bytes.length - Long.parseLong(ab[1]));
                    to = bytes.length - 1;
                } else {
                    from = Long.parseLong(ab[0]);
                    to = ab[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Long.parseLong(ab[1]));
                }
                if (from > to || from >= bytes.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    send(ex, 416, type, new byte[0]);
                    return;
                }
                byte[] part = java.util.Arrays.copyOfRange(bytes, (int) from, (int) to + 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                send(ex, 206, type, part);
                return;
            } catch (NumberFormatException ignored) {
                // not a range we read: send the whole file
            }
        }
        send(ex, 200, type, bytes);
    }

    static String typeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        if (n.endsWith(".json")) return "application/json;charset=UTF-8";
        return "application/octet-stream";
    }

    private static String extOf(String type) {
        if (type == null) return ".bin";
        String t = type.toLowerCase(Locale.ROOT);
        if (t.contains("png")) return ".png";
        if (t.contains("jpeg") || t.contains("jpg")) return ".jpg";
        if (t.contains("gif")) return ".gif";
        if (t.contains("webp")) return ".webp";
        if (t.contains("mp4")) return ".mp4";
        return ".bin";
    }

    /**
     * The object storage OSSUtil uploads to: a multipart body (its first file part) or a raw body
     * (file name from ?name= or the X-File-Name header). Answers the URL the file is served at.
     */
    private Object upload(Req r) {
        byte[] bytes;
        String name;
        String type;
        if (!r.files.isEmpty()) {
            Map.Entry<String, Model.Upload> f = r.files.entrySet().iterator().next();
            name = f.getKey();
            bytes = f.getValue().bytes;
            type = f.getValue().type;
        } else {
            bytes = r.body;
            name = r.p("name");
            type = r.contentType;
        }
        if (bytes == null || bytes.length == 0) throw ApiError.biz("上传文件为空");
        String ext = null;
        if (name != null && name.lastIndexOf('.') > 0) {
            ext = name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT);
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = null;
        }
        if (ext == null) ext = extOf(type);
        Model.Upload u = new Model.Upload();
        u.bytes = bytes;
        u.type = typeOf("x" + ext);
        String key = store.newToken() + ext;
        store.uploads.put(key, u);
        return r.base + "files/" + key;
    }

    private void payPage(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getQuery();
        String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>支付</title></head><body><h3>支付宝支付（替身）</h3>"
                + "<p>这里不收款：此订单保持未支付。</p><p>This stand-in takes no payment; the order stays unpaid.</p>"
                + "<p>" + escape(q == null ? "" : q) + "</p></body></html>";
        log(ex, "pay/alipay", 200);
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
