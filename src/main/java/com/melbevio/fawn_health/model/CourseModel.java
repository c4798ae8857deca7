/*
 * A course with its doctor, its price data and its videos. The money price is text, while
 * coinPrice and memberCost are ints, so only the coin and member values can be compared or summed
 * without parsing. isBusiness and isMember are int flags rather than booleans. isCollection is a
 * boolean read through isCollection() and set through setCollection().
 */
package com.melbevio.fawn_health.model;

import java.util.List;

/**
 * 课程
 */
public class CourseModel {
    /**
     * threadId is an int here, while CircleModel and CommentModel keep their threadId as a String.
     */
    private int threadId;
    private String title = "";
    private String courseDes = "";
    private String coverUrl = "";
    private String andTime = "";
    private String doctorName = "";
    private String position = "";
    private String hospital = "";
    private String price = "";
    /**
     * coinPrice is a whole count kept apart from price, which is text and starts empty.
     */
    private int coinPrice;
    private int isBusiness;
    private int isMember;
    private int memberCost;
    private boolean isCollection;
    /**
     * videoArr defaults to null, so readers must handle null as well as an empty list. Its
     * VideoModel items carry an int threadId of their own.
     */
    private List<VideoModel> videoArr;

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseDes() {
        return courseDes;
    }

    public void setCourseDes(String courseDes) {
        this.courseDes = courseDes;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAndTime() {
        return andTime;
    }

    public void setAndTime(String andTime) {
        this.andTime = andTime;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }

    public int getIsBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(int isBusiness) {
        this.isBusiness = isBusiness;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public int getMemberCost() {
        return memberCost;
    }

    public void setMemberCost(int memberCost) {
        this.memberCost = memberCost;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public List<VideoModel> getVideoArr() {
        return videoArr;
    }

    public void setVideoArr(List<VideoModel> videoArr) {
        this.videoArr = videoArr;
    }
}
