/*
 * Builds HTTP requests for help posts, their comments and help categories, and hands each one to
 * the shared HTTPCaller with the server header from RuntimeData; results arrive only through the
 * callback. Each method resolves a path with RuntimeData.getURL, then either appends query
 * parameters for a GET or fills a list of name-value pairs for a POST. The list methods take the
 * page object from the previous response and derive the next page number from it, or start at page
 * 1 when there is none. Apart from the single shared instance, no state is kept between calls.
 */
package com.app.controller.impl;

import com.app.controller.IHelpController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HelpCategoryList;
import com.app.model.protocol.HelpCommentList;
import com.app.model.protocol.HelpList;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpComment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 提问控制器实现。
 */
public class HelpControllerImpl implements IHelpController {

	/**
	 * Single shared instance, created lazily by getInstance on first use.
	 */
	private static HelpControllerImpl _instance = null;
	
	private HelpControllerImpl() {
		
	}
	
	/**
	 * The constructor is private, so this is the only way to obtain an instance; the first call
	 * creates it and later calls return the same one.
	 */
	public static IHelpController getInstance() {
		if (_instance == null) {
			_instance = new HelpControllerImpl();
		}
		return _instance;
	}

	@Override
	public void getUserList(HelpList page, RequestDataCallback<HelpList> callback) {
//		get /help/list
		String url = RuntimeData.getInstance().getURL("/help/list");
		// With no earlier page, page 1 is requested; otherwise the page after the current one,
		// capped at totalPage. For example, current 2 of 5 gives 3, and current 5 of 5 gives 6,
		// which is capped back to 5.
		int currPage = 1;
		if (page != null) {
			currPage = page.getCurrentPage() + 1;
			if (currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(HelpList.class, "getUserList", url, RuntimeData.getInstance().getServerHeader(), callback);
		
	}

	@Override
	public void add(Help help, RequestDataCallback<Help> callback) {
//		post /help/add
//		必须	String title				标题
//		必须	String picture			    发贴图片地址
//		必须	String content				发贴内容
//		int categoryId		分类ID
//		int subCategoryId		子分类ID
//		返回：@see Help
		String url = RuntimeData.getInstance().getURL("/help/add");
		// Form fields for the POST; categoryId and subCategoryId are sent unconditionally,
		// converted from numbers to text.
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("title", help.getTitle()));
		postParam.add(new BasicNameValuePair("picture", help.getPicture()));
		postParam.add(new BasicNameValuePair("content", help.getContent()));
		postParam.add(new BasicNameValuePair("categoryId", String.valueOf(help.getCategoryId())));
		postParam.add(new BasicNameValuePair("subCategoryId", String.valueOf(help.getSubCategoryId())));
		HTTPCaller.Instance().post(Help.class, "add", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void getHelpCategoryList(RequestDataCallback<HelpCategoryList> callback) {
		String url = RuntimeData.getInstance().getURL("/category/help_category_list");
		
		HTTPCaller.Instance().get(HelpCategoryList.class, "getHelpCategoryList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getHelpDetail(long id, RequestDataCallback<Help> callback) {
//		get /help/detail
//		必须	long helpId				贴子ID
		String url = RuntimeData.getInstance().getURL("/help/detail");
		// %d writes the long id in decimal, for example ?helpId=42.
		url = String.format(url + "?helpId=%d", id);
		HTTPCaller.Instance().get(Help.class, "getHelpDetail", url, RuntimeData.getInstance().getServerHeader(), callback);
	}
	
	@Override
	public void addHelpComment(HelpComment helpComment, RequestDataCallback<HelpComment> callback) {
//		post /help/comment_add
//		必须	long helpId	    解答ID
//		必须	String content	回复内容
//		可选	long parentId	回复ID
//		返回：@see HelpComment
		String url = RuntimeData.getInstance().getURL("/help/comment_add");
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("content", helpComment.getContent()));
		// A parentId of 0 leaves the field out entirely; any other value is sent as the comment
		// being replied to.
		if (helpComment.getParentId() != 0)
		{
			postParam.add(new BasicNameValuePair("parentId", String.valueOf(helpComment.getParentId())));
		}
		// The helpId form field is filled from the comment's getCardId value.
		postParam.add(new BasicNameValuePair("helpId", String.valueOf(helpComment.getCardId())));
		HTTPCaller.Instance().post(HelpComment.class, "addHelpComment", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
		
	}

	@Override
	public void getHelpCommentList(HelpCommentList page, RequestDataCallback<HelpCommentList> callBack) {
//		get /help/comment_list
//		必须	helpId				解答ID
		String url = RuntimeData.getInstance().getURL("/help/comment_list");
		int currPage = 1;
		// Unlike getUserList, a current page of 0 counts as nothing loaded yet and keeps page 1;
		// otherwise the next page is taken and capped at totalPage.
		if (page != null && page.getClass() != null && page.getCurrentPage() != 0) {
			currPage = page.getCurrentPage() + 1;
			if (currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		
		// The help post id comes from the page object itself, so callers must set it there; for
		// example, helpId 7 on page 2 gives ?helpId=7&page=2.
		url =  url + "?helpId="+ page.getHelpId() +"&page=" + currPage;
		HTTPCaller.Instance().get(HelpCommentList.class, "getHelpCommentList", url, RuntimeData.getInstance().getServerHeader(), callBack);
	}
	
	@Override
	public void deleteHelpComment(long id, long commentUserId,
			RequestDataCallback<GeneralResultP> callback) {
//		post /help/comment_delete
//		必须		long id				回复ID
//		必须		long commentUserId	回复者ID
		String url = RuntimeData.getInstance().getURL("/help/comment_delete");
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("id", String.valueOf(id)));
		postParam.add(new BasicNameValuePair("commentUserId", String.valueOf(commentUserId)));
		HTTPCaller.Instance().post(GeneralResultP.class, "deleteHelpComment", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
		
	}
	
	@Override
	public void deleteHelp(long helpId, RequestDataCallback<GeneralResultP> callback) {
//		post /help/delete
//		必须	long helpId		    解答/提问ID
		String url = RuntimeData.getInstance().getURL("/help/delete");
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("helpId", String.valueOf(helpId)));
		HTTPCaller.Instance().post(GeneralResultP.class, "deleteHelp", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	@Override
	public void getHelpCategorySearchList(HelpList page, RequestDataCallback<HelpList> callback) {
//		get /help/category_search
//		必须	int categoryId			父级分类ID
//		必须	int subCategoryId		子分类ID
		
		String url = RuntimeData.getInstance().getURL("/help/category_search");
		int currPage = 1;
		// Page 1 is requested unless the page object already holds a helps list and a non-zero
		// current page, so an object that only carries category ids starts at page 1.
		if (page != null && page.getHelps() != null && page.getCurrentPage() != 0) {
			currPage = page.getCurrentPage() + 1;
			if (currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		// Category ids are also read from the page object; for example, category 3 and subcategory
		// 9 on page 1 give ?categoryId=3&subCategoryId=9&page=1.
		url = url + "?categoryId="+ page.getCategoryId() +"&subCategoryId=" + page.getSubCategoryId() + "&page=" + currPage;
		HTTPCaller.Instance().get(HelpList.class, "helpCategorySearch", url, RuntimeData.getInstance().getServerHeader(), callback);
		
		
	}
}
