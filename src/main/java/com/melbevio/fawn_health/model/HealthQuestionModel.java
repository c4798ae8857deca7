/*
 * A daily question with exactly two options, its correct answer, the user's pick and an analysis.
 * rightAnswer and choose use the same 1|2 codes, so comparing them tells whether the user was
 * right. For example, rightAnswer 2 with choose 1 is a wrong pick, rightAnswer 2 with choose 2 is
 * a right one, and choose 0 means there is nothing to compare yet. isPlus is a separate boolean
 * kept apart from choose, so each can be set on its own.
 */
package com.melbevio.fawn_health.model;

/**
 * 每日健康问答 / 辟谣
 */
public class HealthQuestionModel {
    private int answerId;
    private int type;
    private String issue = "";
    private String des = "";
    private int userCount;
    // 已作答
    private boolean isPlus;
    private String optionOne = "";
    private String optionTwo = "";
    // 1|2: 正确选项
    private int rightAnswer;
    private String analysis = "";
    /**
     * oneCount and twoCount are two plain ints, one per option, rather than a list. This fixes the
     * question at exactly two options.
     */
    private int oneCount;
    private int twoCount;
    // 1|2: 我的选择, 0 未作答
    private int choose;
    /**
     * date is kept as text that starts empty. Nothing here parses it.
     */
    private String date = "";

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

    /**
     * isPlus() and setPlus() use the boolean getter naming for the isPlus field.
     */
    public boolean isPlus() {
        return isPlus;
    }

    public void setPlus(boolean isPlus) {
        this.isPlus = isPlus;
    }

    public String getOptionOne() {
        return optionOne;
    }

    public void setOptionOne(String optionOne) {
        this.optionOne = optionOne;
    }

    public String getOptionTwo() {
        return optionTwo;
    }

    public void setOptionTwo(String optionTwo) {
        this.optionTwo = optionTwo;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(int rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public int getOneCount() {
        return oneCount;
    }

    public void setOneCount(int oneCount) {
        this.oneCount = oneCount;
    }

    public int getTwoCount() {
        return twoCount;
    }

    public void setTwoCount(int twoCount) {
        this.twoCount = twoCount;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
