package com.app.model.protocol.bean;

/**
 * A comment on a help post (cardId is the help id); parentId is the replied comment (0 for none).
 * It has the members of a post's comment.
 */
public class HelpComment extends DynamicComment {
    private static final long serialVersionUID = 1L;
}
