package com.melbevio.fawn_health.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The seed data of every kind of content, loaded from stubdata/*.json into named Store lists and into
 * the users' marks and state. It serves no endpoint; the feature areas read and change what it loads.
 * Listed after CoreArea, so that the users exist when their relations are applied.
 *
 * <p>Store lists (element shape = the app's model under its property names, plus the fields marked
 * "+"; ids as the model types them; per-viewer fields such as isLiked, isCollection, isTopic,
 * followState, isBusiness, isPlus, isChecked are stored at their neutral value for the endpoints to set):
 * <pre>
 * list               file          element (model)                                   id field
 * threads            threads       TrendModel (+topic holds full TopicModels)        threadsId "1".. (postId "1001"..)
 * comments           comments      CommentModel +threadId (trend) +replyId (parent   postId 2001..
 *                                  postId, 0 = top level); authorArr/commentArr []
 * topics             topics        TopicModel +isHot (1 = hot, getTopicListByType 3)  topicId
 *                                  +uid (creator) +createdAt
 * topicCategories    topics        {id, name, topicIds: [topicId]} (TopicCateModel)   id
 * articles           articles      ArticleModel +postId (its like target) +cateId     threadId "101".. (postId "3101"..)
 *                                  (centre sub-category) +likeCount; html = /h5/article/{id}
 * articleComments    articles      CommentModel +threadId (article) +replyId          postId 4001..
 * articleRecommends  articles      {threadId, recommendIds: [threadId]} (dataRecommend)
 * courses            courses       CourseModel +doctorUid +viewCount +postCount;      threadId 201..
 *                                  videoArr = VideoModel +id +url (threadId = the course's)
 * courseComments     courses       CommentModel +threadId (course) +replyId           postId 6001..
 * courseCategories   courses       {id, name, type (1 = health-coin shop), icon,      id
 *                                  courseArr: [CourseModel]}
 * vipGoods           courses       {id, name, price, originalPrice, days, des}         id
 * coupons            courses       CouponModel +id +uid (owner) +name +couponType      id
 *                                  (0 money, 1 health-coin) +state (0 unused, 1 used, 2 expired)
 *                                  +minAmount +endTime +threadId (course, 0 any) +createdAt
 * orders             courses       OrderModel +uid +status (0 unpaid, 1 paid not       orderSn "100001"..
 *                                  rated, 2 complete, 3 cancelled) +createdAt; type 6 course / 7 coins /
 *                                  1 membership (goodsId = a vipGoods id)
 * doctors            doctors       DoctorModel +departmentId +departmentName +des      uid 101..
 * departments        doctors       {id, name, des, icon, isHot}                        id
 * diseases           doctors       {id, name, departmentId, departmentName, des,       id (= illnessId)
 *                                  symptom, isHot}
 * qa                 doctors       QAModel +uid (asker); ask = DoctorAnswer with full  threadId 301.. (answers postId 5001..)
 *                                  DoctorModel
 * mfkVideos          doctors       MFKVideoModel +columnId; videoArr [{fileCover,      threadId 401.. (postId 5101..)
 *                                  videoTime, url}]
 * mfkColumns         doctors       MfkVideoColumnModel +id +name +type ("mfkVideo")    id
 * mfkCategories      doctors       {id, cId (centre category 3 or 7), name, listType,  id
 *                                  columnIds, departmentIds}: the filters of those two screens
 * centerCategories   centre        CateModel +icon; list = sub-categories (CateModel,  id (in list order 1,2,4,3,5,6,8,7:
 *                                  list []) = the "headList" and the articles' cateId   position 3 is id 3, position 7 id 7)
 * banners            centre        SquareHotModel +property (14 video home, 16 centre) id
 *                                  +targetId (type: 1 article, 2 course, 3 topic, 4 mfkVideo)
 * centerSections     centre        CenterMixCategoryModel +property (1); list = full    id
 *                                  objects of listType course/article/video/mfkVideo/mfkAsk;
 *                                  +courseIds: a course group's courses (course, video)
 * articleHeads       centre        {id, cId, listType, list}: list is ONE object:      id (one per cId)
 *                                  HealthQuestionModel (dayAnswer, rumor), ArticleModel
 *                                  (article) or {icon, type 12 food tool / 14 water tool, name} (banner)
 * dailyQuestions     centre        HealthQuestionModel (type 1 dayAnswer, 2 rumor)     answerId
 *                                  +cId +optionOne +optionTwo +rightAnswer (1|2) +analysis
 *                                  +oneCount +twoCount (userCount = their sum) +date
 * keywords           centre        {id, keyword, type (1 = search hot words; 8)}       id
 * recommend          centre        RecommendMixModel +typeCat ("article")              (article.threadId)
 * circles            centre        CircleModel (threadId = article.threadId)           threadId
 * foods              health        FoodModel +foodCid +des +nutrition {protein, fat,   foodId
 *                                  carbohydrate, fiber} (per 100 g; weight 100)
 * foodCategories     health        {id, name, icon}                                    id
 * bodyParts          health        BodyPartModel +partName +icon +isHot; illness rows:  partId
 *                                  {typeName, type "tab", departmentId} then
 *                                  {illnessId, typeName, illnessName, type "item"}
 * baseDisease        health        TypeModel +name: 3 groups, their typeson the options id (options 100.., 200.., 300..)
 *                                  (0 disease history, "无" first; 1 allergies; 2 family history)
 * archives           health        ArchiveModel +uid                                   archiveId
 * crowds             health        {id, name, minAge, maxAge, ml (per day), drinks:    id (drinks: id = crowdDrinkId)
 *                                  [{id, name, ml, icon}]}
 * drinkRecords       health        DrinkRecordModel: {id, uid, crowdDrinkId, drinkName, id
 *                                  ml, date yyyy-MM-dd, time HH:mm, createdAt}
 * steps              health        one user's day: {id (= walkId), uid, walkCount,     id
 *                                  distanceCount, date, updatedAt, likeCount}; UserStepModel is built from these
 * tasks              health        TaskModel: {id, type "novice"|"day", action, title, id
 *                                  des, coin, experience, target, status 0}
 * coinRecords        health        {id, uid, title, coin (+/-), createdAt, type (1 in, 2 out)} id
 * notifications      health        Msg +id +uid (0 = everyone) +type ("system",       id
 *                                  "activity"); publishTime in epoch seconds
 * invites            health        {id, uid (inviter), inviteeUid, name, usedAmount,   id
 *                                  state (0 not exchanged, 1 exchanged), createdAt}
 * </pre>
 * Thread ids are one space across threads, articles, courses, qa and mfkVideos (collecting,
 * /api/apphide, names any of them); post ids one space across trend posts, comments, article posts,
 * article comments, course comments, doctor answers and videos (liking, /api/appfabulou, names a post). Each id is recorded
 * with Store.seenId under kind "thread", "post", or else the list's name ("attachments" for the
 * trends' attachmentsId, "videos" for course videos, "crowdDrinks"), so nextId continues above it.
 *
 * <p>Per user (User.marks, a set of ids as text, unless noted):
 * <pre>
 * likesPost      post ids liked (a trend is liked through its postId)
 * collects       thread ids collected (trends, articles, courses, qa, mfkVideos)
 * collectsFood   foodIds collected
 * topics         topicIds subscribed (users.json topicCount = their number)
 * blacklist      uids blocked
 * recentCourses  course threadIds watched, oldest first
 * likesWalk      step day ids (walkId) liked
 * stepRewards    step rewards taken: "novice", and the date of each day's reward
 * tasksDone      task ids done: novice as "id", daily as "id@yyyy-MM-dd"
 * state "answers"    Map&lt;Integer, Integer&gt; answerId to the option chosen (1|2)
 * state "sign"       JsonObject {signCount, signDate}: signed today when signDate is today
 * state "drinkPlan"  JsonObject {crowdId, ml}
 * state "inviteCode" String, the user's own invitation code
 * </pre>
 * Store values: "stepRules", "inviteRules" (text), "signRule" (JsonArray: coins for day 1..7 of a streak).
 * Dates in the files are relative to the current date ("{today-N}", see Store.load).
 */
