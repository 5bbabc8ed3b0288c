/*
 * Wraps the server's card endpoints (posting, commenting, liking, deleting, reporting and paged
 * listing) as one-call methods. Each builds a URL through RuntimeData, attaches its server header
 * and hands the request to HTTPCaller with the caller's callback. Writes go out as POST form pairs
 * and reads as GET query strings. No method here inspects a response; HTTPCaller is given the
 * protocol class to parse it into. The list methods share one paging rule: ask for the page after
 * the one the caller holds, clamped to the last page, or page 1 when there is none.
 */
package com.app.controller.impl;

import android.net.Uri;

import com.app.controller.IDynamicController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.DynamicCommentList;
import com.app.model.protocol.DynamicList;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PraiseList;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.UserB;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DynamicControllerImpl implements IDynamicController {

	/**
	 * Single shared instance, created on the first getInstance call; the private constructor stops
	 * other code from making more.
	 */
	private static DynamicControllerImpl _instance = null;
	private DynamicControllerImpl(){
	}
	
	public static DynamicControllerImpl getInstance(){
		if(_instance == null){
			_instance = new DynamicControllerImpl();
		}
		return _instance;
	}
	
	@Override
	public void add(Dynamic dynamic, RequestDataCallback<Dynamic> callback) {
		String url = RuntimeData.getInstance().getURL("/card/add");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		// Content and picture come from the Dynamic, but the city is read from RuntimeData at send
		// time, not from the Dynamic itself.
		postParam.add(new BasicNameValuePair("content", dynamic.getContent()));
		postParam.add(new BasicNameValuePair("picture", dynamic.getPicture()));
		postParam.add(new BasicNameValuePair("city", RuntimeData.getInstance().getCity()));
		
		HTTPCaller.Instance().post(Dynamic.class, "add", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);

	}
	
	@Override
	public void addDynamicComment(DynamicComment dynamicComment, RequestDataCallback<DynamicComment> callback) {
		String url = RuntimeData.getInstance().getURL("/card/comment_add");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("content", dynamicComment.getContent()));
		// A parentId of 0 means no parent, so the parameter is left out entirely; any other value
		// is sent as a decimal string to tie the comment to that parent.
		if(dynamicComment.getParentId() != 0){
			postParam.add(new BasicNameValuePair("parentId", String.valueOf(dynamicComment.getParentId())));
		}
		postParam.add(new BasicNameValuePair("cardId", String.valueOf(dynamicComment.getCardId())));
		HTTPCaller.Instance().post(DynamicComment.class, "addDynamicComment", url,
				RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void getDynamicDetail(long id, RequestDataCallback<Dynamic> callback) {
		String url = RuntimeData.getInstance().getURL("/card/detail");
		// The %d conversion writes the id in decimal, so id 42 yields a URL ending in ?id=42.
		url = String.format(url + "?id=%d", id);
		HTTPCaller.Instance().get(Dynamic.class, "getDynamicDetail", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void like(String cardId, RequestDataCallback<UserB> callback) {

		String url = RuntimeData.getInstance().getURL("/card/like");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("cardId", cardId));
		HTTPCaller.Instance().post(UserB.class, "like", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);

	}

	@Override
	public void unlike(String cardId, RequestDataCallback<UserB> callback) {
		String url = RuntimeData.getInstance().getURL("/card/unlike");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("cardId", cardId));
		HTTPCaller.Instance().post(UserB.class, "unlike", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void getDynamicRecommendList(DynamicList page,
			RequestDataCallback<DynamicList> callback) {
		String url = RuntimeData.getInstance().getURL("/card/new_list");
		// Paging example: currentPage 3 of totalPage 5 requests page 4. currentPage 5 of 5
		// computes 6, which the clamp brings back to 5, so asking past the end re-fetches the last
		// page. A null page requests page 1.
		int currPage = 1;
		if(page != null){
			currPage = page.getCurrentPage() +1;
			if(currPage >= page.getTotalPage()){
				currPage = page.getTotalPage();
			}
		}
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(DynamicList.class, "getDynamicRecommendList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getDynamicFollowList(DynamicList page,
			RequestDataCallback<DynamicList> callback) {
		String url = RuntimeData.getInstance().getURL("/card/follow_list");
		// Same paging rule as the recommend list, sent to the follow endpoint.
		int currPage = 1;
		if(page != null){
			currPage = page.getCurrentPage() +1;
			if(currPage >= page.getTotalPage()){
				currPage = page.getTotalPage();
			}
		}
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(DynamicList.class, "getDynamicFollowList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getDynamicLocationList(DynamicList page,
			RequestDataCallback<DynamicList> callback) {
		String url = RuntimeData.getInstance().getURL("/card/city_list");
		// Same paging rule again; only the endpoint and the extra city parameter differ.
		int currPage = 1;
		if(page != null){
			currPage = page.getCurrentPage() +1;
			if(currPage >= page.getTotalPage()){
				currPage = page.getTotalPage();
			}
		}
		// Built by concatenation because the city is free text. Uri.encode percent-escapes spaces,
		// non-ASCII letters and characters such as & or =, so the city stays a single query value.
		url = url + "?page=" + currPage + "&city=" + Uri.encode(RuntimeData.getInstance().getCity());
		HTTPCaller.Instance().get(DynamicList.class, "getDynamicLocationList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}
	
	@Override
	public void getDynamicCommentList(DynamicCommentList page,
			RequestDataCallback<DynamicCommentList> callBack) {
		String url = RuntimeData.getInstance().getURL("/card/comment_list");
		int currPage = 1;
		// Unlike the other lists, a holder with no comments yet or a currentPage of 0 counts as
		// fresh and requests page 1, so an empty holder can be passed for the first load.
		if(page != null && page.getComments() != null && page.getCurrentPage() != 0){
			currPage = page.getCurrentPage() + 1;
			if(currPage >= page.getTotalPage()){
				currPage = page.getTotalPage();
			}
		}
		// page must be non-null here, because the card id is read from it even when paging falls
		// back to page 1.
		url = url + "?cardId=" + page.getDynamicId() +"&page=" + currPage;
		HTTPCaller.Instance().get(DynamicCommentList.class, "getDynamicCommentList", url,
				RuntimeData.getInstance().getServerHeader(), callBack);
	}

	@Override
	public void deleteDynamicComment(long id, long commentUserId,
			RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/card/comment_delete");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		// Both ids are sent as decimal strings in the form body.
		postParam.add(new BasicNameValuePair("id", String.valueOf(id)));
		postParam.add(new BasicNameValuePair("commentUserId", String.valueOf(commentUserId)));
		HTTPCaller.Instance().post(GeneralResultP.class, "deleteDynamicComment", url,
				RuntimeData.getInstance().getServerHeader(), postParam, callback);
		
	}

	@Override
	public void getPraiseList(long id, RequestDataCallback<PraiseList> callBack) {
		String url = RuntimeData.getInstance().getURL("/card/praise_list");
		// The %d conversion writes the card id in decimal as the only query parameter.
		url = String.format(url + "?id=%d", id);
		HTTPCaller.Instance().get(PraiseList.class, "getPraiseList", url, RuntimeData.getInstance().getServerHeader(), callBack);
	}

	@Override
	public void deleteDynamic(String cardId, RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/card/delete");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		// The card id is passed through as the caller's string, with no conversion.
		postParam.add(new BasicNameValuePair("cardId", cardId));
		HTTPCaller.Instance().post(GeneralResultP.class, "deleteDynamic", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void reportDynamic(String cardId, RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/card/report");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("cardId", cardId));
		HTTPCaller.Instance().post(GeneralResultP.class, "reportDynamic", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
		
	}

	@Override
	public void getOwnDynamicList(DynamicList page, RequestDataCallback<DynamicList> callback) {
		String url = RuntimeData.getInstance().getURL("/card/user_own_list");
		int currPage = 1;
		// Uses the same fresh-holder test as the comment list, keyed on the cards list instead.
		if(page != null && page.getCards() != null && page.getCurrentPage() != 0){
			currPage = page.getCurrentPage() + 1;
			if(currPage >= page.getTotalPage()){
				currPage = page.getTotalPage();
			}
		}
		// The user id in the query is read from page, so page must be non-null here as well.
		url = url + "?page=" + currPage + "&id=" + page.getUser_id();
		HTTPCaller.Instance().get(DynamicList.class, "getOwnDynamicList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

}
