package com.melbevio.fawn_health.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A post's comments and replies, who liked a post, commenting, subscribing to a topic, reports and
 * share logs. A trend's comments are in "comments", an article's in "articleComments", a course's in
 * "courseComments": a comment has replyId 0, a reply names the post it answers; the replies of a
 * comment are all the posts whose chain of replyIds leads to it.
 */
public final class TrendDetailArea implements Area {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Routes routes) {
        routes.on("/api/apppostInfo", TrendDetailArea::comments);
        routes.on("/api/apppostInfoList", TrendDetailArea::replies);
        routes.on("/api/appLikedUser", TrendDetailArea::likers);
        routes.on("/api/apppost", TrendDetailArea::post);
        routes.on("/api/apprbookTopic", TrendDetailArea::subscribe);
        routes.on("/api/appreports", TrendDetailArea::report);
        routes.on("/api/shareLog", TrendDetailArea::shareLog);
    }

    /** The trend, article or course threadId names. */
    private static JsonObject owner(Store store, String threadId) {
        JsonObject o = store.find("threads", "threadsId", threadId);
        if (o == null) o = store.find("articles", "threadId", threadId);
        if (o == null) o = store.find("courses", "threadId", threadId);
        if (o == null) throw ApiError.notFound("内容不存在");
        return o;
    }

    private static List<JsonObject> commentsOf(Store store, JsonObject owner) {
        return store.list(owner.has("threadsId") ? "comments" : owner.has("videoArr") ? "courseComments" : "articleComments");
    }

    /** The comment a post answers, directly or through other replies (itself for a comment). */
    private static JsonObject root(List<JsonObject> list, JsonObject post) {
        while (post.get("replyId").getAsInt() != 0) {
            JsonObject parent = find(list, post.get("replyId").getAsString());
            if (parent == null) break;
            post = parent;
        }
        return post;
    }

    private static JsonObject find(List<JsonObject> list, String postId) {
        for (JsonObject c : list) if (c.get("postId").getAsString().equals(postId)) return c;
        return null;
    }

    /** The replies to comment, oldest first. */
    private static List<JsonObject> repliesOf(List<JsonObject> list, JsonObject comment) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list) if (c != comment && root(list, c) == comment) out.add(c);
        return out;
    }

    /**
     * A copy of a comment as the viewer sees it: isLiked, replyCount, and as previews its first
     * replies (commentArr) and its first replies by the author of the post (authorArr).
     */
    private static JsonObject seen(Req req, List<JsonObject> list, JsonObject comment, int authorUid) {
        User me = req.user();
        JsonObject c = comment.deepCopy();
        c.addProperty("isLiked", me != null && me.marks("likesPost").contains(comment.get("postId").getAsString()));
        List<JsonObject> replies = repliesOf(list, comment);
        c.addProperty("replyCount", replies.size());
        JsonArray all = new JsonArray();
        JsonArray byAuthor = new JsonArray();
        for (JsonObject r : replies) {
            if (all.size() < 2) all.add(r.deepCopy());
            if (byAuthor.size() < 2 && r.get("uid").getAsInt() == authorUid) byAuthor.add(r.deepCopy());
        }
        c.add("commentArr", all);
        c.add("authorArr", byAuthor);
        return c;
    }

    /** The comments on a trend, article or course, newest first; a course's author is its doctor. */
    private static Object comments(Req req) {
        JsonObject owner = owner(req.store(), req.require("threadId"));
        List<JsonObject> list = commentsOf(req.store(), owner);
        String id = req.param("threadId");
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : list) if (c.get("threadId").getAsString().equals(id) && c.get("replyId").getAsInt() == 0) top.add(c);
        top.sort(Comparator.comparing((JsonObject c) -> c.get("createdAt").getAsString()).reversed());
        List<JsonObject> page = Paging.page(top, req);
        int author = owner.get(owner.has("uid") ? "uid" : "doctorUid").getAsInt();
        page.replaceAll(c -> seen(req, list, c, author));
        return page;
    }

    /** The replies to the comment postId, oldest first. */
    private static Object replies(Req req) {
        String postId = req.require("postId");
        for (String name : new String[] {"comments", "articleComments", "courseComments"}) {
            List<JsonObject> list = req.store().list(name);
            JsonObject comment = find(list, postId);
            if (comment == null) continue;
            List<JsonObject> page = Paging.page(repliesOf(list, comment), req);
            page.replaceAll(c -> seen(req, list, c, 0));
            return page;
        }
        throw ApiError.notFound("评论不存在");
    }

    /** The users who like the post postId. */
    private static Object likers(Req req) {
        String postId = req.require("postId");
        List<User> all = new ArrayList<>();
        for (User u : req.store().users()) if (u.marks("likesPost").contains(postId)) all.add(u);
        List<JsonObject> out = new ArrayList<>();
        for (User u : Paging.page(all, req)) out.add(req.store().profile(u, req.user()));
        return out;
    }

    /**
     * Comments on the trend, article or course threadId, or with replyId answers one of its posts; the
     * post's postCount and the answered comment's replyCount go up. Reaching the daily comment
     * task earns its coins.
     */
    private static Object post(Req req) {
        User me = req.requireUser();
        Store store = req.store();
        JsonObject owner = owner(store, req.require("threadId"));
        String content = req.require("content").trim();
        if (content.isEmpty()) throw ApiError.badRequest("评论内容不能为空");
        List<JsonObject> list = commentsOf(store, owner);
        int replyId = req.intParam("replyId", 0);
        JsonObject parent = replyId == 0 ? null : find(list, String.valueOf(replyId));
        if (replyId != 0 && (parent == null || !parent.get("threadId").getAsString().equals(req.param("threadId")))) throw ApiError.notFound("评论不存在");
        JsonObject c = new JsonObject();
        c.addProperty("postId", store.nextId("post"));
        c.addProperty("threadId", req.param("threadId"));
        c.addProperty("replyId", replyId);
        c.addProperty("uid", me.uid);
        c.addProperty("appNickname", me.getString("appNickname"));
        c.addProperty("avatarUrl", me.getString("avatar"));
        c.addProperty("grade", me.grade());
        c.addProperty("isMember", me.getInt("isMember"));
        c.addProperty("content", content);
        c.addProperty("url", "");
        c.addProperty("createdAt", LocalDateTime.now().format(TIME));
        c.addProperty("isLiked", false);
        c.addProperty("likeCount", 0);
        c.addProperty("replyCount", 0);
        c.add("authorArr", new JsonArray());
        c.add("commentArr", new JsonArray());
        list.add(c);
        owner.addProperty("postCount", owner.get("postCount").getAsInt() + 1);
        if (parent != null) {
            JsonObject root = root(list, parent);
            root.addProperty("replyCount", root.get("replyCount").getAsInt() + 1);
        }
        return earn(store, me, "comment", "评论成功", c);
    }

    /** isTopic 1 subscribes to the topic topicId, 2 drops it; the user's topicCount follows. */
    private static Object subscribe(Req req) {
        User me = req.requireUser();
        String topicId = req.require("topicId");
        if (req.store().find("topics", "topicId", topicId) == null) throw ApiError.notFound("话题不存在");
        int v = req.intParam("isTopic", 0);
        if (v != 1 && v != 2) throw ApiError.badRequest("参数错误 isTopic");
        boolean on = v == 1;
        if (on ? !me.marks("topics").add(topicId) : !me.marks("topics").remove(topicId)) return Reply.ok(null);
        me.add("topicCount", on ? 1 : -1);
        return on ? earn(req.store(), me, "subscribe", "订阅成功", null) : Reply.ok("已取消订阅", null);
    }

    /** Keeps a report on a post in "reports": {id, uid, threadId, postId, type, reason, createdAt}. */
    private static Object report(Req req) {
        User me = req.requireUser();
        JsonObject r = new JsonObject();
        r.addProperty("id", req.store().nextId("reports"));
        r.addProperty("uid", me.uid);
        r.addProperty("threadId", req.require("threadId"));
        r.addProperty("postId", req.param("postId", ""));
        r.addProperty("type", req.intParam("type", 1));
        r.addProperty("reason", req.require("reason"));
        r.addProperty("createdAt", LocalDateTime.now().format(TIME));
        req.store().list("reports").add(r);
        return Reply.ok("举报成功", null);
    }

    /** Logs a done share in "shares" ({id, uid (0 logged out), type, shareId, createdAt}); it earns the daily share task. */
    private static Object shareLog(Req req) {
        User me = req.user();
        JsonObject s = new JsonObject();
        s.addProperty("id", req.store().nextId("shares"));
        s.addProperty("uid", me == null ? 0 : me.uid);
        s.addProperty("type", req.require("type"));
        s.addProperty("shareId", req.require("shareId"));
        s.addProperty("createdAt", LocalDateTime.now().format(TIME));
        req.store().list("shares").add(s);
        return me == null ? Reply.ok(null) : earn(req.store(), me, "share", "分享成功", null);
    }

    /**
     * Counts one more action of the user today; where that reaches a task of that action not yet
     * done (a novice task once, a daily one once a day), marks it done, writes its coins in the coin
     * records and answers with its coins and experience.
     */
    static Reply earn(Store store, User me, String action, String message, Object data) {
        String today = LocalDate.now().toString();
        int n = me.<Map<String, Integer>>state("dailyCounts", HashMap::new).merge(action + "@" + today, 1, Integer::sum);
        for (JsonObject task : store.list("tasks")) {
            if (!task.get("action").getAsString().equals(action)) continue;
            boolean daily = task.get("type").getAsString().equals("day");
            if ((!daily || n >= task.get("target").getAsInt()) && me.marks("tasksDone").add(task.get("id").getAsString() + (daily ? "@" + today : ""))) {
                HealthArea.addCoins(store, me, task.get("title").getAsString(), task.get("coin").getAsInt(), false);
                Reply reply = Reply.withTasks(data, me, task.get("coin").getAsInt(), task.get("experience").getAsInt());
                reply.body.addProperty("message", message);
                return reply;
            }
        }
        return Reply.ok(message, data);
    }
}
