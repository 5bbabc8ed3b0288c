// Stand-in for the Baidu search SDK's nearby-search request (com.baidu.mapapi.search.poi.PoiNearbySearchOption).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike Baidu's option, this one has no paging or sort settings.
 */
public class PoiNearbySearchOption {
	String keyword;
	/** metres */
	int radius;
	LatLng location;

	public PoiNearbySearchOption() {
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
