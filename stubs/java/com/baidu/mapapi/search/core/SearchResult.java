// Stand-in for the Baidu search SDK's result base (com.baidu.mapapi.search.core.SearchResult):
// carries the outcome of a search in the public field error.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		/** the search ran and found nothing */
		RESULT_NOT_FOUND,
		/** the search service could not be reached or gave no usable answer */
		NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;

	public SearchResult() {
	}
}
