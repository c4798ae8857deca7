package com.melbevio.fawn_health.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * One account: its stored profile fields under the app's property names, and the per-user state
 * that the areas keep (follows here; likes, collections, blacklist, sign-in days ... as marks or state).
 */
public final class User {
    public final int uid;
    /** appNickname, avatar, phone, isMember, coin, experience, threadCount, topicCount, isLabel, isUserActivity ... */
    public final JsonObject data;
    /** uids this user follows. */
    public final Set<Integer> follows = new LinkedHashSet<>();
    private final Map<String, Set<String>> marks = new HashMap<>();
    private final Map<String, Object> state = new HashMap<>();
    String appToken;
    String pcToken;

    User(int uid, JsonObject data) {
        this.uid = uid;
        this.data = data;
    }

    /** A named set of ids this user has marked, e.g. marks("likes"), marks("collects"); created empty. */
    public Set<String> marks(String kind) {
        return marks.computeIfAbsent(kind, k -> new LinkedHashSet<>());
    }

    /** A named piece of per-user state of any type, made by init on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> init) {
        return (T) state.computeIfAbsent(key, k -> init.get());
    }

    public int getInt(String field) {
        JsonElement e = data.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public String getString(String field) {
        JsonElement e = data.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Adds delta to a numeric field and returns the new value. */
    public int add(String field, int delta) {
        int value = getInt(field) + delta;
        data.addProperty(field, value);
        return value;
    }

    public String appToken() {
        return appToken;
    }

    public String pcToken() {
        return pcToken;
    }

    public int grade() {
        return gradeFor(getInt("experience"));
    }

    /** One grade per 100 experience, starting at 1. */
    public static int gradeFor(int experience) {
        return 1 + Math.max(0, experience) / 100;
    }
}
