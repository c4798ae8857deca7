package com.melbevio.fawn_health.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Courses, course groups, watching records, VIP goods, coupons and orders. A user's bought courses
 * are the marks "boughtCourses" (type 6 orders) and "coinCourses" (type 7), taken from the paid seed
 * orders and kept when an order is deleted. New orders stay unpaid: the payment endpoints answer
 * unpaid, so a membership order (type 1) never makes a member.
 */
public final class CourseArea implements Area {
    @Override
    public void register(Routes routes) {
        routes.on("/api/courseInfo", req -> view(req.user(), course(req.store(), req.require("threadId"))));
        routes.on("/api/userVideo", CourseArea::addRecord);
        routes.on("/api/myCourse", CourseArea::myCourses);
        routes.on("/api/courseList", CourseArea::group);
        routes.on("/api/goodslist", req -> req.store().list("vipGoods"));
        routes.on("/api/couponlist", CourseArea::coupons);
        routes.on("/api/apporders", CourseArea::addOrder);
        routes.on("/api/appordersList", CourseArea::orders);
        routes.on("/api/appordersInfo", req -> order(req));
        routes.on("/api/delorders", req -> {
            req.store().list("orders").remove(order(req));
            return null;
        });
        routes.on("/api/apppayorder", CourseArea::pay);
        routes.on("/api/alipayAppPay", CourseArea::pay);
    }

    @Override
    public void seed(Store store) {
        for (JsonObject o : store.list("orders")) {
            int status = o.get("status").getAsInt();
            if (status == 1 || status == 2) {
                store.user(o.get("uid").getAsInt()).marks(o.get("type").getAsInt() == 7 ? "coinCourses" : "boughtCourses")
                        .add(o.get("goodsId").getAsString());
            }
        }
    }

    private static JsonObject course(Store store, String threadId) {
        JsonObject course = store.find("courses", "threadId", threadId);
        if (course == null) throw ApiError.notFound("课程不存在");
        return course;
    }

    private static boolean owns(User user, String threadId) {
        return user != null && (user.marks("boughtCourses").contains(threadId) || user.marks("coinCourses").contains(threadId));
    }

    /** The course as viewer sees it: bought (isBusiness), member, collected. */
    private static JsonObject view(User viewer, JsonObject course) {
        JsonObject o = course.deepCopy();
        String id = course.get("threadId").getAsString();
        o.addProperty("isBusiness", owns(viewer, id) ? 1 : 0);
        o.addProperty("isMember", viewer == null ? 0 : viewer.getInt("isMember"));
        o.addProperty("isCollection", viewer != null && viewer.marks("collects").contains(id));
        return o;
    }

    /** Records a watched video: its course moves to the newest end of recentCourses. */
    private static Object addRecord(Req req) {
        User user = req.requireUser();
        JsonObject course = course(req.store(), req.require("threadId"));
        String videoId = req.require("videoId");
        boolean found = false;
        for (JsonElement v : course.getAsJsonArray("videoArr")) found |= v.getAsJsonObject().get("id").getAsString().equals(videoId);
        if (!found) throw ApiError.notFound("视频不存在");
        Set<String> recent = user.marks("recentCourses");
        recent.remove(course.get("threadId").getAsString());
        recent.add(course.get("threadId").getAsString());
        return null;
    }

