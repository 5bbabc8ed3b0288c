/*
 * Drives a paged list of private-message conversations. getFirstChats clears the list and requests
 * with no page. Each successful reply is kept in listP, and getNextChats passes listP back to the
 * controller to get the following page. Both requests share one callback, which appends users and
 * reports emptiness to the view. getNextChats does nothing until a first reply has been stored.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IPrivateMessageView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IPrivateMessageController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.ChatUserListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ChatUser;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagePresenter extends Presenter {
    private IPrivateMessageView iView;
    private IPrivateMessageController controller;
    private List<ChatUser> list;
    /**
     * Holds the last successful page reply; it supplies the paging state for the next request and
     * isLastPaged.
     */
    private ChatUserListP listP;
    /**
     * The Handler is created with no Looper, so it is bound to the thread that builds the
     * presenter. Its only job is to call requestDataFinish on a later turn of that thread's
     * message loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            iView.requestDataFinish();
        }
    };
    public PrivateMessagePresenter(IPrivateMessageView iView) {
        this.iView = iView;
        list = new ArrayList<ChatUser>();
        if (controller == null) {
            controller = ControllerFactory.getPrivateMessageController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }

    /**调用接口获取数据*/
    public void getFirstChats() {
        list.clear();
        controller.getPrivateMessageUser(null, callback);
    }

    /**调用接口获取数据*/
    public void getNextChats() {
        if (listP != null) {
            if(listP.isLastPaged()){
                iView.showToast(R.string.last_page);
                // On the last page no request is made, so the finish signal is posted through the
                // handler instead of arriving from a callback.
                handler.sendEmptyMessage(0);
            }else {
                controller.getPrivateMessageUser(listP, callback);
            }
        }
    }

    RequestDataCallback<ChatUserListP> callback = new RequestDataCallback<ChatUserListP>() {
        @Override
        public void dataCallback(ChatUserListP obj) {
            // Called before any check, so every reply ends the view's loading state, whether it
            // succeeds or not.
            iView.requestDataFinish();
            if(checkCallbackData(obj,true)){
                if (obj.getErrorCode()==obj.ErrorNone) {
                    listP=obj;
                    if(listP.getUsers()!=null){
                        list.addAll(listP.getUsers());
                    }
                    iView.dataChanged(list.isEmpty());
                } else {
                    iView.showToast(obj.getErrorReason());
                }
            }
        }
    };

    public void deleteChatUser(final int position) {
        final ChatUser chatUser = getItem(position);
        // Conversations are deleted by partner user id, and the ChatUser object is captured so the
        // callback can remove it by identity.
        controller.deleteChatUser(chatUser.getUserId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.getErrorCode() == generalResultP.ErrorNone) {
                        // Removes the conversation itself: another delete or a refresh may have
                        // shifted its position meanwhile.
                        list.remove(chatUser);
                        iView.dataChanged(list.isEmpty());
                    } else {
                        iView.showToast(generalResultP.getErrorReason());
                    }
                }
            }
        });
    }

    public ChatUser getItem(int position){
        return list.size()>0 ? list.get(position) : null;
    }
    public List<ChatUser> getListInfo() {
        return list;
    }
}