public final class SeedArea implements Area {
    @Override
    public void register(Routes routes) {
    }

    @Override
    public void seed(Store store) {
        JsonObject data = store.load("threads.json");
        for (JsonObject t : fill(store, data, "threads", "threadsId", "thread")) {
            store.seenId("post", t.get("postId").getAsInt());
            for (String id : t.get("attachmentsId").getAsString().split("\\|")) if (!id.isEmpty()) store.seenId("attachments", Integer.parseInt(id));
        }
        data = store.load("comments.json");
        fill(store, data, "comments", "postId", "post");
        usersOfIds(store, data, "likes", "likesPost");
        idsOfUsers(store, data, "collects", "collects");
        idsOfUsers(store, data, "blacklist", "blacklist");

        data = store.load("topics.json");
        fill(store, data, "topics", "topicId", "topics");
        fill(store, data, "topicCategories", "id", "topicCategories");
        idsOfUsers(store, data, "subscriptions", "topics");

        data = store.load("articles.json");
        for (JsonObject a : fill(store, data, "articles", "threadId", "thread")) store.seenId("post", a.get("postId").getAsInt());
        fill(store, data, "articleComments", "postId", "post");
        fill(store, data, "articleRecommends", null, null);
        usersOfIds(store, data, "likes", "likesPost");

        data = store.load("courses.json");
        for (JsonObject c : fill(store, data, "courses", "threadId", "thread")) {
            for (JsonElement v : c.getAsJsonArray("videoArr")) store.seenId("videos", v.getAsJsonObject().get("id").getAsInt());
        }
        fill(store, data, "courseComments", "postId", "post");
        fill(store, data, "courseCategories", "id", "courseCategories");
        fill(store, data, "vipGoods", "id", "vipGoods");
        fill(store, data, "coupons", "id", "coupons");
        fill(store, data, "orders", "orderSn", "orders");
        idsOfUsers(store, data, "recentCourses", "recentCourses");

        data = store.load("doctors.json");
        fill(store, data, "doctors", "uid", "doctors");
        fill(store, data, "departments", "id", "departments");
        fill(store, data, "diseases", "id", "diseases");
        for (JsonObject q : fill(store, data, "qa", "threadId", "thread")) {
            for (JsonElement a : q.getAsJsonArray("ask")) store.seenId("post", a.getAsJsonObject().get("postId").getAsInt());
        }
        for (JsonObject v : fill(store, data, "mfkVideos", "threadId", "thread")) store.seenId("post", v.get("postId").getAsInt());
        fill(store, data, "mfkColumns", "id", "mfkColumns");
        fill(store, data, "mfkCategories", "id", "mfkCategories");
        usersOfIds(store, data, "likes", "likesPost");

        data = store.load("centre.json");
        for (JsonObject c : fill(store, data, "centerCategories", "id", "centerCategories")) {
            for (JsonElement sub : c.getAsJsonArray("list")) store.seenId("centerCategories", sub.getAsJsonObject().get("id").getAsInt());
        }
        fill(store, data, "banners", "id", "banners");
        fill(store, data, "centerSections", "id", "centerSections");
        fill(store, data, "articleHeads", "id", "articleHeads");
        fill(store, data, "dailyQuestions", "answerId", "dailyQuestions");
        fill(store, data, "keywords", "id", "keywords");
        fill(store, data, "recommend", null, null);
        fill(store, data, "circles", null, null);
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("answers").entrySet()) {
            Map<Integer, Integer> answers = user(store, e.getKey()).state("answers", HashMap::new);
            for (Map.Entry<String, JsonElement> a : e.getValue().getAsJsonObject().entrySet()) answers.put(Integer.parseInt(a.getKey()), a.getValue().getAsInt());
        }

