/*
 * One page of users with BaseListProtocol's paging fields and a user_id. Both fields have setters
 * as well as getters, so code can change them after the object is filled.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserB;

import java.util.List;

/**
 * A page of users (follows, fans, suggested friends).
 */
public class UserListP extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<UserB> users;
    private long user_id;

    public List<UserB> getUsers() {
        return users;
    }

    public void setUsers(List<UserB> users) {
        this.users = users;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
