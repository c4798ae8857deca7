/*
 * Holds one article as a Serializable bean with a getter and setter for each instance field.
 * Strings start empty, counts at 0, booleans at false and imgUrls at null, so a reader of
 * getImgUrls must allow for null until setImgUrls runs.
 */
package com.melbevio.fawn_health.model;

import java.io.Serializable;
import java.util.List;

/**
 * 文章
 */
public class ArticleModel implements Serializable {
    /**
     * Fixed so a serialized article stays readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The empty-string defaults keep these getters from returning null unless a setter is given
     * null.
     */
    private String threadId = "";
    // 点赞对象
    private String postId = "";
    private String uid = "";
    private String title = "";
    private String summaryText = "";
    private String content = "";
    private String html = "";
    // "article", or "ad" for an ad row
    private String typeCat = "";
    private String appNickname = "";
    private String avatarUrl = "";
    private String createdAt = "";
    /**
     * No default: null until set, unlike the other fields.
     */
    private List<String> imgUrls;
    /**
     * Plain counts; nothing here keeps them non-negative or in step with isLiked.
     */
    private int postCount;
    private int viewCount;
    private int likeCount;
    // 1/2/3: 关注状态
    private int followState;
    /**
     * An int, not a boolean, read with getIsMember.
     */
    private int isMember;
    /**
     * Booleans use isX getters with setX setters, so bean tools see properties named "liked" and
     * "collection".
     */
    private boolean isLiked;
    private boolean isCollection;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Returns the raw value; telling an ad row from an article is left to callers comparing it.
     */
    public String getTypeCat() {
        return typeCat;
    }

    public void setTypeCat(String typeCat) {
        this.typeCat = typeCat;
    }

    public String getAppNickname() {
        return appNickname;
    }

    public void setAppNickname(String appNickname) {
        this.appNickname = appNickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Changes only through setLikeCount; setLiked leaves it as it is.
     */
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
