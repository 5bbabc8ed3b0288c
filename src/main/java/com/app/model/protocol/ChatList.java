/*
 * Response holding Chat entries in the letters field; it extends BaseProtocol rather than
 * BaseListProtocol, and letters is null until setLetters runs.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

public class ChatList extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private List<Chat> letters;

    public List<Chat> getLetters() {
        return letters;
    }

    public void setLetters(List<Chat> letters) {
        this.letters = letters;
    }

}
