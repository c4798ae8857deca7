/*
 * Reward data read from a server answer. grade and originalGrade sit side by side, so a change
 * shows as their difference: 3 and 2 give a rise of 1. In the same way, coin is kept apart from
 * addCoin, and addExperience is the only experience value here.
 */
package com.melbevio.fawn_health.model;

/**
 * "tasks" of a server answer.
 */
public class TaskState {
    private int grade;
    private int originalGrade;
    private int coin;
    private int addCoin;
    private int addExperience;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getOriginalGrade() {
        return originalGrade;
    }

    public void setOriginalGrade(int originalGrade) {
        this.originalGrade = originalGrade;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getAddCoin() {
        return addCoin;
    }

    public void setAddCoin(int addCoin) {
        this.addCoin = addCoin;
    }

    public int getAddExperience() {
        return addExperience;
    }

    public void setAddExperience(int addExperience) {
        this.addExperience = addExperience;
    }
}
