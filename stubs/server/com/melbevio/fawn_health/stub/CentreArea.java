package com.melbevio.fawn_health.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The health centre: its categories, banners and mixed sections, a category's head (daily question,
 * rumour, article or banner) and its articles, answering a daily question, article recommendations
 * and the viewer's collections (threads and foods).
 */
public final class CentreArea implements Area {
    @Override
    public void register(Routes routes) {
        routes.on("/api/coreCategory", req -> req.store().list("centerCategories"));
        routes.on("/api/currencyCategory", "property", "1", req -> Paging.page(req.store().list("centerSections"), req));
        routes.on("/api/currencyCategory", "property", null, req -> Paging.page(select(req.store().list("banners"),
                b -> b.get("property").getAsString().equals(req.param("property"))), req));
        routes.on("/api/currencyCategory", "cId", null, CentreArea::head);
        routes.on("/api/chooseAnswer", CentreArea::choose);
        routes.on("/api/answerInfo", req -> question(req, req.require("answerId")));
        routes.on("/api/answerList", CentreArea::questions);
        routes.on("/api/corearticleList", CentreArea::articles);
        routes.on("/api/dataRecommend", CentreArea::recommend);
        routes.on("/api/appfavoriteInfo", CentreArea::collections);
    }

    private static List<JsonObject> select(List<JsonObject> all, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (keep.test(o)) out.add(o);
        return out;
    }

    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> o.get("createdAt").getAsString()).reversed();

    private static Map<Integer, Integer> answers(User user) {
        return user.state("answers", HashMap::new);
    }

    /** A daily question as the viewer sees it: isPlus and choose (1|2, 0 none) from the viewer's answers. */
    private static JsonObject question(Req req, String answerId) {
        JsonObject q = HomeArea.find(req.store(), "dailyQuestions", "answerId", answerId).deepCopy();
        Integer chosen = req.user() == null ? null : answers(req.user()).get(q.get("answerId").getAsInt());
        q.addProperty("isPlus", chosen != null);
        q.addProperty("choose", chosen == null ? 0 : chosen);
        q.addProperty("userCount", q.get("oneCount").getAsInt() + q.get("twoCount").getAsInt());
        return q;
    }

    /** The head of category cId, in a one-element array: its question fresh from dailyQuestions, its article as seen. */
    private static Object head(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject h : req.store().list("articleHeads")) {
            if (!h.get("cId").getAsString().equals(req.param("cId"))) continue;
            JsonObject c = h.deepCopy();
            JsonObject list = h.getAsJsonObject("list");
            String kind = h.get("listType").getAsString();
            if (kind.equals("dayAnswer") || kind.equals("rumor")) c.add("list", question(req, list.get("answerId").getAsString()));
            if (kind.equals("article")) c.add("list", HomeArea.seen(req, HomeArea.find(req.store(), "articles", "threadId", list.get("threadId").getAsString())));
            out.add(c);
        }
        return out;
    }

    /** choose 1|2 answers the question answerId once; its option count goes up. */
    private static Object choose(Req req) {
        User me = req.requireUser();
        JsonObject q = HomeArea.find(req.store(), "dailyQuestions", "answerId", req.require("answerId"));
        int choose = req.intParam("choose", 0);
        if (choose != 1 && choose != 2) throw ApiError.badRequest("参数错误 choose");
        if (answers(me).putIfAbsent(q.get("answerId").getAsInt(), choose) != null) throw ApiError.badRequest("已经参与过了");
        String field = choose == 1 ? "oneCount" : "twoCount";
        q.addProperty(field, q.get(field).getAsInt() + 1);
        return Reply.ok(choose == q.get("rightAnswer").getAsInt() ? "回答正确" : "回答错误", question(req, q.get("answerId").getAsString()));
    }

    /** The questions of category cId and type, newest first. */
    private static Object questions(Req req) {
        List<JsonObject> all = select(req.store().list("dailyQuestions"),
                q -> q.get("cId").getAsString().equals(req.param("cId")) && q.get("type").getAsString().equals(req.param("type")));
        all.sort(Comparator.comparing((JsonObject q) -> q.get("date").getAsString()).reversed());
        List<JsonObject> page = Paging.page(all, req);
        page.replaceAll(q -> question(req, q.get("answerId").getAsString()));
        return page;
    }

    /** The articles of sub-category categoryId, or of all sub-categories of a centre category; newest first. */
    private static Object articles(Req req) {
        String id = req.require("categoryId");
        List<String> ids = new ArrayList<>();
        ids.add(id);
        JsonObject cate = req.store().find("centerCategories", "id", id);
        if (cate != null) for (JsonElement sub : cate.getAsJsonArray("list")) ids.add(sub.getAsJsonObject().get("id").getAsString());
        List<JsonObject> all = select(req.store().list("articles"), a -> ids.contains(a.get("cateId").getAsString()));
        all.sort(NEWEST);
        List<JsonObject> page = Paging.page(all, req);
        page.replaceAll(a -> HomeArea.seen(req, a));
        return page;
    }

    /** The articles recommended beside threadId; without a list, up to 3 others of its sub-category. */
    private static Object recommend(Req req) {
        Store store = req.store();
        JsonObject article = HomeArea.find(store, "articles", "threadId", req.require("threadId"));
        JsonObject rec = store.find("articleRecommends", "threadId", article.get("threadId").getAsString());
        List<JsonObject> out = new ArrayList<>();
        if (rec != null) {
            for (JsonElement id : rec.getAsJsonArray("recommendIds")) out.add(HomeArea.find(store, "articles", "threadId", id.getAsString()));
        } else {
            for (JsonObject a : store.list("articles")) {
                if (out.size() < 3 && a != article && a.get("cateId").equals(article.get("cateId"))) out.add(a);
            }
        }
        out.replaceAll(a -> HomeArea.seen(req, a));
        return out;
    }





    private static final String[][] KINDS = {
        {"threads", "threadsId", "thread", "1"},
        {"articles", "threadId", "article", "2"},
        {"courses", "threadId", "course", "3"},
        {"mfkVideos", "threadId", "mfkVideo", "4"},
        {"qa", "threadId", "mfkAsk", "5"},
    };

    /**
     * The viewer's collections as CollectMixModel items, last collected first: type 0 every thread
     * kind, 1 trends, 2 articles, 3 courses, 4 videos, 5 Q&A, 6 foods.
     */
    private static Object collections(Req req) {
        User me = req.requireUser();
        Store store = req.store();
        String type = String.valueOf(req.intParam("type", 0));
        List<JsonObject> all = new ArrayList<>();
        List<String> ids = new ArrayList<>(type.equals("6") ? me.marks("collectsFood") : me.marks("collects"));
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject mix = new JsonObject();
            if (type.equals("6")) {
                JsonObject food = store.find("foods", "foodId", ids.get(i));
                if (food == null) continue;
                mix.addProperty("typeCat", "food");
                mix.add("food", food);
            }
            for (String[] kind : KINDS) {
                JsonObject o = type.equals("6") || !(type.equals("0") || type.equals(kind[3])) ? null : store.find(kind[0], kind[1], ids.get(i));
                if (o == null) continue;
                mix.addProperty("typeCat", kind[2]);
                JsonObject seen = o.has("postId") && o.has("uid") ? HomeArea.seen(req, o) : o.deepCopy();
                seen.addProperty("isCollection", true);
                mix.add(kind[2], seen);
            }
            if (mix.has("typeCat")) all.add(mix);
        }
        return Paging.page(all, req);
    }

}
