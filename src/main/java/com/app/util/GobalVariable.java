/*
 * Holds a single mutable static flag shared across the whole process.
 */
package com.app.util;

public class GobalVariable {

	/**
	 * 网络错误提示窗口是否已打开
	 */
	public static boolean Is_the_network_error_window_opened = false;

}
