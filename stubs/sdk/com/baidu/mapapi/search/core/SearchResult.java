/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult: base of every search
 * answer, with its error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
