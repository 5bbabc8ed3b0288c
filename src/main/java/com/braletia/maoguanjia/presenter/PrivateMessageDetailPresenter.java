/*
 * Backs a private-message conversation screen with one list of messages. Fetching the detail
 * appends the server's letters to that list, a successful send appends the saved message, and a
 * successful delete removes the message. After each change the view only learns whether the list
 * is now empty, then renders through getListInfo and getItem. The user controller supplies the
 * current user's id and avatar, so the view can tell its own messages apart.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IPrivateMessageDetailView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IPrivateMessageController;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.ChatList;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Chat;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageDetailPresenter extends Presenter{
    private IPrivateMessageController controller;
    private IPrivateMessageDetailView iView;
    private IUserController userController;
    /**
     * This one list is shared by every callback and by the view, because getListInfo returns this
     * list itself rather than a copy.
     */
    private List<Chat> list;
    public PrivateMessageDetailPresenter(IPrivateMessageDetailView iView) {
        this.iView = iView;
        if (controller == null) {
            controller = ControllerFactory.getPrivateMessageController();
        }
        if (userController == null) {
            userController = ControllerFactory.getUserController();
        }
        list = new ArrayList<>();
    }


    @Override
    public IView getIView() {
        return iView;
    }

    /**调用接口获取数据*/
    public void getPrivateMessageDetail(long id) {
        controller.getPrivateMessageDetail(id, new RequestDataCallback<ChatList>() {
            @Override
            public void dataCallback(ChatList chatList) {
                if(checkCallbackData(chatList,true)){
                    if (chatList.getErrorCode()==chatList.ErrorNone) {
                        // A reply with null letters adds nothing, but the view is still told
                        // whether the list is empty.
                        if(chatList.getLetters()!=null){
                            list.addAll(chatList.getLetters());
                        }
                        iView.dataChanged(list.isEmpty());
                    } else {
                        iView.showToast(chatList.getErrorReason());
                    }
                }
            }
        });
    }

    public void addChat(Chat chat) {
        controller.add(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                // The send control is re-enabled before the reply is checked, so a rejected or
                // failed send still leaves it usable.
                iView.sendMessageClickable(true);
                if(checkCallbackData(chat, true)) {
                    if(chat.getErrorCode() == chat.ErrorNone) {
                        // The callback's own chat parameter hides the method argument, so the Chat
                        // returned by the server is appended, not the one that was passed in.
                        list.add(chat);
                        iView.dataChanged(list.isEmpty());
                        iView.sendChatSuccess();
                    } else {
                        iView.showToast(chat.getErrorReason());
                    }
                }
            }
        });
    }

    public String getCurrentUserAvatarUrl() {
        return userController.getCurrentLocalUser().getAvatarUrl();
    }

    public boolean isOneself(long user_id) {
        // A message counts as the user's own only when its user id equals the id of the current
        // local user.
        if(user_id == userController.getCurrentLocalUser().getId()) {
            return true;
        }
        return false;
    }

    /**用户个人中心*/
    public void gotoUserCenter(long id){
        iView.gotoUserCenter(id);
    }

    public void deleteChat(final int position) {
        // Captured before the request so the callback removes this exact object. On an empty list
        // getItem returns null and the next line throws, so the position must point at a shown
        // message.
        final Chat chat = getItem(position);
        long id = chat.getId();
        controller.deleteChat(id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.getErrorCode() == generalResultP.ErrorNone) {
                        // Removes the message itself: other deletes or new messages may have
                        // shifted its position meanwhile.
                        list.remove(chat);
                        iView.removeDataChanged(list.isEmpty());
                    } else {
                        iView.showToast(generalResultP.getErrorReason());
                    }
                }
            }
        });
    }
    public List<Chat> getListInfo() {
        return list;
    }

    public Chat getItem(int position){
        // An empty list yields null, but an out-of-range position on a non-empty list still throws
        // IndexOutOfBoundsException.
        return list.size()>0 ? list.get(position) : null;
    }
}
