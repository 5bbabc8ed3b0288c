/*
 * Adds to IView callbacks for chat refresh and removal, sending a message, enabling the send
 * action and opening a user's center.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IPrivateMessageDetailView extends IView {

    public void dataChanged(boolean flag);

    void gotoUserCenter(long userId);

    void sendChatSuccess();

    void sendMessageClickable(boolean clickable);

    void removeDataChanged(boolean isEmpty);
}
