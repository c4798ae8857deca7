/*
 * A user profile that can be serialized and is stored as a row of a local xUtils table keyed by
 * uid. Every field except serialVersionUID has a @Column, so the whole profile comes back from the
 * table. isMutual and isMember are int codes, not booleans. They have no setters, so writes go
 * straight to the public fields.
 */
package com.melbevio.fawn_health.model;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户; also kept in the local db (DBHelper.getUserModel by uid).
 * Callers use both isMutual/isMember and isMutual()/isMember(): the public
 * fields give the property form, the methods the call form.
 */
@Table(name = "UserModel")
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * autoGen is false, so uid must be set before saving. Two profiles with the same uid share one
     * row key.
     */
    @Column(name = "uid", isId = true, autoGen = false)
    private int uid;
    @Column(name = "appNickname")
    private String appNickname = "";
    /**
     * avatar has no default and stays null until set, unlike appNickname, which starts empty.
     */
    @Column(name = "avatar")
    private String avatar;
    // 0 未关注, 1 已关注, 2 互相关注
    @Column(name = "isMutual")
    public int isMutual;
    // 1 = 会员
    @Column(name = "isMember")
    public int isMember;
    @Column(name = "grade")
    private int grade;
    @Column(name = "fansCount")
    private int fansCount;
    @Column(name = "followCount")
    private int followCount;
    @Column(name = "threadCount")
    private int threadCount;
    @Column(name = "topicCount")
    private int topicCount;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAppNickname() {
        return appNickname;
    }

    public void setAppNickname(String appNickname) {
        this.appNickname = appNickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the int code, not a boolean, so a mutual follow is tested as a value of 2 rather
     * than by truth.
     */
    public int isMutual() {
        return isMutual;
    }

    public int isMember() {
        return isMember;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
}
