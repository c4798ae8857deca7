package com.melbevio.fawn_health.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topics and publishing: a topic and its trends, the topic categories, the recent hot topics,
 * creating and subscribing to a topic, uploading an attachment (its bytes kept in the Store value
 * "uploads" under the path of its url, which the server then serves) and publishing a trend, which
 * then shows in its topic's and the home lists. Attachments: Store list "attachments"
 * {id, uid, extension, fileType, url, fileSize, thumbUrl}.
 */
public final class TopicArea implements Area {
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> o.get("createdAt").getAsString()).reversed();

    @Override
    public void register(Routes routes) {
        routes.on("/api/apptopicInfo", "type", "4", req -> seenTopic(req, topic(req.store(), req.require("topicId"))));
        routes.on("/api/apptopicThread", TopicArea::topicThreads);
        routes.on("/api/topicCategoryList", TopicArea::categories);
        routes.on("/api/latelyHotTopic", TopicArea::recentHot);
        routes.on("/api/appreleaseTopic", TopicArea::addTopic);
        routes.on("/api/attachments", TopicArea::upload);
        routes.on("/api/apprelease", TopicArea::publish);
    }

    private static JsonObject topic(Store store, String id) {
        JsonObject t = store.find("topics", "topicId", id);
        if (t == null) throw ApiError.notFound("话题不存在");
        return t;
    }

    /** A copy of the topic with isTopic telling whether the viewer subscribes to it. */
    private static JsonObject seenTopic(Req req, JsonObject topic) {
        User me = req.user();
        JsonObject c = topic.deepCopy();
        c.addProperty("isTopic", me != null && me.marks("topics").contains(topic.get("topicId").getAsString()));
        return c;
    }

    /** The trends under topic topicId, newest first. */
    private static List<JsonObject> threadsOf(Store store, int topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.list("threads")) {
            for (JsonElement tp : t.getAsJsonArray("topic")) if (tp.getAsJsonObject().get("topicId").getAsInt() == topicId) out.add(t);
        }
        out.sort(NEWEST);
        return out;
    }

    private static Object topicThreads(Req req) {
        JsonObject topic = topic(req.store(), req.require("topicId"));
        List<JsonObject> page = Paging.page(threadsOf(req.store(), topic.get("topicId").getAsInt()), req);
        page.replaceAll(t -> HomeArea.seen(req, t));
        return page;
    }

    /** The topic as RecentHotTopicModel: seen by the viewer, with its two newest trends as "thread". */
    private static JsonObject withThreads(Req req, JsonObject topic) {
        JsonObject c = seenTopic(req, topic);
        JsonArray threads = new JsonArray();
        for (JsonObject t : threadsOf(req.store(), topic.get("topicId").getAsInt())) if (threads.size() < 2) threads.add(HomeArea.seen(req, t));
        c.add("thread", threads);
        return c;
    }

    /** Each category (TopicCateModel) with its topics as "topicArr". */
    private static Object categories(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject cate : req.store().list("topicCategories")) {
            JsonObject c = new JsonObject();
            c.add("id", cate.get("id"));
            c.add("name", cate.get("name"));
            JsonArray topics = new JsonArray();
            for (JsonElement id : cate.getAsJsonArray("topicIds")) topics.add(withThreads(req, topic(req.store(), id.getAsString())));
            c.add("topicArr", topics);
            out.add(c);
        }
        return out;
    }

    /** The topics that have trends, the one with the newest trend first. */
    private static Object recentHot(Req req) {
        List<JsonObject> topics = new ArrayList<>();
        Map<JsonObject, String> newest = new HashMap<>();
        for (JsonObject t : req.store().list("topics")) {
            List<JsonObject> threads = threadsOf(req.store(), t.get("topicId").getAsInt());
            if (threads.isEmpty()) continue;
            topics.add(t);
            newest.put(t, threads.get(0).get("createdAt").getAsString());
        }
        topics.sort(Comparator.comparing((JsonObject t) -> newest.get(t)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : topics) out.add(withThreads(req, t));
        return out;
    }

    private static Object addTopic(Req req) {
        User me = req.requireUser();
        Store store = req.store();
        String content = req.param("content", "").trim();
        if (content.isEmpty()) throw ApiError.badRequest("请输入话题名称");
        if (store.find("topics", "topicContent", content) != null) throw ApiError.badRequest("话题已存在");
        int id = store.nextId("topics");
        JsonObject t = new JsonObject();
        t.addProperty("topicId", id);
        t.addProperty("topicContent", content);
        t.addProperty("des", req.param("des", "").trim());
        t.addProperty("coverUrl", store.baseUrl() + "/img/topic" + id + "_cover.png");
        t.addProperty("topicImg", store.baseUrl() + "/img/topic" + id + "_img.png");
        t.addProperty("threadCount", 0);
        t.addProperty("isTopic", false);
        t.addProperty("isHot", 0);
        t.addProperty("uid", me.uid);
        t.addProperty("createdAt", now());
        store.list("topics").add(t);
        return Reply.ok("创建成功", seenTopic(req, t));
    }

    /** Multipart "file" (Bearer pc token): keeps the bytes and answers {id, attributes}. */
    private static Object upload(Req req) {
        User me = req.requireUser();
        Store store = req.store();
        Req.Upload file = req.file("file");
        if (file == null || file.size() == 0) throw ApiError.badRequest("缺少参数 file");
        String name = file.fileName == null ? "" : file.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String mime = file.contentType == null ? "" : file.contentType;
        String type = mime.startsWith("video/") || ext.matches("mp4|3gp|mov|avi|mkv") ? "video"
                : mime.startsWith("image/") || ext.matches("png|jpe?g|gif|webp|bmp") ? "image" : "file";
        int id = store.nextId("attachments");
        String path = (type.equals("video") ? "/video/upload" : "/img/upload") + id + (ext.isEmpty() ? "" : "." + ext);
        store.<Map<String, byte[]>>value("uploads", HashMap::new).put(path, file.bytes);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("extension", ext);
        attributes.addProperty("fileType", type);
        attributes.addProperty("url", store.baseUrl() + path);
        attributes.addProperty("fileSize", file.size());
        attributes.addProperty("thumbUrl", type.equals("image") ? store.baseUrl() + path : store.baseUrl() + "/img/upload" + id + "_thumb.png");
        JsonObject stored = attributes.deepCopy();
        stored.addProperty("id", id);
        stored.addProperty("uid", me.uid);
        store.list("attachments").add(stored);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(id));
        data.add("attributes", attributes);
        return data;
    }

    /**
     * A trend of the user's: content, attributesType 0 text, 3 images, 1 a video (as the trend
     * types 0, 3, 2), attachmentsId its own uploads joined by "|", topicId optional. Publishing
     * completes the publish tasks.
     */
    private static Object publish(Req req) {
        User me = req.requireUser();
        Store store = req.store();
        String content = req.param("content", "").trim();
        if (content.isEmpty()) throw ApiError.badRequest("请输入要发布的内容");
        int attributesType = req.intParam("attributesType", 0);
        List<JsonObject> files = new ArrayList<>();
        if (attributesType != 0) {
            for (String id : req.require("attachmentsId").split("\\|")) {
                JsonObject f = store.find("attachments", "id", id);
                if (f == null || f.get("uid").getAsInt() != me.uid) throw ApiError.badRequest("附件不存在: " + id);
                files.add(f);
            }
        }
        JsonArray topics = new JsonArray();
        if (req.has("topicId")) {
            JsonObject topic = topic(store, req.param("topicId"));
            topic.addProperty("threadCount", topic.get("threadCount").getAsInt() + 1);
            topics.add(topic.deepCopy());
        }
        JsonArray imgUrls = new JsonArray();
        String ids = "";
        for (JsonObject f : files) {
            ids += (ids.isEmpty() ? "" : "|") + f.get("id").getAsString();
            if (attributesType == 3) imgUrls.add(f.get("url"));
        }
        JsonObject t = new JsonObject();
        t.addProperty("threadsId", String.valueOf(store.nextId("thread")));
        t.addProperty("uid", String.valueOf(me.uid));
        t.addProperty("type", attributesType == 3 ? 3 : attributesType == 1 ? 2 : 0);
        t.addProperty("postId", String.valueOf(store.nextId("post")));
        t.addProperty("categoryId", req.param("categoriesId", "1"));
        t.addProperty("viewCount", 0);
        t.addProperty("postCount", 0);
        t.addProperty("likeCount", 0);
        t.addProperty("postFabulousCount", 0);
        t.addProperty("avatarUrl", me.getString("avatar"));
        t.addProperty("createdAt", now());
        t.addProperty("appNickname", me.getString("appNickname"));
        t.addProperty("isLiked", false);
        t.addProperty("isCollection", false);
        t.addProperty("content", content);
        t.addProperty("grade", me.grade());
        t.addProperty("followState", 2);
        t.add("topic", topics);
        t.add("imgUrls", imgUrls);
        t.add("postFabulous", new JsonArray());
        t.addProperty("attachmentsId", ids);
        boolean video = attributesType == 1 && !files.isEmpty();
        t.addProperty("attachmentsUrl", video ? files.get(0).get("url").getAsString() : "");
        t.addProperty("coverUrl", video ? files.get(0).get("thumbUrl").getAsString() : "");
        t.addProperty("voideTime", "");
        t.addProperty("listType", "thread");
        t.addProperty("isMember", me.getInt("isMember"));
        t.addProperty("title", "");
        t.addProperty("isRelease", 1);
        t.addProperty("typeCat", "thread");
        store.list("threads").add(0, t);
        me.add("threadCount", 1);
        return TrendDetailArea.earn(store, me, "publish", "发布成功", null);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
