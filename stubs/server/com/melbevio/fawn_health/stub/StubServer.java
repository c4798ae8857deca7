package com.melbevio.fawn_health.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's own server (BaseData.URL_BASE + "/api/..."), which can't be had: an HTTP
 * server on 127.0.0.1 that keeps its data in memory, seeded from stubdata/*.json, checks the signed
 * form posts that NetRequest sends and answers in the envelope NetRequest reads
 * ({"code":200,"message":..,"data":..,"tasks":..}). Each feature area is an Area listed in areas().
 * It also answers GET /img/<name> (an uploaded image, else a small PNG), /h5/article/<threadId> (the article as a page) and
 * /video/* (404: no video bytes), the addresses the seed data gives for media.
 * Every request is logged to stdout, and so is each sign-in code issued.
 */
public final class StubServer {
    /** The feature areas, one line each. */
    private static Area[] areas() {
        return new Area[] {
            new CoreArea(),
            new SeedArea(),
            new HomeArea(),
            new HealthArea(),
            new CourseArea(),
            new DoctorArea(),
            new SearchArea(),
            new TrendDetailArea(),
            new TopicArea(),
            new CentreArea(),
            new ProfileArea(),
        };
    }

    /** The secret NetRequest signs with: signStr = uppercase MD5(appKey + secret + timeStamp). */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private final Area[] areas = areas();
    private final Routes routes = new Routes();
    private final Store store = new Store();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HttpServer server;
    /** Paths that answer HTTP 503 with no body (the app sees a transport failure), for an outage. */
    private final java.util.Set<String> down = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private StubServer(int port) throws IOException {
        for (Area area : areas) area.register(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store.setBaseUrl(url());
        try {
            seed();
        } catch (RuntimeException e) {
            server.stop(0);
            throw e;
        }
        server.createContext("/", this::handle);
        for (String path : new String[] {"/img/", "/video/", "/h5/"}) server.createContext(path, this::serveMedia);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server with fresh data on port (0: a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** Takes an /api/... path down (true) or brings it back (false). */
    public void down(String path, boolean isDown) {
        if (isDown) down.add(path); else down.remove(path);
    }

    /** Drops all data, sign-ins and codes and loads the seed data again; every path is up. */
    public void reset() {
        down.clear();
        try {
            executor.submit(this::seed).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("stub server reset failed", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void seed() {
        store.clear();
        for (Area area : areas) area.seed(store);
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down.contains(ex.getRequestURI().getPath())) {
            System.out.println(ex.getRequestURI().getPath() + " -> 503 (down)");
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        Reply reply;
        try {
            Req req = Req.read(ex, store);
            System.out.println(req.method + " " + req.path + req.describe());
            try {
                checkSign(req);
                Handler handler = routes.find(req);
                if (handler == null) throw ApiError.notFound("接口不存在: " + req.path);
                req.user = signedInUser(req);
                Object result = handler.handle(req);
                reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
            } catch (ApiError e) {
                System.out.println("  -> " + e.code + " " + e.getMessage());
                reply = Reply.error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.error(ApiError.SERVER_ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(ApiError.SERVER_ERROR, String.valueOf(e));
        }
        byte[] bytes = Store.GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /img/<name>: a PNG in a colour of the name's own; /h5/article/<threadId>: the article; else 404. */
    private void serveMedia(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject article = path.startsWith("/h5/article/") ? store.find("articles", "threadId", path.substring(12)) : null;
        int status = 200;
        String type;
        byte[] bytes;
        byte[] upload = store.<Map<String, byte[]>>value("uploads", HashMap::new).get(path);
        if (upload != null) {
            type = "application/octet-stream";
            bytes = upload;
        } else if (path.startsWith("/img/") && path.length() > 5) {
            type = "image/png";
            bytes = png(path.substring(5));
        } else if (article != null) {
            type = "text/html;charset=utf-8";
            bytes = page(article).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            type = "text/plain;charset=utf-8";
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 64x64 PNG of one colour, picked from the name, so that different images look different. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The article's title and content text (one paragraph a line) as a minimal HTML page. */
    private static String page(JsonObject article) {
        String title = escape(article.get("title").getAsString());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String line : article.get("content").getAsString().split("\n")) html.append("<p>").append(escape(line)).append("</p>");
        return html.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void checkSign(Req req) {
        String appKey = req.param("appKey");
        String time = req.param("timeStamp");
        String sign = req.param("signStr");
        if (appKey == null || time == null || sign == null || !sign.equals(md5(appKey + SIGN_SECRET + time))) {
            throw new ApiError(ApiError.BAD_SIGN, "签名错误");
        }
    }

    /**
     * The user of the appToken parameter or, for uploads, of "authorization: Bearer pcToken". A token
     * that was replaced by a newer sign-in is LOGGED_IN_ELSEWHERE, one never issued TOKEN_INVALID,
     * on every path; a request without a token has no user.
     */
    private User signedInUser(Req req) {
        String token = req.param("appToken");
        boolean app = token != null && !token.isEmpty();
        if (!app) {
            String auth = req.header("authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            if (token.isEmpty()) return null;
        }
        User user = app ? store.byAppToken(token) : store.byPcToken(token);
        if (user != null) return user;
        if (store.isReplaced(token)) throw new ApiError(ApiError.LOGGED_IN_ELSEWHERE, "在其他设备登录中，请重新登录");
        throw new ApiError(ApiError.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8090"));
        StubServer server = start(port);
        System.out.println("stub server: " + server.url());
    }
}
