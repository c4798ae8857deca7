package com.melbevio.fawn_health.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Profiles and the account: WeChat sign-in, a user's trends, articles and topics, the blacklist,
 * nickname and avatar, feedback, and invitations (binding a friend's code, the invited users and
 * the cash rewards). A uid of 0 (or none) means the signed-in user.
 */
public final class ProfileArea implements Area {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Coins the invited user gets for binding a code (inviteRules 2) and the inviter's cash reward (inviteRules 1). */
    private static final int INVITEE_COINS = 20;
    private static final String INVITE_REWARD = "5.00";

    @Override
    public void register(Routes routes) {
        routes.on("/api/wechatLogin", ProfileArea::login3rd);
        routes.on("/api/userThreadList", ProfileArea::userThreads);
        routes.on("/api/apptopicInfo", "type", "1", ProfileArea::userTopics);
        routes.on("/api/appdenyInfo", ProfileArea::blacklist);
        routes.on("/api/appupdateName", ProfileArea::editName);
        routes.on("/api/users/{uid}/avatar", ProfileArea::avatar);
        routes.on("/api/feedback", ProfileArea::feedback);
        routes.on("/api/bindingCode", ProfileArea::bindCode);
        routes.on("/api/userCouponList", ProfileArea::invites);
    }

    @Override
    public void seed(Store store) {
    }

    private static User subject(Req req) {
        int uid = req.intParam("uid", 0);
        User user = uid == 0 ? req.requireUser() : req.store().user(uid);
        if (user == null) throw ApiError.notFound("用户不存在");
        return user;
    }

    /** Signs in the account bound to the platform's openId, creating it on first use. */
    private static Object login3rd(Req req) {
        Store store = req.store();
        String key = req.require("type") + ":" + req.require("openId");
        Map<String, Integer> accounts = store.value("thirdPartyAccounts", java.util.HashMap::new);
        User user = accounts.containsKey(key) ? store.user(accounts.get(key)) : null;
        if (user == null) {
            JsonObject data = new JsonObject();
            data.addProperty("appNickname", req.param("nickname", "微信用户"));
            data.addProperty("avatar", req.param("headImgUrl", store.baseUrl() + "/img/avatar0.png"));
            for (String f : new String[] {"isMember", "coin", "experience", "threadCount", "topicCount", "isLabel", "isUserActivity"}) data.addProperty(f, 0);
            user = store.addUser(data);
            accounts.put(key, user.uid);
        }
        store.signIn(user);
        JsonObject me = store.profile(user, user);
        me.addProperty("appToken", user.appToken());
        me.addProperty("pcToken", user.pcToken());
        return Reply.ok("登录成功", me);
    }

