/*
 * Implements user account and social operations as HTTP calls. Each method builds an endpoint URL
 * through RuntimeData, adds form or query parameters, and passes the request, the RuntimeData
 * server header and a callback to HTTPCaller. Register, login and logout wrap the caller's
 * callback. On a response with no error code, they update the shared RuntimeData login flag, user
 * id and self data before the caller is notified. isLogin and getCurrentLocalUser read that same
 * state, so they reflect a login only after that callback has run. Paging methods work out the
 * next page number from the list received before.
 */
package com.app.controller.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.APIDefineConst;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ReleaseList;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserB;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Singleton: the constructor is private, so the one instance comes from getInstance.
 */
public class UserControllerImpl implements IUserController {
	private UserControllerImpl() {
		
	}
	
	@Override
	public boolean isLogin() {
		// Both a cached user object and the login flag are needed, and either one missing counts
		// as logged out; a successful logout clears both.
		if(RuntimeData.getInstance().getSelfData() == null || !RuntimeData.getInstance().getLoginStatus()) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static UserControllerImpl getInstance() {
		if(_instance == null) {
			_instance = new UserControllerImpl();
		}
		return _instance;
	}

	@Override
	public UserP getCurrentLocalUser() {
		// Returns the user stored by a successful register or login, or null after a successful
		// logout or before any login.
		return RuntimeData.getInstance().getSelfData();
	}

	@Override
	public void bindPushCID(final String cid,final RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_BIND_PUSH_CID);
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		// The push id is URL-encoded with Uri.encode before it becomes a form value.
		postParam.add(new BasicNameValuePair("push_token", Uri.encode(cid)));
		// The caller's callback is passed straight through, so binding changes no local state.
		HTTPCaller.Instance().post(GeneralResultP.class, "bindPushCID", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void register(UserP reg, final RequestDataCallback<UserP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_REGISTER);
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		// Sex goes over as a decimal string, and city below comes from RuntimeData rather than
		// from reg.
		postParam.add(new BasicNameValuePair("sex", Integer.toString(reg.getSex())));
		postParam.add(new BasicNameValuePair("username", reg.getUsername()));
		postParam.add(new BasicNameValuePair("password", reg.getPassword()));
		postParam.add(new BasicNameValuePair("nickname", reg.getNickname()));
		postParam.add(new BasicNameValuePair("avatarUrl", reg.getAvatarUrl()));
		postParam.add(new BasicNameValuePair("city", RuntimeData.getInstance().getCity()));
		RequestDataCallback<UserP> cback = new RequestDataCallback<UserP>(){
			@Override
			public void dataCallback(UserP obj) {
				// Only a non-null response whose error code equals ErrorNone counts as success.
				// The session is stored before the caller is told, so the caller already sees
				// isLogin return true.
				if(obj != null && obj.getErrorCode() == obj.ErrorNone) {
					RuntimeData.getInstance().setLoginStatus(true);
					RuntimeData.getInstance().setCommonUserId(obj.getId());
					RuntimeData.getInstance().setSelfData(obj);
				}
				// The caller is notified on success and on failure alike, including a null
				// response, so it must check the result itself.
				callback.dataCallback(obj);
			}};
		HTTPCaller.Instance().post(UserP.class, "register", url, RuntimeData.getInstance().getServerHeader(), postParam, cback);
	}
	
	@Override
	public void login(String phone, String password, final RequestDataCallback<UserP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_LOGIN);
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("username", phone));
		postParam.add(new BasicNameValuePair("password", password));
		RequestDataCallback<UserP> cback = new RequestDataCallback<UserP>(){
			@Override
			public void dataCallback(UserP obj) {
				// Same success rule and state update as register, keyed on the logged-in user's
				// id.
				if(obj != null && obj.getErrorCode() == obj.ErrorNone) {
					RuntimeData.getInstance().setLoginStatus(true);
					RuntimeData.getInstance().setCommonUserId(obj.getId());
					RuntimeData.getInstance().setSelfData(obj);
				}
				callback.dataCallback(obj);
			}};
		HTTPCaller.Instance().post(UserP.class, "login", url, RuntimeData.getInstance().getServerHeader(), postParam, cback);
		
	}

	@Override
	public void logout(final RequestDataCallback<UserP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_LOGOUT);
		RequestDataCallback<UserP> cback = new RequestDataCallback<UserP>(){
			@Override
			public void dataCallback(UserP obj) {
				if(obj != null && obj.getErrorCode() == obj.ErrorNone) {
					RuntimeData.getInstance().setLoginStatus(false);
					// Resetting the user id to 0 and clearing self data also makes isLogin return
					// false.
					RuntimeData.getInstance().setCommonUserId(0);
					RuntimeData.getInstance().setSelfData(null);
				}
				callback.dataCallback(obj);
			}};
		// Logout sends no form parameters, so null is passed as the parameter list.
		HTTPCaller.Instance().post(UserP.class, "logout", url, RuntimeData.getInstance().getServerHeader(), null, cback);
		
	}

	@Override
	public void update(UserP user, final RequestDataCallback<UserP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_UPDATE);
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		// The id is always sent. Optional text fields below are added only when non-empty, so
		// blank values are left out of the request.
		postParam.add(new BasicNameValuePair("id", String.valueOf(user.getId())));
		if(!TextUtils.isEmpty(user.getAvatarUrl())) {
			postParam.add(new BasicNameValuePair("avatarUrl",user.getAvatarUrl()));
		}
		postParam.add(new BasicNameValuePair("sex", String.valueOf(user.getSex())));
		// An empty city on the user falls back to the current city held in RuntimeData.
		if(!TextUtils.isEmpty(user.getCity())) {
			postParam.add(new BasicNameValuePair("city", user.getCity()));
		} else {
			postParam.add(new BasicNameValuePair("city", RuntimeData.getInstance().getCity()));
		}
		if(!TextUtils.isEmpty(user.getIntroduce())) {
			postParam.add(new BasicNameValuePair("introduce", user.getIntroduce()));
		}
		if(!TextUtils.isEmpty(user.getBackgroundUrl())) {
			postParam.add(new BasicNameValuePair("backgroundUrl", user.getBackgroundUrl()));
		}
		if(!TextUtils.isEmpty(user.getNickname())) {
			postParam.add(new BasicNameValuePair("nickname", user.getNickname()));
		}
		RequestDataCallback<UserP> cback = new RequestDataCallback<UserP>(){
			@Override
			public void dataCallback(UserP obj) {
				if(obj != null && obj.getErrorCode() == obj.ErrorNone) {
				}
				// The response is forwarded unchanged, and the cached self data in RuntimeData is
				// not refreshed here.
				callback.dataCallback(obj);
			}};
		HTTPCaller.Instance().post(UserP.class, "update", url, RuntimeData.getInstance().getServerHeader(), postParam, cback);
	}
	
	@Override
	public void editPassword(String username, String newPassword, final RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_EDIT_PASSWORD);
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("username", username));
		postParam.add(new BasicNameValuePair("password", newPassword));
		RequestDataCallback<GeneralResultP> cback = new RequestDataCallback<GeneralResultP>(){
			@Override
			public void dataCallback(GeneralResultP resultP) {
				if(resultP != null && resultP.getErrorCode() == resultP.ErrorNone) {
					
				}
				// The result goes to the caller as received, whether or not the change succeeded.
				callback.dataCallback(resultP);
			}};
		HTTPCaller.Instance().post(GeneralResultP.class, "editPassword", url, RuntimeData.getInstance().getServerHeader(), postParam, cback);
	}

	@Override
	public void getUser(long userId, RequestDataCallback<UserP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_INFO);
		// The id is formatted as a decimal query value, so id 42 gives the endpoint followed by
		// ?id=42.
		url = String.format(url + "?id=%d", userId);
		HTTPCaller.Instance().get(UserP.class, "getUser", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getFollowList(UserListP page, RequestDataCallback<UserListP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_FOLLOWS_LIST);
		// Page 1 is asked for unless a previous page with users and a non-zero current page is
		// given. In that case the next page is asked for, capped at the total. For example, page 2
		// of 5 gives 3, and page 5 of 5 gives 6, which is capped to 5.
		int currPage = 1;
		if(page != null && page.getUsers() != null && page.getCurrentPage() != 0) {
			currPage = page.getCurrentPage() + 1;
			if(currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		// The list owner's id is read from page, so page must be non-null even when asking for the
		// first page.
		url = url + "?page=" + currPage + "&id=" + page.getUser_id();
		HTTPCaller.Instance().get(UserListP.class, "getFollowList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void  getFansList(UserListP page, RequestDataCallback<UserListP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_FANS_LIST);
		// Same paging rule as getFollowList, applied to the fans endpoint.
		int currPage = 1;
		if(page != null && page.getUsers() != null && page.getCurrentPage() != 0) {
			currPage = page.getCurrentPage() + 1;
			if(currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		url = url + "?page=" + currPage + "&id=" + page.getUser_id();
		HTTPCaller.Instance().get(UserListP.class, "getFansList", url, RuntimeData.getInstance().getServerHeader(), callback);  
	}

	@Override
	public void follow(String user_id, RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_FOLLOW);
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		// The target id goes out as the followId form value exactly as given.
		postParam.add(new BasicNameValuePair("followId", user_id));
		HTTPCaller.Instance().post(GeneralResultP.class, "follow", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void unFollow(String user_id, RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_UNFOLLOW);
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		// Uses the same followId parameter as follow, on the unfollow endpoint.
		postParam.add(new BasicNameValuePair("followId", user_id));
		HTTPCaller.Instance().post(GeneralResultP.class, "unFollow", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void search(long key, RequestDataCallback<UserB> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_SEARCH);
		// The search key is a number formatted as decimal into the query string.
		url = String.format(url + "?key=%d", key);
		HTTPCaller.Instance().get(UserB.class, "search", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getSearchRecommend(RequestDataCallback<UserListP> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_INTRODUCTION_FRIEND);
		// No paging or filter parameters are sent; the list depends only on the endpoint and the
		// server header.
		HTTPCaller.Instance().get(UserListP.class, "recommendFriend", url, RuntimeData.getInstance().getServerHeader(), callback); 
	}

	@Override
	public void getMyReleaseList(ReleaseList page, RequestDataCallback<ReleaseList> callback) {
		String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_RELATED_LIST);
		int currPage = 1;
		// Any non-null page advances here, with no check on its items or a zero current page. Page
		// 0 of 3 gives 1, and page 0 of 0 gives 1, which is capped down to 0.
		if(page != null) {
			currPage = page.getCurrentPage() + 1;
			if(currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(ReleaseList.class, "getMyReleaseList", url, RuntimeData.getInstance().getServerHeader(), callback); 
	}

	/**
	 * Stays null until the first getInstance call creates the shared instance.
	 */
	private static UserControllerImpl _instance = null;
}
