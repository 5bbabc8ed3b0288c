// Stand-in for the Baidu search SDK's list result (com.baidu.mapapi.search.poi.PoiResult).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private List<PoiInfo> allPoi = new ArrayList<PoiInfo>();

	public PoiResult() {
	}

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	/** The places found, nearest first; empty unless error is NO_ERROR. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
