/*
 * Receives the response text that GetJson.loadNetWorkData gets on success.
 */
package com.calrafen.horseinfo.util;

public interface JsonCallBack {
	void getResponse(String response);
}
