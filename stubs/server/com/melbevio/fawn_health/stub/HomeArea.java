package com.melbevio.fawn_health.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The home screens: the recommended, following, trend, circle, Q&A and video feeds, hot topics,
 * users to follow and one's follows and fans; and the actions on any kind of content: like a post
 * (/api/appfabulou), collect a thread (/api/apphide), follow a user (/api/appfollow), delete one's
 * own trend. Per-viewer fields are filled by seen(), which other areas may use too.
 */
public final class HomeArea implements Area {
    @Override
    public void register(Routes routes) {
        routes.on("/api/apppush", req -> withArticles(req, "recommend"));
        routes.on("/api/circle", req -> withArticles(req, "circles"));
        routes.on("/api/followThreadList", HomeArea::followFeed);
        routes.on("/api/recommendThreadList", HomeArea::recommendThreads);
        routes.on("/api/apprecoUser", HomeArea::recommendUsers);
        routes.on("/api/appfollowInfo", HomeArea::followInfo);
        routes.on("/api/appthreads", HomeArea::threads);
        routes.on("/api/appthreaddeInfo", HomeArea::threadDetail);
        routes.on("/api/corearticleInfo", req -> seen(req, find(req.store(), "articles", "threadId", req.require("threadId"))));
        routes.on("/api/apptopicInfo", "type", "3", HomeArea::hotTopics);
        routes.on("/api/doctorAskList", req -> Paging.page(select(req.store().list("qa"),
                q -> matches(req, "departmentId", q, "departmentId") && matches(req, "diseaseId", q, "illnessId")), req));
        routes.on("/api/mfkColumnList", req -> Paging.page(select(req.store().list("mfkVideos"),
                v -> (req.intParam("columnId", 0) == 0 || matches(req, "columnId", v, "columnId"))
                        && matches(req, "departmentId", v, "departmentId") && matches(req, "diseaseId", v, "illnessId")), req));
        routes.on("/api/appdeletePost", "type", "threads", HomeArea::deleteThread);
        routes.on("/api/appfollow", HomeArea::follow);
        routes.on("/api/appfabulou", HomeArea::like);
        routes.on("/api/apphide", HomeArea::collect);
    }

    /**
     * A copy of a trend or an article (or anything with postId and uid) as the viewer sees it:
     * isLiked (its postId in likesPost), isCollection (its id in collects), followState (1 the
     * viewer follows the author, 2 not or not logged in, 3 the viewer's own).
     */
    public static JsonObject seen(Req req, JsonObject o) {
        User me = req.user();
        JsonObject c = o.deepCopy();
        String id = (o.has("threadsId") ? o.get("threadsId") : o.get("threadId")).getAsString();
        c.addProperty("isLiked", me != null && me.marks("likesPost").contains(o.get("postId").getAsString()));
        c.addProperty("isCollection", me != null && me.marks("collects").contains(id));
        int uid = o.get("uid").getAsInt();
        c.addProperty("followState", me == null ? 2 : me.uid == uid ? 3 : me.follows.contains(uid) ? 1 : 2);
        return c;
    }

    static JsonObject find(Store store, String list, String idField, String id) {
        JsonObject o = store.find(list, idField, id);
        if (o == null) throw ApiError.notFound("内容不存在");
        return o;
    }

    private static List<JsonObject> select(List<JsonObject> all, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (keep.test(o)) out.add(o);
        return out;
    }