    /** type "article": the user's articles; "dynamic": the user's trends; newest first. */
    private static Object userThreads(Req req) {
        User user = subject(req);
        String type = req.require("type");
        if (!type.equals("article") && !type.equals("dynamic")) throw ApiError.badRequest("参数错误 type");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : req.store().list(type.equals("article") ? "articles" : "threads")) if (o.get("uid").getAsInt() == user.uid) all.add(o);
        all.sort(Comparator.comparing((JsonObject o) -> o.get("createdAt").getAsString()).reversed());
        List<JsonObject> page = Paging.page(all, req);
        page.replaceAll(o -> HomeArea.seen(req, o));
        return page;
    }

    /** The topics the user subscribes to, isTopic telling whether the viewer does. */
    private static Object userTopics(Req req) {
        User user = subject(req);
        User me = req.user();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : req.store().list("topics")) if (user.marks("topics").contains(t.get("topicId").getAsString())) all.add(t);
        List<JsonObject> page = Paging.page(all, req);
        page.replaceAll(t -> {
            JsonObject c = t.deepCopy();
            c.addProperty("isTopic", me != null && me.marks("topics").contains(t.get("topicId").getAsString()));
            return c;
        });
        return page;
    }

    /** The users one has blocked; isMutual 1 when the two follow each other (as the follow lists give it). */
    private static Object blacklist(Req req) {
        User me = req.requireUser();
        List<User> all = new ArrayList<>();
        for (String uid : me.marks("blacklist")) {
            User u = req.store().user(Integer.parseInt(uid));
            if (u != null) all.add(u);
        }
        return HomeArea.mutualProfiles(req, all);
    }

    /** A new nickname of 2 to 8 letters, digits, underscores or CJK characters. */
    private static Object editName(Req req) {
        User me = req.requireUser();
        String name = req.param("appNickname", "").trim();
        if (name.length() < 2 || name.length() > 8) throw ApiError.badRequest("昵称长度为2-8个字符");
        if (!name.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$")) throw ApiError.badRequest("昵称含有不支持的字符");
        me.data.addProperty("appNickname", name);
        return Reply.ok("修改成功", req.store().profile(me, me));
    }

    /** A new avatar image for oneself (Bearer pcToken); answers {data: {type, id, attributes: {avatarUrl}}}. */
    private static Object avatar(Req req) {
        User me = req.requireUser();
        if (!String.valueOf(me.uid).equals(req.pathParam("uid"))) throw ApiError.badRequest("只能修改自己的头像");
        Req.Upload file = req.file("avatar");
        if (file == null || file.size() == 0) throw ApiError.badRequest("请选择图片");
        String url = req.store().baseUrl() + "/img/avatar" + me.uid + "_" + req.store().nextId("avatars") + ".png";
        me.data.addProperty("avatar", url);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("avatarUrl", url);
        JsonObject data = new JsonObject();
        data.addProperty("type", "users");
        data.addProperty("id", String.valueOf(me.uid));
        data.add("attributes", attributes);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Reply.raw(body);
    }

    /** Keeps a feedback message (list "feedback": id, uid (0 when not signed in), title, content, createdAt). */
    private static Object feedback(Req req) {
        String content = req.param("content", "").trim();
        if (content.isEmpty()) throw ApiError.badRequest("反馈内容不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("id", req.store().nextId("feedback"));
        f.addProperty("uid", req.user() == null ? 0 : req.user().uid);
        f.addProperty("title", req.param("title", ""));
        f.addProperty("content", content);
        f.addProperty("createdAt", LocalDateTime.now().format(STAMP));
        req.store().list("feedback").add(f);
        return Reply.ok("提交成功", null);
    }

    /**
     * Binds another user's invitation code, once per user: the inviter gets a cash reward (an
     * invite record, not yet exchanged), the invited user its coins.
     */
    private static Object bindCode(Req req) {
        User me = req.requireUser();
        Store store = req.store();
        String code = req.require("code").trim();
        User inviter = null;
        for (User u : store.users()) if (code.equalsIgnoreCase(u.state("inviteCode", () -> ""))) inviter = u;
        if (inviter == null) throw ApiError.badRequest("邀请码不存在");
        if (inviter == me) throw ApiError.badRequest("不能填写自己的邀请码");
        for (JsonObject i : store.list("invites")) if (i.get("inviteeUid").getAsInt() == me.uid) throw ApiError.badRequest("您已绑定过邀请码");
        JsonObject invite = new JsonObject();
        invite.addProperty("id", store.nextId("invites"));
        invite.addProperty("uid", inviter.uid);
        invite.addProperty("inviteeUid", me.uid);
        invite.addProperty("name", "邀请好友奖励");
        invite.addProperty("usedAmount", INVITE_REWARD);
        invite.addProperty("state", 0);
        invite.addProperty("createdAt", LocalDateTime.now().format(STAMP));
        store.list("invites").add(invite);
        HealthArea.addCoins(store, me, "填写邀请码", INVITEE_COINS, false);
        Reply reply = Reply.withTasks(null, me, INVITEE_COINS, 0);
        reply.body.addProperty("message", "绑定成功，获得" + INVITEE_COINS + "健康币");
        return reply;
    }

    /** type "user": the users one invited (UserModel); "cash": one's invite rewards (CouponModel); newest first. */
    private static Object invites(Req req) {
        User me = req.requireUser();
        String type = req.require("type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject i : req.store().list("invites")) if (i.get("uid").getAsInt() == me.uid) mine.add(i);
        mine.sort(Comparator.comparing((JsonObject i) -> i.get("createdAt").getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject i : Paging.page(mine, req)) {
            if (type.equals("user")) {
                User u = req.store().user(i.get("inviteeUid").getAsInt());
                if (u != null) out.add(req.store().profile(u, me));
            } else if (type.equals("cash")) {
                JsonObject c = new JsonObject();
                for (String f : new String[] {"id", "name", "usedAmount", "state"}) c.add(f, i.get(f));
                out.add(c);
            } else {
                throw ApiError.badRequest("参数错误 type");
            }
        }
        return out;
    }
}
