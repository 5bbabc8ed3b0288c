/*
 * One page of a card's comments, carrying BaseListProtocol's paging fields. dynamicId is the only
 * field here with a setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/**
 * A page of comments of a card.
 */
public class DynamicCommentList extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<DynamicComment> comments;
    private long dynamicId;

    public List<DynamicComment> getComments() {
        return comments;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }
}
