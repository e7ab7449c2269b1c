/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiDetailSearchResult: the details of places (newer form; never asked for here).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
