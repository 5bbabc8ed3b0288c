/*
 * A help post with author fields, title, text, a comma-separated picture string, a category and
 * sub-category pair, and comment and view counts. Apart from the constructors, only picture can be
 * set. commentNum moves by one through commentNumAdd and commentNumReduction, and getImages
 * rebuilds a fresh list from picture on each call.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;

/**
 * A help (rescue) post with its author, pictures and counts.
 */
public class Help extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private long id;
    private long userId;
    private String userNickname;
    private String userAvatarUrl;
    private String title;
    private String content;
    private String picture;
    private int categoryId;
    private int subCategoryId;
    private int commentNum;
    /**
     * Read-only here: no method in this class changes it, unlike commentNum.
     */
    private int viewNum;
    private long createTime;

    public Help() {
    }

    /**
     * Sets only text and the two category ids; id stays 0, and title, picture and the author
     * fields stay null.
     */
    public Help(String content, int categoryId, int subCategoryId) {
        this.content = content;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }

    /**
     * Sets id, text and pictures only; both category ids stay 0 and title stays null.
     */
    public Help(long id, String content, String picture) {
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

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The picture addresses, from picture (see Pictures.split). */
    public ArrayList<String> getImages() {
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
