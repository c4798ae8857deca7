/*
 * One row of a mixed collect/follow list that can hold six kinds of content, with typeCat naming
 * the one to read. A reader checks typeCat first, then calls the matching getter. The other
 * members stay null unless set. typeCat starts as an empty string, so a row whose typeCat was
 * never set matches none of the five names and is read as a thread.
 */
package com.melbevio.fawn_health.model;

/**
 * 收藏/关注混合列表项: typeCat picks the filled member.
 */
public class CollectMixModel {
    // "course", "mfkAsk", "article", "food", "mfkVideo", else a thread
    private String typeCat = "";
    /**
     * Read for every typeCat outside the five named ones, the empty default included.
     */
    private TrendModel thread;
    private CourseModel course;
    private ArticleModel article;
    private QAModel mfkAsk;
    private MFKVideoModel mfkVideo;
    private FoodModel food;

    public String getTypeCat() {
        return typeCat;
    }

    public void setTypeCat(String typeCat) {
        this.typeCat = typeCat;
    }

    public TrendModel getThread() {
        return thread;
    }

    public void setThread(TrendModel thread) {
        this.thread = thread;
    }

    public CourseModel getCourse() {
        return course;
    }

    public void setCourse(CourseModel course) {
        this.course = course;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    public QAModel getMfkAsk() {
        return mfkAsk;
    }

    public void setMfkAsk(QAModel mfkAsk) {
        this.mfkAsk = mfkAsk;
    }

    public MFKVideoModel getMfkVideo() {
        return mfkVideo;
    }

    public void setMfkVideo(MFKVideoModel mfkVideo) {
        this.mfkVideo = mfkVideo;
    }

    public FoodModel getFood() {
        return food;
    }

    public void setFood(FoodModel food) {
        this.food = food;
    }
}
