/*
 * Sends the user's feedback text to the server's problem_add setting endpoint as a single content
 * form field. It attaches the server header from RuntimeData, and the parsed GeneralResultP is
 * delivered to the caller's callback.
 */
package com.app.controller.impl;

import com.app.controller.IFeedbackController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FeedbackControllerImpl implements IFeedbackController {

	/**
	 * Lazily created single instance, reached only through getInstance.
	 */
	private static FeedbackControllerImpl _instance = null;
	private FeedbackControllerImpl(){
	}
	
	public static FeedbackControllerImpl getInstance(){
		if(_instance == null){
			_instance = new FeedbackControllerImpl();
		}
		return _instance;
	}
	
	@Override
	public void add(String suggestion, RequestDataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/setting/problem_add");
		List<BasicNameValuePair>  postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("content", suggestion));
		HTTPCaller.Instance().post(GeneralResultP.class, "add", url, RuntimeData.getInstance().getServerHeader(), postParam, callback);
	}

}