    /** True when the request does not send param, or sends the value o holds in field. */
    private static boolean matches(Req req, String param, JsonObject o, String field) {
        return !req.has(param) || req.param(param).equals(o.get(field).getAsString());
    }

    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> o.get("createdAt").getAsString()).reversed();

    /** A page of a list of {article, ...} items, each article fresh from "articles" as the viewer sees it. */
    private static Object withArticles(Req req, String list) {
        List<JsonObject> page = Paging.page(req.store().list(list), req);
        for (int i = 0; i < page.size(); i++) {
            JsonObject item = page.get(i).deepCopy();
            JsonObject a = item.getAsJsonObject("article");
            JsonObject stored = req.store().find("articles", "threadId", a.get("threadId").getAsString());
            item.add("article", seen(req, stored == null ? a : stored));
            page.set(i, item);
        }
        return page;
    }

    /** Trends, newest first; categoryId picks one category. */
    private static Object threads(Req req) {
        List<JsonObject> all = select(req.store().list("threads"), t -> matches(req, "categoryId", t, "categoryId"));
        all.sort(NEWEST);
        List<JsonObject> page = Paging.page(all, req);
        page.replaceAll(t -> seen(req, t));
        return page;
    }

    /** The trends and articles of the users one follows, newest first, as CollectMixModel items. */
    private static Object followFeed(Req req) {
        User me = req.requireUser();
        List<JsonObject> all = new ArrayList<>();
        for (String list : new String[] {"threads", "articles"}) all.addAll(select(req.store().list(list), o -> me.follows.contains(o.get("uid").getAsInt())));
        all.sort(NEWEST);
        return mixed(req, Paging.page(all, req));
    }

    /** Trends of others one does not follow yet, most read first. */
    private static Object recommendThreads(Req req) {
        User me = req.user();
        List<JsonObject> all = select(req.store().list("threads"),
                t -> me == null || (t.get("uid").getAsInt() != me.uid && !me.follows.contains(t.get("uid").getAsInt())));
        all.sort(Comparator.comparing((JsonObject t) -> t.get("viewCount").getAsInt()).reversed());
        return mixed(req, Paging.page(all, req));
    }

    private static List<JsonObject> mixed(Req req, List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            String kind = o.has("threadsId") ? "thread" : "article";
            JsonObject mix = new JsonObject();
            mix.addProperty("typeCat", kind);
            mix.add(kind, seen(req, o));
            out.add(mix);
        }
        return out;
    }

    /** Users one does not follow yet (not oneself, not blocked), most followed first. */
    private static Object recommendUsers(Req req) {
        Store store = req.store();
        User me = req.user();
        List<User> all = new ArrayList<>();
        for (User u : store.users()) {
            if (me == null || (u != me && !me.follows.contains(u.uid) && !me.marks("blacklist").contains(String.valueOf(u.uid)))) all.add(u);
        }
        all.sort(Comparator.comparing(store::fansCount).reversed());
        return profiles(req, all);
    }

    /** type 1: the users one follows; 2: one's fans. isMutual is 1 where the two follow each other, else 0. */
    private static Object followInfo(Req req) {
        User me = req.requireUser();
        int type = req.intParam("type", 1);
        List<User> all = new ArrayList<>();
        for (User u : req.store().users()) if (type == 1 ? me.follows.contains(u.uid) : u.follows.contains(me.uid)) all.add(u);
        return mutualProfiles(req, all);
    }

    /** A page of profiles as the follow lists give them: isMutual 1 when viewer and user follow each other, else 0. */
    static List<JsonObject> mutualProfiles(Req req, List<User> users) {
        List<JsonObject> out = profiles(req, users);
        for (JsonObject o : out) o.addProperty("isMutual", o.get("isMutual").getAsInt() == 2 ? 1 : 0);
        return out;
    }

    private static List<JsonObject> profiles(Req req, List<User> users) {
        List<JsonObject> out = new ArrayList<>();
        for (User u : Paging.page(users, req)) out.add(req.store().profile(u, req.user()));
        return out;
    }

    /** The hot topics, isTopic telling whether the viewer subscribes to each. */
    private static Object hotTopics(Req req) {
        User me = req.user();
        List<JsonObject> page = Paging.page(select(req.store().list("topics"), t -> t.get("isHot").getAsInt() == 1), req);
        page.replaceAll(t -> {
            JsonObject c = t.deepCopy();
            c.addProperty("isTopic", me != null && me.marks("topics").contains(t.get("topicId").getAsString()));
            return c;
        });
        return page;
    }

    /** One trend as the viewer sees it, with isTopic on its topics. */
    private static Object threadDetail(Req req) {
        User me = req.user();
        JsonObject t = seen(req, find(req.store(), "threads", "threadsId", req.require("threadId")));
        for (JsonElement e : t.getAsJsonArray("topic")) {
            JsonObject topic = e.getAsJsonObject();
            topic.addProperty("isTopic", me != null && me.marks("topics").contains(topic.get("topicId").getAsString()));
        }
        return t;
    }

    /** Deletes one of one's own trends. */
    private static Object deleteThread(Req req) {
        User me = req.requireUser();
        JsonObject t = find(req.store(), "threads", "threadsId", req.require("id"));
        if (t.get("uid").getAsInt() != me.uid) throw ApiError.badRequest("只能删除自己发布的内容");
        req.store().list("threads").remove(t);
        if (me.getInt("threadCount") > 0) me.add("threadCount", -1);
        return Reply.ok("删除成功", null);
    }

    /** isFollow 1 follows the user uid (and lifts one's block of that user), 2 stops following. */
    private static Object follow(Req req) {
        User me = req.requireUser();
        User target = req.store().user(Integer.parseInt(req.require("uid")));
        if (target == null) throw ApiError.notFound("用户不存在");
        if (target == me) throw ApiError.badRequest("不能关注自己");
        boolean on = toggle(req, "isFollow");
        if (on) {
            me.follows.add(target.uid);
            me.marks("blacklist").remove(String.valueOf(target.uid));
        } else {
            me.follows.remove(target.uid);
        }
        return Reply.ok(on ? "关注成功" : "已取消关注", null);
    }

    /** 1 on, 2 off; anything else is a BAD_REQUEST. */
    private static boolean toggle(Req req, String param) {
        int v = req.intParam(param, 0);
        if (v != 1 && v != 2) throw ApiError.badRequest("参数错误 " + param);
        return v == 1;
    }

    /**
     * isLiked 1 likes the post postId (a trend's, a comment, an article's, a course comment, a video's, a doctor's answer), 2
     * takes the like back; likeCount follows. Each day's like that reaches the target of the daily
     * "like" task completes it (tasksDone "id@date", count in state "dailyCounts" under "like@date")
     * and earns its coins and experience.
     */
    private static Object like(Req req) {
        User me = req.requireUser();
        Store store = req.store();
        String postId = req.require("postId");
        JsonObject post = null;
        for (String list : new String[] {"threads", "comments", "articles", "articleComments", "courseComments", "mfkVideos"}) if (post == null) post = store.find(list, "postId", postId);
        for (JsonObject q : store.list("qa")) {
            for (JsonElement a : q.getAsJsonArray("ask")) if (post == null && a.getAsJsonObject().get("postId").getAsString().equals(postId)) post = a.getAsJsonObject();
        }
        if (post == null) throw ApiError.notFound("内容不存在");
        boolean on = toggle(req, "isLiked");
        if (on ? !me.marks("likesPost").add(postId) : !me.marks("likesPost").remove(postId)) return Reply.ok(null);
        int count = (post.has("likeCount") ? post.get("likeCount").getAsInt() : 0) + (on ? 1 : -1);
        post.addProperty("likeCount", count);
        if (post.has("postFabulousCount")) post.addProperty("postFabulousCount", count);
        if (!on) return Reply.ok("已取消点赞", null);
        return TrendDetailArea.earn(store, me, "like", "点赞成功", null);
    }

    /** isFavorite 1 collects the thread threadId (a trend, article, course, Q&A or video), 2 drops it. */
    private static Object collect(Req req) {
        User me = req.requireUser();
        String id = req.require("threadId");
        Store store = req.store();
        if (store.find("threads", "threadsId", id) == null) {
            boolean known = false;
            for (String list : new String[] {"articles", "courses", "qa", "mfkVideos"}) known |= store.find(list, "threadId", id) != null;
            if (!known) throw ApiError.notFound("内容不存在");
        }
        boolean on = toggle(req, "isFavorite");
        if (on) me.marks("collects").add(id);
        else me.marks("collects").remove(id);
        return Reply.ok(on ? "收藏成功" : "已取消收藏", null);
    }
}
