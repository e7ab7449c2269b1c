/*
 * Serializable value holder for one worker's profile: id, name, age and home town as strings,
 * photo and video URL lists, and a linked level object. All fields are read through getters, and
 * only the level has a setter.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 月嫂/保姆信息
 */
public class CleanerBean implements Serializable {

	private static final long serialVersionUID = -4493380517726880237L;
	private String id;
	private String name;
	private String age;
	private String home_city;// 籍贯
	private String avatar;// 头像
	private List<String> images;// 照片
	private List<String> videos;// 视频
	/**
	 * The only field that can be replaced after the object is built; the level's own cleaners list
	 * can point back at this bean.
	 */
	private CleanerTitlesBean title;// 等级

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getHome_city() {
		return home_city;
	}

	public String getAvatar() {
		return avatar;
	}

	public List<String> getImages() {
		return images;
	}

	public List<String> getVideos() {
		return videos;
	}

	public CleanerTitlesBean getTitle() {
		return title;
	}

	public void setTitle(CleanerTitlesBean title) {
		this.title = title;
	}
}
