/*
 * Read-only subcategory name and price, both kept as strings.
 */
package com.calrafen.horseinfo.bean;

/**
 * 子分类价格
 */
public class SubtypePriceBean {

	private String cname;
	private String price;

	public String getCname() {
		return cname;
	}

	public String getPrice() {
		return price;
	}
}
