package com.melbevio.fawn_health.stub;

import com.google.gson.JsonObject;

/** Sign-in with an sms code, user profiles, the version check and the ad setting; seeds users from users.json. */
public final class CoreArea implements Area {
    @Override
    public void register(Routes routes) {
        routes.on("/api/appmessage", CoreArea::sendCode);
        routes.on("/api/applogin", CoreArea::login);
        routes.on("/api/userinfo", req -> req.store().profile(req.requireUser(), req.user()));
        routes.on("/api/appuser", CoreArea::userInfo);
        routes.on("/api/edition", CoreArea::edition);
        routes.on("/api/adConfig", req -> req.store().value("adConfig", JsonObject::new));
    }

    @Override
    public void seed(Store store) {
        JsonObject data = store.load("users.json");
        data.getAsJsonArray("users").forEach(u -> store.addUser(u.getAsJsonObject()));
        store.value("edition", () -> data.getAsJsonObject("edition"));
        store.value("adConfig", () -> data.getAsJsonObject("adConfig"));
    }

    private static String phone(Req req) {
        String phone = req.param("mobile", "").trim();
        if (!phone.matches("1\\d{10}")) throw ApiError.badRequest("手机号格式不正确");
        return phone;
    }

    /** Issues a code for the phone and "sends" it by printing it. */
    private static Object sendCode(Req req) {
        String phone = phone(req);
        String code = req.store().newSmsCode(phone);
        System.out.println("sms code for " + phone + ": " + code);
        return Reply.ok("验证码已发送", null);
    }

    /**
     * Checks and uses the code, finds or creates the phone's user and signs it in: a new appToken
     * and pcToken each time; the previous ones then answer LOGGED_IN_ELSEWHERE.
     */
    private static Object login(Req req) {
        Store store = req.store();
        String phone = phone(req);
        if (!store.useSmsCode(phone, req.param("code"))) throw ApiError.badRequest("验证码错误");
        User user = store.userByPhone(phone);
        if (user == null) {
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            data.addProperty("appNickname", "用户" + phone.substring(7));
            data.addProperty("avatar", store.baseUrl() + "/img/avatar0.png");
            data.addProperty("isMember", 0);
            data.addProperty("coin", 0);
            data.addProperty("experience", 0);
            data.addProperty("threadCount", 0);
            data.addProperty("topicCount", 0);
            data.addProperty("isLabel", 0);
            data.addProperty("isUserActivity", 0);
            user = store.addUser(data);
        }
        store.signIn(user);
        JsonObject me = store.profile(user, user);
        me.addProperty("appToken", user.appToken());
        me.addProperty("pcToken", user.pcToken());
        return Reply.ok("登录成功", me);
    }

    /** A user's profile; uid missing or 0 means the signed-in user. */
    private static Object userInfo(Req req) {
        int uid = req.intParam("uid", 0);
        User user = uid == 0 ? req.requireUser() : req.store().user(uid);
        if (user == null) throw ApiError.notFound("用户不存在");
        return req.store().profile(user, req.user());
    }

    /** The latest version, compared with the sent versionCode. */
    private static Object edition(Req req) {
        JsonObject latest = req.store().value("edition", JsonObject::new);
        int sent = req.intParam("versionCode", 0);
        int code = latest.get("versionCode").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", code);
        data.addProperty("versionName", latest.get("versionName").getAsString());
        data.addProperty("downloadUrl", req.baseUrl() + latest.get("downloadPath").getAsString());
        data.addProperty("content", latest.get("content").getAsString());
        data.addProperty("isUpdate", code > sent ? 1 : 0);
        data.addProperty("isForce", code > sent && sent < latest.get("minVersionCode").getAsInt() ? 1 : 0);
        return data;
    }
}
