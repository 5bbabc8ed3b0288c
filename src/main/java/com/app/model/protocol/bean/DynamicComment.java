/*
 * A comment tied to its card by cardId and to the answered comment by parentId, with its author's
 * fields and the replied-to user's nickname. Only cardId, parentId and content have setters; the
 * other fields are read-only here. HelpComment extends this class and uses all of its members
 * unchanged.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A comment on a card; parentId is the replied comment (0 for none).
 */
public class DynamicComment extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private long id;
    private long cardId;
    private long parentId;
    private String content;
    private long userId;
    private String userNickname;
    private String userAvatarUrl;
    /**
     * The answered user is kept only by nickname; no id for that user is stored.
     */
    private String toUserNickname;
    private long createTime;

    public long getId() {
        return id;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getToUserNickname() {
        return toUserNickname;
    }

    public long getCreateTime() {
        return createTime;
    }
}
