/*
 * A post with author fields, text, a comma-separated picture string, a praised flag and praise and
 * comment counts. After construction, only content, picture and praised can be set, and commentNum
 * moves by one through commentNumAdd and commentNumReduction. getDynamicImages rebuilds a fresh
 * list from picture on each call.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;

/**
 * A card (post) with its author, pictures and counts.
 */
public class Dynamic extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private long id;
    private long userId;
    private String userNickname;
    private String userAvatarUrl;
    private String content;
    private String picture;
    private int praiseNum;
    private int commentNum;
    private long createTime;
    private boolean praised;

    public Dynamic() {
    }

    /**
     * Sets only id, text and pictures; the author fields stay null, the counts 0 and praised
     * false.
     */
    public Dynamic(long id, String content, String picture) {
        this.id = id;
        this.content = content;
        this.picture = picture;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    /** The picture addresses, from picture (see Pictures.split). */
    public ArrayList<String> getDynamicImages() {
        // A new list each call, so editing it leaves picture unchanged; a null picture gives an
        // empty list.
        return Pictures.split(picture);
    }

    public void commentNumAdd() {
        commentNum++;
    }

    public void commentNumReduction() {
        // Plain decrement with no floor: a count of 0 becomes -1.
        commentNum--;
    }
}
