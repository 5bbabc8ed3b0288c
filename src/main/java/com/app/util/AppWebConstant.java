package com.app.util;

/**
 * 页面链接地址配置
 * 
 */
public class AppWebConstant {
	// 服务协议
	public static final String URL_AGREEMENT = "/m/users/agreement?code=";
}
