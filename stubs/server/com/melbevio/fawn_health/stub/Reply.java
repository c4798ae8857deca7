package com.melbevio.fawn_health.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/** A whole answer body: {"code":200,"message":..,"data":..} and, where an action earns, "tasks". */
public final class Reply {
    final JsonObject body;

    private Reply(JsonObject body) {
        this.body = body;
    }

    public static Reply ok(Object data) {
        return ok("操作成功", data);
    }

    public static Reply ok(String message, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("message", message);
        body.add("data", toJson(data));
        return new Reply(body);
    }

    /**
     * Adds the coins and experience to the user, recomputes the grade and reports the change as
     * "tasks" (read into TaskState: coin is the new total; grade above originalGrade shows a level-up).
     */
    public static Reply withTasks(Object data, User user, int addCoin, int addExperience) {
        int originalGrade = user.grade();
        user.add("coin", addCoin);
        user.add("experience", addExperience);
        JsonObject tasks = new JsonObject();
        tasks.addProperty("coin", user.getInt("coin"));
        tasks.addProperty("grade", user.grade());
        tasks.addProperty("originalGrade", originalGrade);
        tasks.addProperty("addCoin", addCoin);
        tasks.addProperty("addExperience", addExperience);
        Reply reply = ok(data);
        reply.body.add("tasks", tasks);
        return reply;
    }

    /** A body of another shape, sent as given (postData endpoints read "data" or "errorCode" only). */
    public static Reply raw(JsonObject body) {
        return new Reply(body);
    }

    static Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("errorCode", code);
        return new Reply(body);
    }

    static JsonElement toJson(Object data) {
        if (data == null || data instanceof JsonNull) return new JsonObject();
        if (data instanceof JsonElement) return (JsonElement) data;
        return Store.GSON.toJsonTree(data);
    }
}
