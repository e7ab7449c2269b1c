/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.sug.SuggestionSearch (input suggestions; the
 * app never starts one, it only releases it).
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void destroy() {
        destroyed = true;
    }
}
