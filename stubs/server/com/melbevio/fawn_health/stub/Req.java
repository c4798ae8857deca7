package com.melbevio.fawn_health.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: the query-string and body parameters (form-urlencoded or multipart, as xUtils sends
 * them), uploaded files, headers, path parameters and the signed-in user.
 */
public final class Req {
    /** An uploaded file part, kept in memory. */
    public static final class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public int size() {
            return bytes.length;
        }
    }

    public final String method;
    public final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final Map<String, String> pathParams = new HashMap<>();
    private final Headers headers;
    private final Store store;
    User user;

    private Req(String method, String path, Headers headers, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.store = store;
    }

    public Store store() {
        return store;
    }

    /** The parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    /** The parameter's value; missing or empty is a BAD_REQUEST. */
    public String require(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw ApiError.badRequest("缺少参数 " + name);
        return v;
    }

    /** The parameter as an int; def when missing or empty, BAD_REQUEST when not a number. */
    public int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("参数错误 " + name + "=" + v);
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** "number": the 1-based page index. */
    public int page() {
        return Math.max(1, intParam("number", 1));
    }

    /** "limit": the page size; 0 or missing gives Paging.DEFAULT_LIMIT. */
    public int limit() {
        int limit = intParam("limit", 0);
        return limit <= 0 ? Paging.DEFAULT_LIMIT : limit;
    }

    /** The uploaded file sent under name, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** A {name} segment of a pattern route, e.g. uid in "/api/users/{uid}/avatar". */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** "http://host:port" as the client addressed this server. */
    public String baseUrl() {
        return "http://" + header("Host");
    }

    /** The user of the appToken (or of an "authorization: Bearer pcToken" header), or null. */
    public User user() {
        return user;
    }

    /** The signed-in user; without one, NOT_LOGGED_IN. */
    public User requireUser() {
        if (user == null) throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        return user;
    }

    /** Parameters for the log: all but the signing ones, files by name and size. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            if (k.equals("appKey") || k.equals("timeStamp") || k.equals("signStr")) continue;
            sb.append(' ').append(k).append('=').append(e.getValue());
        }
        for (Upload f : files.values()) sb.append(' ').append(f.name).append("=<").append(f.fileName).append(", ").append(f.size()).append(" bytes>");
        return sb.toString();
    }

    static Req read(HttpExchange ex, Store store) throws IOException {
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestHeaders(), store);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = req.header("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), req);
        } else if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
        }
        return req;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into fields and file parts (a part with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, headEnd, start);
            if (headersEnd < 0) break;
            int end = indexOf(body, next, headersEnd + 4);
            if (end < 0) break;
            String disposition = null;
            String contentType = null;
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) disposition = line.substring(20);
                else if (lower.startsWith("content-type:")) contentType = line.substring(13).trim();
            }
            Matcher name = NAME.matcher(disposition == null ? "" : disposition.replaceFirst("^\\s*form-data", ""));
            if (name.find()) {
                byte[] data = Arrays.copyOfRange(body, headersEnd + 4, end);
                Matcher fileName = FILENAME.matcher(disposition);
                if (fileName.find()) {
                    req.files.put(name.group(1), new Upload(name.group(1), fileName.group(1), contentType, data));
                } else {
                    req.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
