/*
 * Read-only notice entry of three strings, neither Serializable nor settable.
 */
package com.calrafen.horseinfo.bean;

/**
 * 首页公告(滚动消息)
 */
public class Homeadvs {

	private String tag;// 标签,例如 公告
	private String title;
	private String url;// 点击打开的网页

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
