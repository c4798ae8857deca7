package com.melbevio.fawn_health.model;

/**
 * 每日健康问答 / 辟谣. Java because callers use both the property and the getter forms.
 */
public class HealthQuestionModel {
    private int answerId;
    private int type;
    private String issue = "";
    private String des = "";
    private int userCount;
    // 已作答
    private boolean isPlus;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public boolean isPlus() {
        return isPlus;
    }

    public void setPlus(boolean isPlus) {
        this.isPlus = isPlus;
    }
}
