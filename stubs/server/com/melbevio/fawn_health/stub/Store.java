package com.melbevio.fawn_health.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's in-memory data: users and their sign-in tokens, plus named entity lists and values
 * that the areas fill from their own files under /stubdata/. Used from the server's single request
 * thread (tests read it between requests).
 */
public final class Store {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Random random = new Random();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> appTokens = new HashMap<>();
    private final Map<String, User> pcTokens = new HashMap<>();
    /** Tokens replaced by a newer sign-in of their user. */
    private final Set<String> replaced = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    /** "http://127.0.0.1:PORT", set by the server once it is bound; kept across clear(). */
    private String baseUrl;

    void clear() {
        users.clear();
        appTokens.clear();
        pcTokens.clear();
        replaced.clear();
        smsCodes.clear();
        lists.clear();
        values.clear();
        lastIds.clear();
    }

    /** "{today}", "{today-N}", "{today+N}"; with "stamp:" and a time, that moment in epoch seconds. */
    private static final Pattern DAY = Pattern.compile("\\{(stamp:)?today([+-]\\d+)?(?: (\\d\\d:\\d\\d:\\d\\d))?\\}");

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The server's own address, "http://127.0.0.1:PORT" (what "{base}" stands for in the data files). */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Parses the class path resource /stubdata/<file>. Before parsing, "{base}" becomes baseUrl(),
     * "{today}" / "{today-N}" / "{today+N}" the date N days from the current one (yyyy-MM-dd), and
     * "{stamp:today-N HH:mm:ss}" that moment in epoch seconds, so that dated seed data stays recent.
     */
    public JsonObject load(String file) {
        InputStream in = Store.class.getResourceAsStream("/stubdata/" + file);
        if (in == null) throw new IllegalStateException("stub data not found: /stubdata/" + file);
        String text;
        try (InputStream stream = in) {
            text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /stubdata/" + file, e);
        }
        if (baseUrl != null) text = text.replace("{base}", baseUrl);
        Matcher m = DAY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            LocalDate date = LocalDate.now().plusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            String value = m.group(1) == null ? date.toString() : String.valueOf(date
                    .atTime(m.group(3) == null ? LocalTime.MIDNIGHT : LocalTime.parse(m.group(3)))
                    .atZone(ZoneId.systemDefault()).toEpochSecond());
            m.appendReplacement(out, value);
        }
        m.appendTail(out);
        return JsonParser.parseString(out.toString()).getAsJsonObject();
    }

    /** A named list of entities (JSON objects under the app's property names); created empty. */
    public List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Appends each object of array to list(name) and returns that list. */
    public List<JsonObject> fill(String name, JsonArray array) {
        List<JsonObject> list = list(name);
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    /** The first entity of list(name) whose idField equals id as text, or null. */
    public JsonObject find(String name, String idField, String id) {
        for (JsonObject o : list(name)) {
            JsonElement e = o.get(idField);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(id)) return o;
        }
        return null;
    }

    /** Next id for kind: one above the highest id seen through nextId or seenId. */
    public int nextId(String kind) {
        int id = lastIds.getOrDefault(kind, 0) + 1;
        lastIds.put(kind, id);
        return id;
    }

    /** Records an id taken from seed data, so that nextId(kind) stays above it. */
    public void seenId(String kind, int id) {
        lastIds.put(kind, Math.max(id, lastIds.getOrDefault(kind, 0)));
    }

    /** A named value of any type (settings, counters, maps), made by init on first use. */
    @SuppressWarnings("unchecked")
    public <T> T value(String key, Supplier<T> init) {
        return (T) values.computeIfAbsent(key, k -> init.get());
    }

    // ---- users

    /** Adds a user from its profile fields; "uid" is taken from data or assigned; "follows" becomes follows. */
    public User addUser(JsonObject data) {
        int uid = data.has("uid") ? data.get("uid").getAsInt() : nextId("user");
        seenId("user", uid);
        data.remove("uid");
        JsonElement follows = data.remove("follows");
        User user = new User(uid, data);
        if (follows != null) for (JsonElement e : follows.getAsJsonArray()) user.follows.add(e.getAsInt());
        users.put(uid, user);
        return user;
    }

    public User user(int uid) {
        return users.get(uid);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.getString("phone"))) return u;
        return null;
    }

    public List<User> users() {
        return new ArrayList<>(users.values());
    }

    public int fansCount(User user) {
        int n = 0;
        for (User u : users.values()) if (u.follows.contains(user.uid)) n++;
        return n;
    }

    /** 0 viewer does not follow target, 1 viewer follows target, 2 both follow each other. */
    public int isMutual(User viewer, User target) {
        if (viewer == null || viewer == target || !viewer.follows.contains(target.uid)) return 0;
        return target.follows.contains(viewer.uid) ? 2 : 1;
    }

    /**
     * The user as the app's UserModel reads it, seen by viewer (null when not logged in): stored
     * fields plus uid, grade, followCount, fansCount, isMutual; the phone only for oneself.
     */
    public JsonObject profile(User user, User viewer) {
        JsonObject o = user.data.deepCopy();
        o.addProperty("uid", user.uid);
        o.addProperty("grade", user.grade());
        o.addProperty("followCount", user.follows.size());
        o.addProperty("fansCount", fansCount(user));
        o.addProperty("isMutual", isMutual(viewer, user));
        if (viewer != user) o.remove("phone");
        return o;
    }

    // ---- sign-in

    /** Gives the user a fresh appToken and pcToken; the previous ones count as replaced from then on. */
    public void signIn(User user) {
        if (user.appToken != null) {
            appTokens.remove(user.appToken);
            pcTokens.remove(user.pcToken);
            replaced.add(user.appToken);
            replaced.add(user.pcToken);
        }
        user.appToken = UUID.randomUUID().toString().replace("-", "");
        user.pcToken = UUID.randomUUID().toString().replace("-", "");
        appTokens.put(user.appToken, user);
        pcTokens.put(user.pcToken, user);
    }

    public User byAppToken(String token) {
        return appTokens.get(token);
    }

    public User byPcToken(String token) {
        return pcTokens.get(token);
    }

    public boolean isReplaced(String token) {
        return replaced.contains(token);
    }

    /** Issues a new 6-digit code for phone, replacing any earlier one. */
    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The code last issued for phone and not yet used, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Consumes the code if it is the one issued for phone. */
    public boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }
}