    /** type 1 recently watched (newest first), 2 exchanged with coins, 3 bought. */
    private static Object myCourses(Req req) {
        User user = req.requireUser();
        int type = req.intParam("type", 1);
        List<String> ids = new ArrayList<>(user.marks(type == 1 ? "recentCourses" : type == 2 ? "coinCourses" : "boughtCourses"));
        if (type == 1) Collections.reverse(ids);
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) list.add(view(user, course(req.store(), id)));
        return Paging.page(list, req);
    }

    /** The courses of the course group courseGroupId: a centre section's courseIds. */
    private static Object group(Req req) {
        JsonObject section = req.store().find("centerSections", "id", req.require("courseGroupId"));
        if (section == null || !section.has("courseIds")) throw ApiError.notFound("课程分组不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : section.getAsJsonArray("courseIds")) list.add(view(req.user(), course(req.store(), id.getAsString())));
        return Paging.page(list, req);
    }

    /**
     * A user's coupons of kind couponType (0 money, 1 health coin) in state type (0 unused, 1 used,
     * 2 expired); with threadId, the unused ones that course can take. "listCount" is their number.
     */
    private static Object coupons(Req req) {
        User user = req.requireUser();
        int state = req.intParam("type", 0);
        int kind = req.intParam("couponType", 0);
        JsonObject course = req.has("threadId") ? course(req.store(), req.param("threadId")) : null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : req.store().list("coupons")) {
            if (c.get("uid").getAsInt() != user.uid || c.get("couponType").getAsInt() != kind || c.get("state").getAsInt() != state) continue;
            if (course == null || fits(c, course)) list.add(c);
        }
        list.sort(Comparator.comparing((JsonObject c) -> c.get("createdAt").getAsString()).reversed());
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("message", "操作成功");
        body.add("data", Store.GSON.toJsonTree(Paging.page(list, req)));
        body.addProperty("listCount", list.size());
        return Reply.raw(body);
    }

    /** A coupon for any course (threadId 0) or this one, whose minimum the price reaches. */
    private static boolean fits(JsonObject coupon, JsonObject course) {
        int for_ = coupon.get("threadId").getAsInt();
        return (for_ == 0 || for_ == course.get("threadId").getAsInt())
                && new BigDecimal(coupon.get("minAmount").getAsString()).compareTo(new BigDecimal(course.get("price").getAsString())) <= 0;
    }

    /**
     * Type 6: the price less the coupon and the coins (100 a yuan, whole yuan only); type 7: the
     * course's coinPrice in health coins (coinCouponSum), nothing to pay; type 1: the VIP good
     * goodsId at its price. The sent orderPrice must be that amount. The coupon turns used; the
     * order is unpaid.
     */
    private static Object addOrder(Req req) {
        Store store = req.store();
        User user = req.requireUser();
        int type = req.intParam("type", 0);
        if (type == 1) {
            JsonObject goods = store.find("vipGoods", "id", req.require("goodsId"));
            if (goods == null) throw ApiError.notFound("会员商品不存在");
            JsonObject order = newOrder(req, user, 1, new BigDecimal(goods.get("price").getAsString()));
            order.add("goodsId", goods.get("id"));
            order.add("courseName", goods.get("name"));
            order.add("coursePrice", goods.get("price"));
            return order;
        }
        if (type != 6 && type != 7) throw ApiError.badRequest("订单类型错误");
        JsonObject course = course(store, req.require("goodsId"));
        if (owns(user, course.get("threadId").getAsString())) throw ApiError.badRequest("已购买该课程");
        BigDecimal amount = new BigDecimal(course.get("price").getAsString());
        int coin = 0;
        JsonObject coupon = null;
        if (type == 6) {
            int couponId = req.intParam("couponId", 0);
            if (couponId != 0) {
                coupon = store.find("coupons", "id", String.valueOf(couponId));
                if (coupon == null || coupon.get("uid").getAsInt() != user.uid || coupon.get("state").getAsInt() != 0
                        || coupon.get("couponType").getAsInt() != 0 || !fits(coupon, course)) throw ApiError.badRequest("优惠券不可用");
                amount = amount.subtract(new BigDecimal(coupon.get("usedAmount").getAsString()));
            }
            coin = req.intParam("coin", 0);
            amount = amount.subtract(BigDecimal.valueOf(coin / 100));
        } else {
            coin = course.get("coinPrice").getAsInt();
            if (coin <= 0) throw ApiError.badRequest("该课程不能兑换");
            if (req.intParam("coinCouponSum", 0) != coin) throw ApiError.badRequest("兑换所需健康币有误");
            amount = BigDecimal.ZERO;
        }
        if (coin < 0 || coin > user.getInt("coin")) throw ApiError.badRequest("健康币不足");
        if (amount.signum() < 0) throw ApiError.badRequest("优惠超过课程价格");
        JsonObject order = newOrder(req, user, type, amount);
        if (coupon != null) coupon.addProperty("state", 1);
        order.add("goodsId", course.get("threadId"));
        order.add("courseName", course.get("title"));
        for (String f : new String[] {"coverUrl", "doctorName", "position", "hospital", "coinPrice"}) order.add(f, course.get(f));
        order.add("coursePrice", course.get("price"));
        order.addProperty("coin", coin);
        order.addProperty("couponId", coupon == null ? 0 : coupon.get("id").getAsInt());
        order.addProperty("coinCouponSum", type == 7 ? coin : 0);
        // Nothing left to pay in money: the coins settle it at once (paid, not yet rated). Money waits for payment,
        // which the pay endpoints never complete.
        if (amount.signum() == 0) {
            user.add("coin", -coin);
            user.marks(type == 7 ? "coinCourses" : "boughtCourses").add(course.get("threadId").getAsString());
            order.addProperty("status", 1);
        }
        return order;
    }

    /** A new unpaid order of the user for amount, which the sent orderPrice must equal; kept in "orders". */
    private static JsonObject newOrder(Req req, User user, int type, BigDecimal amount) {
        BigDecimal sent;
        try {
            sent = new BigDecimal(req.require("orderPrice"));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("订单金额有误");
        }
        if (sent.compareTo(amount) != 0) throw ApiError.badRequest("订单金额有误");
        JsonObject order = new JsonObject();
        order.addProperty("orderSn", String.valueOf(req.store().nextId("orders")));
        order.addProperty("uid", user.uid);
        order.addProperty("type", type);
        String money = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        order.addProperty("orderPrice", money);
        order.addProperty("amount", money);
        order.addProperty("status", 0);
        order.addProperty("createdAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        req.store().list("orders").add(order);
        return order;
    }

    /** type 4 all, else the orders in that status; newest first. */
    private static Object orders(Req req) {
        User user = req.requireUser();
        int type = req.intParam("type", 4);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : req.store().list("orders")) {
            if (o.get("uid").getAsInt() == user.uid && (type == 4 || o.get("status").getAsInt() == type)) list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("createdAt").getAsString()).reversed());
        return Paging.page(list, req);
    }

    /** The signed-in user's order named by orderSn. */
    private static JsonObject order(Req req) {
        User user = req.requireUser();
        JsonObject order = req.store().find("orders", "orderSn", req.require("orderSn"));
        if (order == null || order.get("uid").getAsInt() != user.uid) throw ApiError.notFound("订单不存在");
        return order;
    }

    /** Stands in for the payment service, which can't be had: an unpaid order stays unpaid. */
    private static Object pay(Req req) {
        JsonObject order = order(req);
        if (order.get("status").getAsInt() != 0) throw ApiError.badRequest("订单无需支付");
        JsonObject data = new JsonObject();
        data.add("orderSn", order.get("orderSn"));
        data.add("status", order.get("status"));
        return Reply.ok("支付未完成", data);
    }
}
