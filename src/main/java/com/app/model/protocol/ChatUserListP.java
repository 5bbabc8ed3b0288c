package com.app.model.protocol;

import com.app.model.protocol.bean.ChatUser;

import java.util.List;

/**
 * A page of the conversations of the current user.
 */
public class ChatUserListP extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<ChatUser> users;

    public List<ChatUser> getUsers() {
        return users;
    }
}
