package com.melbevio.fawn_health.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Health tools: drinking (records, today's total, the plan by age group), steps (today's ranking,
 * my steps, likes, the new-user and daily rewards, history), coins, tasks, daily sign-in, the
 * health-coin shop, the health archive, body parts and foods. Data: SeedArea's lists and marks.
 */
public final class HealthArea implements Area {
    /** Coins of the new-user step reward. */
    static final int NOVICE_REWARD = 20;
    /** Days of steps in a row after which the daily step reward is doubled. */
    static final int DOUBLE_DAYS = 7;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Routes routes) {
        routes.on("/api/todayDrinkList", HealthArea::drinkRecords);
        routes.on("/api/todayDrinkInfo", req -> today(req.store(), req.requireUser()));
        routes.on("/api/crowdList", req -> req.store().list("crowds"));
        routes.on("/api/todayDrinkAdd", HealthArea::addDrink);
        routes.on("/api/todayPlan", HealthArea::setPlan);
        routes.on("/api/walkRanking", req -> Paging.page(ranking(req.store(), req.user()), req));
        routes.on("/api/userWalk", HealthArea::mySteps);
        routes.on("/api/likeWalk", HealthArea::likeSteps);
        routes.on("/api/noviceWalkReceive", HealthArea::noviceReward);
        routes.on("/api/walkReceive", HealthArea::dayReward);
        routes.on("/api/userWalkList", HealthArea::stepHistory);
        routes.on("/api/coinlist", HealthArea::coinList);
        routes.on("/api/mytask", HealthArea::tasks);
        routes.on("/api/appSign", "type", "wicr", req -> signState(req.requireUser()));
        routes.on("/api/appSign", "type", "sign", HealthArea::sign);
        routes.on("/api/courseCategory", "type", "1", HealthArea::coinShop);
        routes.on("/api/appDisease", req -> req.store().list("baseDisease"));
        routes.on("/api/appArchive", "type", "add", HealthArea::saveArchive);
        routes.on("/api/appArchive", "type", "update", HealthArea::saveArchive);
        routes.on("/api/appArchive", "type", "list", req -> mine(req.store().list("archives"), req.requireUser()));
        routes.on("/api/partIllnessList", req -> req.store().list("bodyParts"));
        routes.on("/api/foodCategory", req -> Paging.page(req.store().list("foodCategories"), req));
        routes.on("/api/foodList", HealthArea::foods);
        routes.on("/api/foodInfo", HealthArea::food);
        routes.on("/api/foodUser", HealthArea::collectFood);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String yesterday() {
        return LocalDate.now().minusDays(1).toString();
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** The elements of list that belong to user. */
    private static List<JsonObject> mine(List<JsonObject> list, User user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (num(o, "uid") == user.uid) out.add(o);
        return out;
    }

    private static JsonObject find(Store store, String list, String idField, int id, String what) {
        JsonObject o = store.find(list, idField, String.valueOf(id));
        if (o == null) throw ApiError.notFound(what + "不存在");
        return o;
    }

    /** Adds coins to the user and writes them in the coin records. */
    static void addCoins(Store store, User user, String title, int coin, boolean toUser) {
        if (toUser) user.add("coin", coin);
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextId("coinRecords"));
        record.addProperty("uid", user.uid);
        record.addProperty("title", title);
        record.addProperty("coin", coin);
        record.addProperty("createdAt", LocalDateTime.now().format(STAMP));
        record.addProperty("type", coin >= 0 ? 1 : 2);
        store.list("coinRecords").add(record);
    }

    // ---- drinking

    /** The user's drinks of the day "time" (yyyy-MM-dd, today when missing), latest first. */
    private static Object drinkRecords(Req req) {
        User user = req.requireUser();
        String date = req.param("time", "").isEmpty() ? today() : req.param("time");
        List<JsonObject> day = new ArrayList<>();
        for (JsonObject r : mine(req.store().list("drinkRecords"), user)) if (date.equals(str(r, "date"))) day.add(r);
        day.sort(Comparator.comparing((JsonObject r) -> str(r, "createdAt")).reversed());
        return Paging.page(day, req);
    }

    /** The plan {crowdId, ml}; without one, the age group of adults. */
    private static JsonObject plan(Store store, User user) {
        return user.state("drinkPlan", () -> {
            JsonObject plan = new JsonObject();
            for (JsonObject c : store.list("crowds")) {
                if (num(c, "minAge") <= 30 && 30 <= num(c, "maxAge")) {
                    plan.addProperty("crowdId", num(c, "id"));
                    plan.addProperty("ml", num(c, "ml"));
                }
            }
            return plan;
        });
    }

    /** Today's drinking: {ml (drunk), count, planMl, crowdId}. */
    private static JsonObject today(Store store, User user) {
        int ml = 0;
        int count = 0;
        for (JsonObject r : mine(store.list("drinkRecords"), user)) {
            if (today().equals(str(r, "date"))) {
                ml += num(r, "ml");
                count++;
            }
        }
        JsonObject plan = plan(store, user);
        JsonObject o = new JsonObject();
        o.addProperty("ml", ml);
        o.addProperty("count", count);
        o.addProperty("planMl", num(plan, "ml"));
        o.addProperty("crowdId", num(plan, "crowdId"));
        return o;
    }

    /** Records a drink of one of the age groups' cups, now; answers today's drinking. */
    private static Object addDrink(Req req) {
        User user = req.requireUser();
        Store store = req.store();
        int cupId = req.intParam("crowdDrinkId", 0);
        JsonObject cup = null;
        for (JsonObject c : store.list("crowds")) {
            for (JsonElement d : c.getAsJsonArray("drinks")) if (num(d.getAsJsonObject(), "id") == cupId) cup = d.getAsJsonObject();
        }
        if (cup == null) throw ApiError.notFound("杯型不存在");
        int ml = req.intParam("ml", num(cup, "ml"));
        if (ml <= 0) throw ApiError.badRequest("饮水量不正确");
        LocalDateTime now = LocalDateTime.now();
        JsonObject r = new JsonObject();
        r.addProperty("id", store.nextId("drinkRecords"));
        r.addProperty("uid", user.uid);
        r.addProperty("crowdDrinkId", cupId);
        r.addProperty("drinkName", str(cup, "name"));
        r.addProperty("ml", ml);
        r.addProperty("date", now.toLocalDate().toString());
        r.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        r.addProperty("createdAt", now.format(STAMP));
        store.list("drinkRecords").add(r);
        return Reply.ok("已记录" + ml + "ml", today(store, user));
    }

    /** Sets the daily target; an age group with that amount becomes the plan's group. */
    private static Object setPlan(Req req) {
        User user = req.requireUser();
        int ml = req.intParam("ml", 0);
        if (ml <= 0) throw ApiError.badRequest("饮水目标不正确");
        JsonObject plan = plan(req.store(), user);
        plan.addProperty("ml", ml);
        for (JsonObject c : req.store().list("crowds")) if (num(c, "ml") == ml) plan.addProperty("crowdId", num(c, "id"));
        return Reply.ok("设置成功", today(req.store(), user));
    }

    // ---- steps

    /** Today's steps of everyone, most first, as UserStepModel rows seen by viewer (may be null). */
    private static List<JsonObject> ranking(Store store, User viewer) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject s : store.list("steps")) if (today().equals(str(s, "date"))) days.add(s);
        days.sort(Comparator.comparingInt((JsonObject s) -> num(s, "walkCount")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : days) {
            User u = store.user(num(s, "uid"));
            JsonObject row = new JsonObject();
            row.addProperty("uid", u.uid);
            row.addProperty("walkId", num(s, "id"));
            row.addProperty("appNickname", u.getString("appNickname"));
            row.addProperty("avatarUrl", u.getString("avatar"));
            row.addProperty("ranking", rows.size() + 1);
            row.addProperty("walkCount", num(s, "walkCount"));
            row.addProperty("likeCount", num(s, "likeCount"));
            row.addProperty("isLiked", viewer != null && viewer.marks("likesWalk").contains(String.valueOf(num(s, "id"))));
            row.addProperty("updatedAt", str(s, "updatedAt"));
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject stepsOf(Store store, User user, String date) {
        for (JsonObject s : mine(store.list("steps"), user)) if (date.equals(str(s, "date"))) return s;
        return null;
    }

    /** Days with steps in a row, ending today or yesterday. */
    private static int streak(Store store, User user) {
        LocalDate day = LocalDate.now();
        if (stepsOf(store, user, day.toString()) == null) day = day.minusDays(1);
        int n = 0;
        while (stepsOf(store, user, day.minusDays(n).toString()) != null) n++;
        return n;
    }

    /** The daily reward (for yesterday's steps): 5, 10 or 20 coins from 3000, 6000, 10000 steps; doubled after a streak. */
    private static int dayReward(Store store, User user) {
        JsonObject y = stepsOf(store, user, yesterday());
        int steps = y == null ? 0 : num(y, "walkCount");
        int coin = steps >= 10000 ? 20 : steps >= 6000 ? 10 : steps >= 3000 ? 5 : 0;
        return streak(store, user) >= DOUBLE_DAYS ? coin * 2 : coin;
    }

    /**
     * My steps as UserStepModel: today's rank and steps, yesterday's steps, the reward to take (coin),
     * isDayReceive (taken today), newUser (the new-user reward is not taken yet: the screen offers it;
     * else it shows the doubling reminder), isDouble and, in distanceCount, the days still needed for doubling.
     */
    private static Object mySteps(Req req) {
        User user = req.requireUser();
        Store store = req.store();
        JsonObject row = null;
        for (JsonObject r : ranking(store, user)) if (num(r, "uid") == user.uid) row = r;
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", user.uid);
            row.addProperty("appNickname", user.getString("appNickname"));
            row.addProperty("avatarUrl", user.getString("avatar"));
        }
        JsonObject y = stepsOf(store, user, yesterday());
        int streak = streak(store, user);
        Set<String> rewards = user.marks("stepRewards");
        row.addProperty("isLiked", false);
        row.addProperty("yesterWalkCount", y == null ? 0 : num(y, "walkCount"));
        row.addProperty("coin", dayReward(store, user));
        row.addProperty("isDayReceive", rewards.contains(today()));
        row.addProperty("newUser", !rewards.contains("novice"));
        row.addProperty("isDouble", streak >= DOUBLE_DAYS ? 1 : 0);
        row.addProperty("distanceCount", Math.max(0, DOUBLE_DAYS - streak));
        return row;
    }

    /** isLiked 1 likes a day's steps of someone else, 2 takes the like back. */
    private static Object likeSteps(Req req) {
        User user = req.requireUser();
        JsonObject steps = find(req.store(), "steps", "id", req.intParam("walkId", 0), "步数记录");
        if (num(steps, "uid") == user.uid) throw ApiError.badRequest("不可以给自己点赞哦");
        boolean like = req.intParam("isLiked", 1) == 1;
        Set<String> likes = user.marks("likesWalk");
        String id = String.valueOf(num(steps, "id"));
        if (like ? !likes.add(id) : !likes.remove(id)) throw ApiError.badRequest(like ? "今天已经点过赞了" : "还没有点赞");
        steps.addProperty("likeCount", num(steps, "likeCount") + (like ? 1 : -1));
        JsonObject o = new JsonObject();
        o.addProperty("likeCount", num(steps, "likeCount"));
        o.addProperty("isLiked", like);
        return o;
    }

    private static Object noviceReward(Req req) {
        User user = req.requireUser();
        if (!user.marks("stepRewards").add("novice")) throw ApiError.badRequest("新人奖励已经领取过了");
        addCoins(req.store(), user, "领取新人步数奖励", NOVICE_REWARD, true);
        return Reply.ok("领取成功，获得" + NOVICE_REWARD + "健康币", null);
    }

    /** Once a day: the coins for yesterday's steps. */
    private static Object dayReward(Req req) {
        User user = req.requireUser();
        Store store = req.store();
        if (user.marks("stepRewards").contains(today())) throw ApiError.badRequest("今日奖励已经领取过了");
        int coin = dayReward(store, user);
        if (coin == 0) throw ApiError.badRequest("暂无可领奖励");
        user.marks("stepRewards").add(today());
        addCoins(store, user, "领取每日步数奖励", coin, true);
        return Reply.ok("领取成功，获得" + coin + "健康币", null);
    }

    /** My steps day by day, newest first; walkId is the day's id. */
    private static Object stepHistory(Req req) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject s : mine(req.store().list("steps"), req.requireUser())) {
            JsonObject d = s.deepCopy();
            d.addProperty("walkId", num(s, "id"));
            days.add(d);
        }
        days.sort(Comparator.comparing((JsonObject s) -> str(s, "date")).reversed());
        return Paging.page(days, req);
    }

    /** My coin records, newest first; type 1 only coins in, 2 only coins out, else all. */
    private static Object coinList(Req req) {
        int type = req.intParam("type", 0);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject r : mine(req.store().list("coinRecords"), req.requireUser())) {
            if (type != 1 && type != 2 || num(r, "type") == type) records.add(r);
        }
        records.sort(Comparator.comparing((JsonObject r) -> str(r, "createdAt")).reversed());
        return Paging.page(records, req);
    }

    // ---- tasks and sign-in

    /** {noviceTask, dayTask}: status 1 where done (novice once, daily today). */
    private static Object tasks(Req req) {
        User user = req.requireUser();
        JsonArray novice = new JsonArray();
        JsonArray day = new JsonArray();
        for (JsonObject t : req.store().list("tasks")) {
            JsonObject task = t.deepCopy();
            boolean isDay = "day".equals(str(t, "type"));
            String mark = num(t, "id") + (isDay ? "@" + today() : "");
            task.addProperty("status", user.marks("tasksDone").contains(mark) ? 1 : 0);
            (isDay ? day : novice).add(task);
        }
        JsonObject o = new JsonObject();
        o.add("noviceTask", novice);
        o.add("dayTask", day);
        return o;
    }

    private static JsonObject signOf(User user) {
        return user.state("sign", () -> {
            JsonObject s = new JsonObject();
            s.addProperty("signCount", 0);
            s.addProperty("signDate", "");
            return s;
        });
    }

    /** {signCount: days in a row (0 once a day is missed), status: 1 signed today}. */
    private static JsonObject signState(User user) {
        JsonObject sign = signOf(user);
        String last = str(sign, "signDate");
        JsonObject o = new JsonObject();
        o.addProperty("signCount", today().equals(last) || yesterday().equals(last) ? num(sign, "signCount") : 0);
        o.addProperty("status", today().equals(last) ? 1 : 0);
        return o;
    }

    /**
     * Signs in once a day (a second time is refused: BAD_REQUEST "今天已经签到过了"); earns the
     * coins of the streak's day (signRule, day 1..7 and again) and the sign task's experience.
     */
    private static Object sign(Req req) {
        User user = req.requireUser();
        Store store = req.store();
        JsonObject state = signState(user);
        if (num(state, "status") == 1) throw ApiError.badRequest("今天已经签到过了");
        int count = num(state, "signCount") + 1;
        JsonObject sign = signOf(user);
        sign.addProperty("signCount", count);
        sign.addProperty("signDate", today());
        JsonArray rule = store.value("signRule", JsonArray::new);
        int coin = rule.get((count - 1) % rule.size()).getAsInt();
        int experience = 0;
        for (JsonObject t : store.list("tasks")) {
            if ("day".equals(str(t, "type")) && "sign".equals(str(t, "action"))) {
                experience = num(t, "experience");
                user.marks("tasksDone").add(num(t, "id") + "@" + today());
            }
        }
        addCoins(store, user, "每日签到", coin, false);
        return Reply.withTasks(signState(user), user, coin, experience);
    }

    /** The health-coin shop: the type-1 course categories, each with one page of its courses. */
    private static Object coinShop(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : req.store().list("courseCategories")) {
            if (num(c, "type") != 1) continue;
            JsonObject cate = c.deepCopy();
            List<JsonElement> courses = new ArrayList<>();
            c.getAsJsonArray("courseArr").forEach(courses::add);
            JsonArray page = new JsonArray();
            Paging.page(courses, req).forEach(page::add);
            cate.add("courseArr", page);
            out.add(cate);
        }
        return out;
    }

    // ---- archive

    private static final String[] ARCHIVE_FIELDS = {"amlUsername", "rel", "sex", "datebirth", "phone", "height",
        "weight", "marriage", "diseaseIds", "allergyIds", "familyIds"};

    /**
     * type add: a new archive of the user; type update: the user's archive archiveId. Name and birth date are needed.
     * Saving completes the novice task 创建健康档案 (action "archive") once.
     */
    private static Object saveArchive(Req req) {
        User user = req.requireUser();
        Store store = req.store();
        req.require("amlUsername");
        req.require("datebirth");
        JsonObject archive;
        if ("update".equals(req.param("type"))) {
            archive = find(store, "archives", "archiveId", req.intParam("archiveId", 0), "档案");
            if (num(archive, "uid") != user.uid) throw ApiError.notFound("档案不存在");
        } else {
            archive = new JsonObject();
            archive.addProperty("archiveId", store.nextId("archives"));
            archive.addProperty("uid", user.uid);
            store.list("archives").add(archive);
        }
        for (String f : ARCHIVE_FIELDS) {
            String v = req.param(f, "");
            if (f.equals("height") || f.equals("weight")) archive.addProperty(f, v.isEmpty() ? 0f : Float.parseFloat(v));
            else if (f.equals("rel") || f.equals("sex") || f.equals("marriage")) archive.addProperty(f, req.intParam(f, f.equals("marriage") ? -1 : 0));
            else archive.addProperty(f, v);
        }
        return TrendDetailArea.earn(store, user, "archive", "保存成功", archive);
    }

    // ---- foods

    /** The foods of category foodCid (0: all), as FoodWithAdModel rows. */
    private static Object foods(Req req) {
        int cid = req.intParam("foodCid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : req.store().list("foods")) {
            if (cid != 0 && num(f, "foodCid") != cid) continue;
            JsonObject row = new JsonObject();
            row.addProperty("typeCat", "food");
            row.add("data", f);
            rows.add(row);
        }
        return Paging.page(rows, req);
    }

    /** A food with isCollection (1 when the viewer collected it). */
    private static Object food(Req req) {
        JsonObject food = find(req.store(), "foods", "foodId", req.intParam("foodId", 0), "食物").deepCopy();
        User user = req.user();
        food.addProperty("isCollection", user != null && user.marks("collectsFood").contains(str(food, "foodId")) ? 1 : 0);
        return food;
    }

    /** isFavorite 1 collects a food, 2 takes it back. */
    private static Object collectFood(Req req) {
        User user = req.requireUser();
        String id = str(find(req.store(), "foods", "foodId", req.intParam("foodId", 0), "食物"), "foodId");
        boolean collect = req.intParam("isFavorite", 1) == 1;
        if (collect) user.marks("collectsFood").add(id);
        else user.marks("collectsFood").remove(id);
        JsonObject o = new JsonObject();
        o.addProperty("isCollection", collect ? 1 : 0);
        return Reply.ok(collect ? "收藏成功" : "已取消收藏", o);
    }
}
