/*
 * An adoption post, also usable as a whole reply because it extends BaseProtocol. It holds the
 * poster, the kind of post, a picture string, text, contact, place and cat details. getImages
 * turns the single picture string into a list through Pictures.split.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;

/**
 * An adoption post: type 0 gives a cat away, type 1 seeks one.
 */
public class CatAdopt extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private long id;
    /**
     * The poster's id, nickname and avatar have getters only.
     */
    private long userId;
    private String userNickname;
    private String userAvatarUrl;
    private int type;
    private String picture;
    private String content;
    private String contact;
    /**
     * The area and variety ids have setters, but the matching names (area, city, province,
     * variety) can only be read.
     */
    private int areaId;
    private String areaName;
    private String cityName;
    private String provinceName;
    private int varietyId;
    private String varietyName;
    private int isSterilization;
    private int isAdopt;
    private int pictureWidth;
    private int pictureHeight;
    private long createTime;

    public CatAdopt() {
    }

    /**
     * Sets only id, poster, picture, content and type. Everything else stays 0 or null, including
     * the read-only names.
     */
    public CatAdopt(long id, long userId, String picture, String content, int type) {
        this.id = id;
        this.userId = userId;
        this.picture = picture;
        this.content = content;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getVarietyId() {
        return varietyId;
    }

    public void setVarietyId(int varietyId) {
        this.varietyId = varietyId;
    }

    public String getVarietyName() {
        return varietyName;
    }

    public int getIsSterilization() {
        return isSterilization;
    }

    public void setIsSterilization(int isSterilization) {
        this.isSterilization = isSterilization;
    }

    public int getIsAdopt() {
        return isAdopt;
    }

    public void setIsAdopt(int isAdopt) {
        this.isAdopt = isAdopt;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The picture addresses, from picture (see Pictures.split). */
    public ArrayList<String> getImages() {
        // Computed from picture on each call and not stored, so a later setPicture changes what
        // this returns.
        return Pictures.split(picture);
    }
}