        data = store.load("health.json");
        fill(store, data, "foods", "foodId", "foods");
        fill(store, data, "foodCategories", "id", "foodCategories");
        for (JsonObject g : fill(store, data, "baseDisease", "id", "baseDisease")) {
            for (JsonElement o : g.getAsJsonArray("typeson")) store.seenId("baseDisease", o.getAsJsonObject().get("id").getAsInt());
        }
        fill(store, data, "bodyParts", "partId", "bodyParts");
        fill(store, data, "archives", "archiveId", "archives");
        for (JsonObject c : fill(store, data, "crowds", "id", "crowds")) {
            for (JsonElement d : c.getAsJsonArray("drinks")) store.seenId("crowdDrinks", d.getAsJsonObject().get("id").getAsInt());
        }
        fill(store, data, "drinkRecords", "id", "drinkRecords");
        fill(store, data, "steps", "id", "steps");
        fill(store, data, "tasks", "id", "tasks");
        fill(store, data, "coinRecords", "id", "coinRecords");
        fill(store, data, "notifications", "id", "notifications");
        fill(store, data, "invites", "id", "invites");
        idsOfUsers(store, data, "foodCollects", "collectsFood");
        usersOfIds(store, data, "stepLikes", "likesWalk");
        idsOfUsers(store, data, "stepRewards", "stepRewards");
        idsOfUsers(store, data, "tasksDone", "tasksDone");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("signs").entrySet()) {
            user(store, e.getKey()).state("sign", () -> e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("drinkPlans").entrySet()) {
            user(store, e.getKey()).state("drinkPlan", () -> e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("inviteCodes").entrySet()) {
            user(store, e.getKey()).state("inviteCode", () -> e.getValue().getAsString());
        }
        JsonObject health = data;
        store.value("stepRules", () -> health.get("stepRules").getAsString());
        store.value("inviteRules", () -> health.get("inviteRules").getAsString());
        store.value("signRule", () -> health.getAsJsonArray("signRule"));
    }

    /** Fills the list name from data[name]; with a kind, records each element's idField as seen. */
    private static List<JsonObject> fill(Store store, JsonObject data, String name, String idField, String kind) {
        JsonArray array = data.getAsJsonArray(name);
        if (array == null) throw new IllegalStateException("seed data has no \"" + name + "\"");
        store.fill(name, array);
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (kind != null) store.seenId(kind, o.get(idField).getAsInt());
            added.add(o);
        }
        return added;
    }

    private static User user(Store store, String uid) {
        User user = store.user(Integer.parseInt(uid));
        if (user == null) throw new IllegalStateException("seed data names no user " + uid);
        return user;
    }

    /** data[key] = {"uid": [id, ..]}: each id goes into that user's marks(mark). */
    private static void idsOfUsers(Store store, JsonObject data, String key, String mark) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject(key).entrySet()) {
            Set<String> set = user(store, e.getKey()).marks(mark);
            for (JsonElement id : e.getValue().getAsJsonArray()) set.add(id.getAsString());
        }
    }

    /** data[key] = {"id": [uid, ..]}: the id goes into marks(mark) of each of those users. */
    private static void usersOfIds(Store store, JsonObject data, String key, String mark) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject(key).entrySet()) {
            for (JsonElement uid : e.getValue().getAsJsonArray()) user(store, uid.getAsString()).marks(mark).add(e.getKey());
        }
    }
}
