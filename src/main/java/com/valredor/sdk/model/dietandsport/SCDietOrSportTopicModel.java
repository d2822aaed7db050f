/*
 * Plain data holder for one topic: text fields, two image lists, extension entries, like and post
 * counters and a few flags, each exposed through a plain getter and setter with no checks. The
 * setters store list references as given and the getters return those same references, so a caller
 * that changes a returned list changes the model too.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 饮食/运动话题
 */
public class SCDietOrSportTopicModel extends SCBaseModel {

    private String tid;
    private String title;
    private String brief;
    private String mealType;
    private String dothingsTime;
    private String jumpUrl;
    /**
     * imageUrl and thumbnailImage are separate lists, and nothing here keeps them the same length
     * or pairs their entries.
     */
    private List<String> imageUrl;
    private List<String> thumbnailImage;
    /**
     * Like every reference field here, this stays null until set, so readers must handle a null
     * list as well as an empty one.
     */
    private List<SCDietOrSportExtension> extension;
    /**
     * Kept as a string, unlike the int counters below, so its accepted values are not limited by
     * this class.
     */
    private String islike;
    /**
     * likeNum and postNum are primitive ints, so they read as 0 until set rather than null.
     */
    private int likeNum;
    private int postNum;
    /**
     * stepsFlag and todayFlag are free strings; this class does not restrict them to fixed values.
     */
    private String stepsFlag;
    private String todayFlag;
    /**
     * Primitive int like the counters, so 0 until set.
     */
    private int allPage;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public String getDothingsTime() {
        return dothingsTime;
    }

    public void setDothingsTime(String dothingsTime) {
        this.dothingsTime = dothingsTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(List<String> thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public List<SCDietOrSportExtension> getExtension() {
        return extension;
    }

    public void setExtension(List<SCDietOrSportExtension> extension) {
        this.extension = extension;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public String getStepsFlag() {
        return stepsFlag;
    }

    public void setStepsFlag(String stepsFlag) {
        this.stepsFlag = stepsFlag;
    }

    public String getTodayFlag() {
        return todayFlag;
    }

    public void setTodayFlag(String todayFlag) {
        this.todayFlag = todayFlag;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
