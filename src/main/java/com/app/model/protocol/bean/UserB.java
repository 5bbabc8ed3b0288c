/*
 * A user's id, nickname, avatar address, sex code and follow flag. Only followed has a setter, so
 * that flag is the one field that can be updated on an existing row.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A user row (follows, fans, search result, liker).
 */
public class UserB extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private long id;
    private String nickname;
    private String avatarUrl;
    private int sex;
    private boolean followed;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Changes only this object; nothing in this class passes the change on.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
