package com.calrafen.horseinfo.base;

/**
 * Held statically by BaseRequest through setIcall, so only the last listener set gets responses.
 */
public interface IHttpCall {
	/**
	 * 此方法为基类的回调方法，根据接口的不同，回调自定义的方法
	 * @param msg
	 */
	void response(final MessageBean msg);
}
