/*
 * One private message, with BaseProtocol's error fields so it can also stand as a reply. The id,
 * sender fields and createTime have getters only. receiverId and content are the only fields code
 * can set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A private message; userId is the sender.
 */
public class Chat extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private long id;
    private long userId;
    private long receiverId;
    private String content;
    private long createTime;
    private String userNickname;
    private String userAvatarUrl;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }
}
