/*
 * Public-field record of a picked place, with its coordinates held as doubles.
 */
package com.calrafen.horseinfo.bean;

/**
 * 最近选择过的位置
 */
public class MyPoninfo {

	public String address;
	public String city;
	public double lat;
	public double lng;
	public String uid;// 地点的uid
}
