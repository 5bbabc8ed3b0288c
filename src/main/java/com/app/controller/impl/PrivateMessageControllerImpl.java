/*
 * Sends private-message requests: posting a message to a receiver, paging the list of conversation
 * users, loading one conversation, and deleting either a single message or a whole conversation
 * user. Each method resolves its path with RuntimeData.getURL and passes it, with the server
 * header, to the shared HTTPCaller, whose callback delivers the parsed result. One lazily created
 * instance serves all callers.
 */
package com.app.controller.impl;

import com.app.controller.IPrivateMessageController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.ChatList;
import com.app.model.protocol.ChatUserListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Chat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PrivateMessageControllerImpl implements IPrivateMessageController {
	
	private static PrivateMessageControllerImpl _instance = null;
	
	private PrivateMessageControllerImpl() {
		
	}
	
	/**
	 * The first call creates the instance, and every later call returns that same one.
	 */
	public static PrivateMessageControllerImpl getInstance() {
		if (_instance == null) {
			_instance = new PrivateMessageControllerImpl();
		}
		return _instance;
	}

	@Override
	public void add(Chat chat, RequestDataCallback<Chat> callback) {
//		post /letter/add
//		必须	String content			私信内容
//		必须	long receiverId			接收者ID
		String url = RuntimeData.getInstance().getURL("/letter/add");
		// Only content and receiverId are sent; other fields of the Chat object are not used.
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("content", chat.getContent()));
		postParam.add(new BasicNameValuePair("receiverId", String.valueOf(chat.getReceiverId())));
		HTTPCaller.Instance().post(Chat.class, "add", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void getPrivateMessageUser(ChatUserListP page, RequestDataCallback<ChatUserListP> callback) {
//		get /letter/user_list
		String url = RuntimeData.getInstance().getURL("/letter/user_list");
		// Uses the same paging rule as the other list requests: page 1 with no earlier page, else
		// current plus one capped at totalPage. For example, current 3 of 3 requests page 3 again.
		int currPage = 1;
		if (page != null) {
			currPage = page.getCurrentPage() + 1;
			if (currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(ChatUserListP.class, "getPrivateMessageUser", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getPrivateMessageDetail(long receiverId, RequestDataCallback<ChatList> callback) {
//		get /letter/user_detail
//		必须	long receiverId			接收者ID
		String url = RuntimeData.getInstance().getURL("/letter/user_detail");
		// %d writes the receiver id in decimal, for example ?receiverId=15.
		url = String.format(url + "?receiverId=%d", receiverId);
		HTTPCaller.Instance().get(ChatList.class, "getPrivateMessageDetail", url, RuntimeData.getInstance().getServerHeader(), callback);
	}
	
	@Override
	public void deleteChat(long chatId, RequestDataCallback<GeneralResultP> callback) {
//		post /letter/delete_letter
//		必须	long letterId			私信ID
		String url = RuntimeData.getInstance().getURL("/letter/delete_letter");
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		// The chat id is sent under the form field name letterId.
		postParam.add(new BasicNameValuePair("letterId", String.valueOf(chatId)));
		HTTPCaller.Instance().post(GeneralResultP.class, "deletaChat", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}
	
	@Override
	public void deleteChatUser(long receiverId, RequestDataCallback<GeneralResultP> callback) {
//		post /letter/user/delete
//		必须	long receiverId			接收者ID
		String url = RuntimeData.getInstance().getURL("/letter/user/delete");
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		// Deletes by receiver id, the same id that getPrivateMessageDetail uses to load that
		// conversation.
		postParam.add(new BasicNameValuePair("receiverId", String.valueOf(receiverId)));
		HTTPCaller.Instance().post(GeneralResultP.class, "deletaChatUser", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
		
	}

}
