/*
 * One entry of the conversation list: the partner's id, nickname and avatar, plus the last message
 * text and its time. Being a Form, it can be passed to another screen.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * A conversation partner (userId) with the last message.
 */
public class ChatUser extends Form {
    private static final long serialVersionUID = 1L;
    private long userId;
    private String userNickname;
    private String userAvatarUrl;
    private String content;
    private long createTime;

    public ChatUser() {
    }

    /**
     * Sets only the partner fields. content stays null and createTime 0.
     */
    public ChatUser(long userId, String userNickname, String userAvatarUrl) {
        this.userId = userId;
        this.userNickname = userNickname;
        this.userAvatarUrl = userAvatarUrl;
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

    public long getCreateTime() {
        return createTime;
    }
}
