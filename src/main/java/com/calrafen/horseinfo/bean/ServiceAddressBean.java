/*
 * Read-only saved address with a contact phone, map address, door number and coordinates held as
 * doubles.
 */
package com.calrafen.horseinfo.bean;

/**
 * 服务地址
 */
public class ServiceAddressBean {

	private String id;
	private String user_id;
	private String mobile;// 联系电话
	private String address;// 地图选点的地址
	private String detail_address;// 门牌号
	private double lat;
	private double lng;
	/**
	 * A string, not a boolean, so test for the default address by comparing against "1" as text.
	 */
	private String is_default;// 1:默认地址 0:非默认

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getIs_default() {
		return is_default;
	}
}
