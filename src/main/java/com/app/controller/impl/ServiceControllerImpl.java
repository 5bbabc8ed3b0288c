/*
 * Sends cat adoption service requests: posting an adoption or giveaway entry, paging the giveaway
 * and adoption lists, changing an entry's adopted state, and loading a single entry. Each method
 * builds its URL with RuntimeData.getURL, adds query parameters or POST form fields, and hands the
 * request with the server header to the shared HTTPCaller, which reports back through the
 * callback. Both list methods compute the next page from the page object returned by the previous
 * call.
 */
package com.app.controller.impl;

import com.app.controller.IServiceController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.CatAdoptList;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CatAdopt;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ServiceControllerImpl implements IServiceController {

	private static ServiceControllerImpl _instance = null;
	
	private ServiceControllerImpl() {
	}
	
	/**
	 * Lazily creates the single instance on first call and returns it afterwards.
	 */
	public static ServiceControllerImpl getInstance() {
		if (_instance == null) {
			_instance = new ServiceControllerImpl();
		}
		return _instance;
	}
	
	@Override
	public void addCatAdopt(CatAdopt catAdopt, RequestDataCallback<GeneralResultP> callback) {
//		post /service/adopt/add
//		必须	String picture			图片地址
//		必须	String content			发贴内容
//		必须	int type				类型
//		必须	int areaId				地区ID
//		必须	int varietiesId			品种ID
//		int isSterilization		0否，1是
//		必须	float pictureWidth		图片宽度
//		必须	float pictureHeight		图片高度
//		String contact			联系电话
//		返回：@see GeneralResultP
		
		String url = RuntimeData.getInstance().getURL("/service/adopt/add");
		// All nine fields are sent even when optional, with numbers converted by String.valueOf;
		// the varietiesId field is filled from getVarietyId.
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("picture", catAdopt.getPicture()));
		postParam.add(new BasicNameValuePair("content", catAdopt.getContent()));
		postParam.add(new BasicNameValuePair("type", String.valueOf(catAdopt.getType())));
		postParam.add(new BasicNameValuePair("areaId", String.valueOf(catAdopt.getAreaId())));
		postParam.add(new BasicNameValuePair("varietiesId", String.valueOf(catAdopt.getVarietyId())));
		postParam.add(new BasicNameValuePair("isSterilization", String.valueOf(catAdopt.getIsSterilization())));
		postParam.add(new BasicNameValuePair("pictureWidth", String.valueOf(catAdopt.getPictureWidth())));
		postParam.add(new BasicNameValuePair("pictureHeight", String.valueOf(catAdopt.getPictureHeight())));
		postParam.add(new BasicNameValuePair("contact", catAdopt.getContact()));
		
		// The reply is parsed as a general result, not as the created entry.
		HTTPCaller.Instance().post(GeneralResultP.class, "addCatAdopt", url,
				RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

	
	@Override
	public void getCatGiveList(CatAdoptList page, RequestDataCallback<CatAdoptList> callback) {
//		get   /service/adopt/give_list
		String url = RuntimeData.getInstance().getURL("/service/adopt/give_list");
		// Requests page 1 when no earlier page is given; otherwise current plus one, capped at
		// totalPage. For example, current 1 of 4 requests page 2.
		int currPage = 1;
		if (page != null) {
			currPage = page.getCurrentPage() + 1;
			if (currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(CatAdoptList.class, "getCatGiveList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}
	
	@Override
	public void getCatAdoptList(CatAdoptList page, RequestDataCallback<CatAdoptList> callback) {
//		get  /service/adopt/adopt_list
		String url = RuntimeData.getInstance().getURL("/service/adopt/adopt_list");
		// Same paging rule as getCatGiveList; only the path and the name string passed to
		// HTTPCaller differ.
		int currPage = 1;
		if (page != null) {
			currPage = page.getCurrentPage() + 1;
			if (currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		}
		
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(CatAdoptList.class, "getCatAdoptList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void updateAdoptState(long adoptId,int isAdopt, RequestDataCallback<GeneralResultP> callback) {
//		post  /service/adopt/updateIdAdopt
//		必须	long adoptId			领养帖子ID
//		必须	int isAdopt				0否，1是
//		返回：@see GeneralResultP
		
		String url = RuntimeData.getInstance().getURL("/service/adopt/updateIdAdopt");
		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("adoptId", String.valueOf(adoptId)));
		// The value is sent as given, with no check here that it is 0 or 1.
		postParam.add(new BasicNameValuePair("isAdopt", String.valueOf(isAdopt)));
		
		HTTPCaller.Instance().post(GeneralResultP.class, "updateAdoptState", url,
				RuntimeData.getInstance().getServerHeader(), postParam, callback);
		
	}
	
	@Override
	public void getAdoptDetail(long id, RequestDataCallback<CatAdopt> callback) {
//		get /service/adopt/detail
//		必须	long id					领养/赠送帖子ID
		String url = RuntimeData.getInstance().getURL("/service/adopt/detail");
		// The entry id goes in the id query parameter; for example, 12 gives ?id=12.
		url = String.format(url + "?id=%d", id);
		
		HTTPCaller.Instance().get(CatAdopt.class, "getAdoptDetail", url, RuntimeData.getInstance().getServerHeader(), callback);
		
	}

}
