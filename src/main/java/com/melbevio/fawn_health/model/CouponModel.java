/*
 * A coupon with its name, amounts and end time as text, an int state code and a selection flag.
 */
package com.melbevio.fawn_health.model;

/**
 * 优惠券
 */
public class CouponModel {
    private int id;
    private String name = "";
    /**
     * usedAmount and minAmount are strings that start empty, so comparing or adding them needs
     * parsing first, and an empty value will not parse as a number.
     */
    private String usedAmount = "";
    private String minAmount = "";
    private String endTime = "";
    // 0 未使用, 1 已使用, 2 已过期
    private int state;
    /**
     * The selection flag is read through isChecked() and changed only through setChecked(). It
     * starts false.
     */
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(String usedAmount) {
        this.usedAmount = usedAmount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
