/*
 * Single-method contract that takes an external url and routes it.
 */
package com.app.controller;

/**
 * 路由控制器，处理外部url的跳转
 */
public interface IRouterController {

	public void urlRouter(String url);
}
