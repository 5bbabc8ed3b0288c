/*
 * List response holding HelpComment entries together with a helpId; helpId defaults to 0 and
 * comments stays null until setComments is called, so both need setting before use.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HelpComment;

import java.util.List;

public class HelpCommentList extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<HelpComment> comments;
    private long helpId;

    public List<HelpComment> getComments() {
        return comments;
    }

    public void setComments(List<HelpComment> comments) {
        this.comments = comments;
    }

    public long getHelpId() {
        return helpId;
    }

    public void setHelpId(long helpId) {
        this.helpId = helpId;
    }
}
