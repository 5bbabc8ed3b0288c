package com.app.controller.impl;

import com.app.controller.ControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.controller.IRouterController;

/**
 * 路由控制器实现，提供应用与其他应用交互时的对应功能实现。
 */
public class RouterControllerImpl implements IRouterController {

	private static RouterControllerImpl _instance = null;
	private IFunctionRouter functionRouter = null;
	
	private RouterControllerImpl() {
		// The router is fetched only once, here, so the app controller must exist before the first
		// getInstance call.
		functionRouter = ControllerFactory.getAppController().getFunctionRouter();
	}
	
	public static RouterControllerImpl getInstance() {
		if (_instance == null) {
			_instance = new RouterControllerImpl();
		}
		return _instance;
	}

	@Override
	public void urlRouter(String url) {
		if (url.startsWith("apk://")) {
			String s = url.replace("apk://", "http://");
			functionRouter.down(s, "", "", false);
		} else if (url.startsWith("browser://")) {
			String s = url.replace("browser://", "http://");
			functionRouter.openBrowser(s);
		} else if (url.startsWith("yf://")) {
			String[] parts = url.substring(5).split("/");
			router(parts);
		}
	}
	
	/**
	 * 处理 yf:// 路由。
	 * @param parts 分段的URL串。
	 */
	private void router(String[] parts) {
		
	}

}
