package com.melbevio.fawn_health.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search: the hot keywords, and topics, trends, articles and users whose text holds the keyword
 * (case-insensitive), a page at a time; an empty keyword finds nothing.
 */
public final class SearchArea implements Area {
    @Override
    public void register(Routes routes) {
        routes.on("/api/appKeyword", SearchArea::keywords);
        routes.on("/api/appsearchTopic", req -> {
            User me = req.user();
            List<JsonObject> page = Paging.page(matching(req, "topics", "topicContent", "des"), req);
            page.replaceAll(t -> {
                JsonObject c = t.deepCopy();
                c.addProperty("isTopic", me != null && me.marks("topics").contains(t.get("topicId").getAsString()));
                return c;
            });
            return page;
        });
        routes.on("/api/appsearchThread", req -> seenPage(req, matching(req, "threads", "content")));
        routes.on("/api/appSearchArticle", req -> seenPage(req, matching(req, "articles", "title", "summaryText")));
        routes.on("/api/appsearchUser", SearchArea::users);
    }

    /** The keywords of "type" (getHotKeywords sends none: 1, the search hot words). */
    private static Object keywords(Req req) {
        int type = req.intParam("type", 1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : req.store().list("keywords")) if (k.get("type").getAsInt() == type) out.add(k);
        return out;
    }

    private static Object users(Req req) {
        String kw = keyword(req);
        List<User> all = new ArrayList<>();
        for (User u : req.store().users()) if (!kw.isEmpty() && holds(u.getString("appNickname"), kw)) all.add(u);
        List<JsonObject> out = new ArrayList<>();
        for (User u : Paging.page(all, req)) out.add(req.store().profile(u, req.user()));
        return out;
    }

    private static List<JsonObject> seenPage(Req req, List<JsonObject> all) {
        List<JsonObject> page = Paging.page(all, req);
        page.replaceAll(o -> HomeArea.seen(req, o));
        return page;
    }

    /** The items of list whose fields hold the keyword. */
    private static List<JsonObject> matching(Req req, String list, String... fields) {
        String kw = keyword(req);
        List<JsonObject> out = new ArrayList<>();
        if (kw.isEmpty()) return out;
        for (JsonObject o : req.store().list(list)) {
            for (String f : fields) {
                JsonElement e = o.get(f);
                if (e != null && !e.isJsonNull() && holds(e.getAsString(), kw)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    private static String keyword(Req req) {
        return req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
    }

    private static boolean holds(String text, String lowerKeyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerKeyword);
    }
}
