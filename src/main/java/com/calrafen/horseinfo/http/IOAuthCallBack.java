/*
 * Single-method callback that hands a submit result back as a string.
 */
package com.calrafen.horseinfo.http;

/**
 * 提交结果回调（GiveFeedbackActivity 实现）。
 */
public interface IOAuthCallBack {
	void getIOAuthCallBack(String data);
}
