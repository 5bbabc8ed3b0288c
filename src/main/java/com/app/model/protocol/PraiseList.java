/*
 * Response holding UserB entries in users, which are read and written through getCards and
 * setCards; users is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserB;

import java.util.List;

public class PraiseList extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private List<UserB> users;

    public List<UserB> getCards() {
        return users;
    }

    public void setCards(List<UserB> users) {
        this.users = users;
    }

}
