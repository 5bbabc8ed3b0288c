package com.app.ui;

/**
 * 显示接口请求各种状态
 * 
 */
public interface IView {
	

	/**
	 * 接口请求失败
	 * 
	 * @param msg
	 */
	public void requestDataFail(String msg);

	/**
	 * 当前无可用网络
	 */

	public void netUnable();

	/**
	 * 没有网络提示处理
	 */
	public void netUnablePrompt();

	/**
	 * 开始请求接口
	 */
	public void startRequestData();

	/**
	 * 接口请求结束
	 */
	public void requestDataFinish();

	/**
	 * 显示提示信息
	 * 
	 * @param msgResId
	 */
	public void showToast(int msgResId);

	/**
	 * 显示提示信息
	 * 
	 * @param str
	 */
	public void showToast(String str);

}
