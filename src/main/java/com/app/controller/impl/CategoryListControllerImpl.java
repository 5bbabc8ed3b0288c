/*
 * Fetches category and region lists from the server through a lazily created singleton: paged cat
 * variety lists, plus province, city and area lists where each level is filtered by its parent's
 * code. Each method builds its URL from the RuntimeData base, adds its query parameter and hands
 * the typed request to HTTPCaller with the shared headers and the caller's callback.
 */
package com.app.controller.impl;

import com.app.controller.ICategoryListController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.AreaList;
import com.app.model.protocol.CatVarietyList;
import com.app.model.protocol.CityList;
import com.app.model.protocol.ProvinceList;

public class CategoryListControllerImpl implements ICategoryListController {

	private static CategoryListControllerImpl _instance = null;
	
	public static CategoryListControllerImpl getInstance() {
		if (_instance == null) {
			_instance = new CategoryListControllerImpl();
		}
		return _instance;
	}
	
	private CategoryListControllerImpl() {
	}

	@Override
	public void getCatVarietyList(final CatVarietyList page, final RequestDataCallback<CatVarietyList> callback) {
		String url = RuntimeData.getInstance().getURL("/category/cat_variety_list");
		// Picks the next page from the previous result: null starts at page 1, otherwise current +
		// 1 capped at the total, e.g. page 3 of 5 asks for 4, and page 5 of 5 asks for 5 again.
		int currPage = 1;
		if(page != null) {
			currPage = page.getCurrentPage() + 1;
			if(currPage >= page.getTotalPage()) {
				currPage = page.getTotalPage();
			}
		} 
		url = String.format(url + "?page=%d", currPage);
		HTTPCaller.Instance().get(CatVarietyList.class, "getCatVarietyList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getProvinceList(final RequestDataCallback<ProvinceList> callback) {
		String url = RuntimeData.getInstance().getURL("/category/province_list");
		HTTPCaller.Instance().get(ProvinceList.class, "getProvinceList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getCityList(String provinceCode,final RequestDataCallback<CityList> callback) {
		String url = RuntimeData.getInstance().getURL("/category/city_list");
		// The province code is appended as is, without URL encoding; a null code becomes the text
		// "null".
		url = url + "?provinceCode=" + provinceCode;
		HTTPCaller.Instance().get(CityList.class, "getCityList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void getAreaList(String cityCode, final RequestDataCallback<AreaList> callback) {
		String url = RuntimeData.getInstance().getURL("/category/area_list");
		// The city code is appended the same way, unencoded.
		url = url + "?cityCode=" + cityCode;
		HTTPCaller.Instance().get(AreaList.class, "getAreaList", url, RuntimeData.getInstance().getServerHeader(), callback);
	}

}
