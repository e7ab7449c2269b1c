/*
 * Serializable data holder for one cleaner's profile, filled from JSON by Gson field names and
 * passed between screens. Apart from state, which maps the JSON key "stat", each field reads the
 * JSON key with its own name. Numeric and boolean fields default to 0 or false when the key is
 * missing, while string fields stay null. Some fields have only a getter and others only a setter.
 */
package com.calrafen.horseinfo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 保洁师信息
 */
public class CleanPeopleBean implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = -7320345128419054062L;
	private String id;
	private String name;
	private String age;
	private String home_city;// 籍贯
	private String avatar;// 头像
	private String province_id;
	private String distance;// 距离(公里)
	private String service_num;// 服务次数
	private String id_number;// 身份证号
	private String address;
	/**
	 * Gson reads the JSON key "stat" into this field; renaming the field does not change the JSON
	 * key.
	 */
	@SerializedName("stat")
	private String state;// 状态,接口字段名 stat
	private String[] videos;// 视频
	/**
	 * Star rating as a float, so half stars such as 4.5 can be stored.
	 */
	private float star;// 星级 0-5
	private String star_rating_avg;// 平均星级
	private int star_rating_count;// 评价次数
	/**
	 * Sum of all star ratings, alongside the count above; for example, sum 18 over count 4 gives
	 * an average of 4.5.
	 */
	private int star_rating_sum;// 星级总和
	/**
	 * False when the key is missing, so a cleaner counts as not bookable unless the server says
	 * otherwise.
	 */
	private boolean is_available;// 该时间是否可预约
	/**
	 * False when the key is missing, so the cleaner counts as outside the service range.
	 */
	private boolean is_range;// 是否在服务范围内

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHome_city() {
		return home_city;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getService_num() {
		return service_num;
	}

	public void setService_num(String service_num) {
		this.service_num = service_num;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String[] getVideos() {
		return videos;
	}

	public float getStar() {
		return star;
	}

	public String getStar_rating_avg() {
		return star_rating_avg;
	}

	public int getStar_rating_count() {
		return star_rating_count;
	}

	public int getStar_rating_sum() {
		return star_rating_sum;
	}

	public boolean isIs_available() {
		return is_available;
	}

	public void setIs_available(boolean is_available) {
		this.is_available = is_available;
	}

	/**
	 * The getter keeps the field's name rather than following the isXxx pattern.
	 */
	public boolean is_range() {
		return is_range;
	}
}
