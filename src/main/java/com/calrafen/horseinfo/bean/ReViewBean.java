/*
 * Read-only review entry; time and star rating stay strings, so sorting or averaging needs parsing
 * first.
 */
package com.calrafen.horseinfo.bean;

/**
 * 保洁师评论
 */
public class ReViewBean {

	private String mobile;// 评论用户手机号
	private String time;
	private String content;
	private String star;// 星级 1-5

	public String getMobile() {
		return mobile;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getStar() {
		return star;
	}
}
