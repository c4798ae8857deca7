/*
 * An order record that can be passed whole as a Serializable. coursePrice, orderPrice and amount
 * are text, while coinPrice, coin and coinCouponSum are ints. Arithmetic on the text values
 * therefore needs parsing first, and an empty string will not parse. type and status are int
 * codes. couponId is an int like CouponModel's id.
 */
package com.melbevio.fawn_health.model;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderModel implements Serializable {
    /**
     * Fixed so that serialized orders can still be read after field changes that Java
     * serialization accepts as compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * orderSn is the only identifier kept as text. goodsId and couponId are ints.
     */
    private String orderSn = "";
    // 1 会员, 6 课程, 7 活动币兑换
    private int type;
    /**
     * Int fields that are never set stay 0, so 0 here cannot be told apart from a missing value.
     */
    private int goodsId;
    private String courseName = "";
    private String coverUrl = "";
    private String doctorName = "";
    private String position = "";
    private String hospital = "";
    private String coursePrice = "";
    private int coinPrice;
    private String orderPrice = "";
    private String amount = "";
    private int coin;
    private int couponId;
    private int coinCouponSum;
    // 0 待付款, 1 待评价, 2 已完成, 3 已取消
    private int status;
    /**
     * createdAt starts empty and is kept as text. Nothing here parses it.
     */
    private String createdAt = "";

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getCoinCouponSum() {
        return coinCouponSum;
    }

    public void setCoinCouponSum(int coinCouponSum) {
        this.coinCouponSum = coinCouponSum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
