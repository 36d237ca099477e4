// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core.SearchResult): a search answer and
// its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR
	}
}
