/*
 * Plain holder for a room type, a roomtype_child value and a price, each kept as a String and read
 * or written only through its getter and setter.
 */
package com.calrafen.horseinfo.bean;

/**
 * 一对一房间类型和价格预览
 */
public class CleanRoomsBean {

	private String roomtype;// 房间类型
	private String roomtype_child;

	private String price;// 价格

	/**
	 * 房间类型
	 */
	public String getRoomtype() {
		return roomtype;
	}

	public void setRoomtype(String roomtype) {
		this.roomtype = roomtype;
	}

	public String getRoomtype_child() {
		return roomtype_child;
	}

	public void setRoomtype_child(String roomtype_child) {
		this.roomtype_child = roomtype_child;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
