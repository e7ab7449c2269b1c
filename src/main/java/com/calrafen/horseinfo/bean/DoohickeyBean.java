/*
 * Immutable tip item whose four strings are set once by the constructor; unlike most beans here it
 * is not Serializable.
 */
package com.calrafen.horseinfo.bean;

/**
 * 小窍门
 */
public class DoohickeyBean {

	private String id;
	private String title;
	private String time;
	private String image;

	public DoohickeyBean(String id, String title, String time, String image) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getImage() {
		return image;
	}
}
