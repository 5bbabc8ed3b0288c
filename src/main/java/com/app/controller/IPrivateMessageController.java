package com.app.controller;

import com.app.model.protocol.ChatList;
import com.app.model.protocol.ChatUserListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Chat;

/**
 * 私信控制器
 *
 */
public interface IPrivateMessageController {

    /**
     * 添加私信
     *
     * @param chat
     * @param back
     */
    public void add(Chat chat, RequestDataCallback<Chat> back);

    /**
     * 删除私信会话中某一条记录
     * @param chatId
     * @param back
     */
    public void deleteChat(long chatId,RequestDataCallback<GeneralResultP> back);

    /**
     * 删除私信会话
     *
     * @param userId
     * @param back
     */
    public void deleteChatUser(long userId, RequestDataCallback<GeneralResultP> back);

    /**
     * 获取私信详情
     *
     * @param userId
     * @param back
     */
    public void getPrivateMessageDetail(long userId, RequestDataCallback<ChatList> back);

    /**
     * 获取私信用户
     *
     * @param f
     * @param back
     */
    public void getPrivateMessageUser(ChatUserListP f, RequestDataCallback<ChatUserListP> back);
}
