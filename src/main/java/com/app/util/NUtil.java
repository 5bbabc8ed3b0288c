/*
 * Adds the common fields held by RuntimeData to outgoing requests: get appends them to a URL's
 * query string, and post adds them to a form's name-value list.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.model.RuntimeData;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 公用数据Util
 * 
 */
public class NUtil {

	/******************************************* 传递get公共参数 **************************************************** */
	/**
	 * 获取带有拼接的公共字段
	 * 
	 * @param url
	 * @return
	 */
	public static String get(String url) {
		// An empty or null URL yields an empty string, not a URL that carries only the common
		// fields.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Example: "/a?x=1" gets "&" then the fields, and "/a" gets "?" then the fields.
		if (url.contains("?")) {
			url += "&";
		} else {
			url += "?";
		}
		url += RuntimeData.getInstance().getCommonFieldString();
		return url;
	}

	/******************************************* 传递post公共参数 **************************************************** */
	/**
	 * 添加公共字段
	 * 
	 * @param form
	 */
	public static void post(List<BasicNameValuePair> form) {
		form.addAll(RuntimeData.getInstance().getCommonFieldList());
	}

}
