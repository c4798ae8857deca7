package com.melbevio.fawn_health.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Videos, doctor Q&A, departments, diseases and doctors: the video home's banners (/api/currencyCategory
 * property 14) and columns; a video and a question as the viewer sees them (isLiked, isCollection, each
 * answer's isLiked); the filters of the centre's video and Q&A categories (/api/mfkCategory); the
 * videos (type "video") or Q&A (type "ask") of a doctor, a disease or a department, and their details.
 * The home's video and Q&A lists (/api/mfkColumnList, /api/doctorAskList) and liking and collecting are
 * HomeArea's.
 */
public final class DoctorArea implements Area {
    @Override
    public void register(Routes routes) {
        routes.on("/api/currencyCategory", "property", "14", req -> Paging.page(select(req, "banners", b -> b.get("property").getAsInt() == 14), req));
        routes.on("/api/mfkColumn", req -> select(req, "mfkColumns",
                c -> c.get("type").getAsString().equals(req.require("type")) && (!req.has("columnId") || c.get("id").getAsString().equals(req.param("columnId")))));
        routes.on("/api/mfkColumnInfo", DoctorArea::video);
        routes.on("/api/doctorAskInfo", DoctorArea::question);
        routes.on("/api/mfkCategory", DoctorArea::category);
        routes.on("/api/mfkDoctor", req -> HomeArea.find(req.store(), "doctors", "uid", req.require("uid")));
        routes.on("/api/departmentInfo", req -> HomeArea.find(req.store(), "departments", "id", req.require("departmentId")));
        routes.on("/api/illnessInfo", req -> HomeArea.find(req.store(), "diseases", "id", req.require("diseaseId")));
        routes.on("/api/mfkDoctorList", req -> {
            String uid = req.require("uid");
            return byType(req, v -> v.getAsJsonObject("doctor").get("uid").getAsString().equals(uid), q -> {
                for (JsonElement a : q.getAsJsonArray("ask")) if (a.getAsJsonObject().getAsJsonObject("doctor").get("uid").getAsString().equals(uid)) return true;
                return false;
            });
        });
        routes.on("/api/diseaseList", req -> {
            String id = req.require("diseaseId");
            return byType(req, o -> o.get("illnessId").getAsString().equals(id), o -> o.get("illnessId").getAsString().equals(id));
        });
        routes.on("/api/departmentList", req -> {
            String id = req.require("departmentId");
            return byType(req, o -> o.get("departmentId").getAsString().equals(id), o -> o.get("departmentId").getAsString().equals(id));
        });
    }

    private static List<JsonObject> select(Req req, String list, Predicate<JsonObject> keep) {
        return req.store().list(list).stream().filter(keep).collect(Collectors.toList());
    }

    /** A page of the videos (type "video") or the Q&A (type "ask") that the request's owner has. */
    private static Object byType(Req req, Predicate<JsonObject> video, Predicate<JsonObject> ask) {
        String type = req.require("type");
        if (type.equals("video")) return Paging.page(select(req, "mfkVideos", video), req);
        if (type.equals("ask")) return Paging.page(select(req, "qa", ask), req);
        throw ApiError.badRequest("参数错误 type=" + type);
    }

    private static boolean has(User me, String mark, JsonObject o, String field) {
        return me != null && me.marks(mark).contains(o.get(field).getAsString());
    }

    /** A video with isLiked (its postId liked) and isCollection (its threadId collected) for the viewer. */
    private static Object video(Req req) {
        JsonObject v = HomeArea.find(req.store(), "mfkVideos", "threadId", req.require("threadId")).deepCopy();
        v.addProperty("isLiked", has(req.user(), "likesPost", v, "postId"));
        v.addProperty("isCollection", has(req.user(), "collects", v, "threadId"));
        return v;
    }

    /** A question with isCollection, and isLiked on each doctor's answer, for the viewer. */
    private static Object question(Req req) {
        JsonObject q = HomeArea.find(req.store(), "qa", "threadId", req.require("threadId")).deepCopy();
        q.addProperty("isCollection", has(req.user(), "collects", q, "threadId"));
        for (JsonElement a : q.getAsJsonArray("ask")) a.getAsJsonObject().addProperty("isLiked", has(req.user(), "likesPost", a.getAsJsonObject(), "postId"));
        return q;
    }

    /** The category of cId with its filters in full: "columns" (mfkColumns) and "departments". */
    private static Object category(Req req) {
        JsonObject c = HomeArea.find(req.store(), "mfkCategories", "cId", req.require("cId")).deepCopy();
        c.add("columns", pick(req, "mfkColumns", c.getAsJsonArray("columnIds")));
        c.add("departments", pick(req, "departments", c.getAsJsonArray("departmentIds")));
        return c;
    }

    private static JsonArray pick(Req req, String list, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject o = req.store().find(list, "id", id.getAsString());
            if (o != null) out.add(o);
        }
        return out;
    }
}
