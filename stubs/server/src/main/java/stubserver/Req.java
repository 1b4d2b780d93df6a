package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One request: its query, form fields, JSON body and uploaded files, read the way Retrofit sends them. */
final class Req {
    final String method;
    final String path;
    final String base;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    final Map<String, Model.Upload> files = new HashMap<>();
    JsonObject json;
    byte[] body = new byte[0];
    final String contentType;
    private final List<String> authorizations;

    Req(HttpExchange ex, String path, int port) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host) + "/";
        List<String> auth = ex.getRequestHeaders().get("Authorization");
        this.authorizations = auth == null ? new ArrayList<>() : new ArrayList<>(auth);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String lower = contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, form, files);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (body.length > 0) {
            json = parseJson(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** `@Body String` through Gson's converter arrives as a JSON string holding the JSON; take either. */
    private static JsonObject parseJson(String text) {
        try {
            JsonElement e = JsonParser.parseString(text.trim());
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                e = JsonParser.parseString(e.getAsString());
            }
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The token the app stored at login, sent as the Authorization header (a "Bearer " prefix is allowed). */
    String token() {
        List<String> all = tokens();
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every token of the request, when it carries more than one Authorization header. */
    List<String> tokens() {
        List<String> out = new ArrayList<>();
        for (String a : authorizations) {
            String t = a.trim();
            if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
            if (!t.isEmpty()) out.add(t);
        }
        return out;
    }

    /** A parameter from the query, the form or the JSON body, in that order; null when absent. */
    String p(String name) {
        String v = query.get(name);
        if (v == null) v = form.get(name);
        if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return v;
    }

    /** A parameter that must be present and not blank, refused with the given message otherwise. */
    String need(String name, String msgIfMissing) {
        String v = p(name);
        if (v == null || v.trim().isEmpty()) throw ApiError.biz(msgIfMissing);
        return v.trim();
    }

    String str(String name) {
        String v = p(name);
        return v == null ? "" : v.trim();
    }

    int i(String name, int def) {
        String v = p(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.biz("参数格式错误：" + name);
        }
    }

    Integer intOrNull(String name) {
        String v = p(name);
        if (v == null || v.trim().isEmpty()) return null;
        return i(name, 0);
    }

    Double dblOrNull(String name) {
        String v = p(name);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.biz("参数格式错误：" + name);
        }
    }

    /** A media path of data.json as an absolute URL on this server; absolute URLs pass unchanged. */
    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Like url(), for a comma-separated list. */
    String urls(String csv) {
        if (csv == null || csv.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String part : csv.split(",")) {
            if (sb.length() > 0) sb.append(',');
            sb.append(url(part.trim()));
        }
        return sb.toString();
    }
}
