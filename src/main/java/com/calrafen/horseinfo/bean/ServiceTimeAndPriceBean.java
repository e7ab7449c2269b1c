/*
 * Read-only duration-and-price pair; time is a double and price is a string.
 */
package com.calrafen.horseinfo.bean;

/**
 * 服务时长和对应价格
 */
public class ServiceTimeAndPriceBean {

	private double time;// 时长(小时)
	private String price;

	public double getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}
}
