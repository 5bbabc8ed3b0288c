// Stand-in for the Baidu search SDK's detail result (com.baidu.mapapi.search.poi.PoiDetailResult).
// The PoiSearch stand-in offers no detail search, so none is ever delivered; the type exists for
// the listener interface.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private String name;
	private String address;

	public PoiDetailResult() {
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
