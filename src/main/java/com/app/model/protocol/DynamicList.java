/*
 * List response pairing Dynamic entries, kept in cards, with a user_id; user_id defaults to 0 and
 * cards to null until their setters are called.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

public class DynamicList extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<Dynamic> cards;
    private long user_id;

    public List<Dynamic> getCards() {
        return cards;
    }

    public void setCards(List<Dynamic> cards) {
        this.cards = cards;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

}
