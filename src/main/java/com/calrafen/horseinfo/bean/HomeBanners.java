/*
 * Read-only banner record with an image, a target page address, a title and sharing text; it is
 * neither Serializable nor settable.
 */
package com.calrafen.horseinfo.bean;

/**
 * 首页轮播图
 */
public class HomeBanners {

	private String id;
	private String image;// 图片地址
	private String url;// 详情页地址
	private String title;
	private String share_content;// 分享内容

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getShare_content() {
		return share_content;
	}
}
