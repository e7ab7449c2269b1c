package com.calrafen.horseinfo.base;

/**
 * 请求结果，由 request/* 生成，经 IHttpCall.response 交给界面。
 * tag 为请求标识，state 为结果码（"200"、"400"、"1001"、"1002"...），obj 为解析后的数据。
 */
public class MessageBean {

	public String tag;
	public String state;
	public Object obj;
	public String errorMsg;

	public Object getObj() {
		return obj;
	}

	public String getState() {
		return state;
	}
}
