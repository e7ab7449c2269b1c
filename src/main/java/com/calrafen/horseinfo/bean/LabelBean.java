/*
 * Read-only review tag with a name, a count kept as a string and an int polarity flag.
 */
package com.calrafen.horseinfo.bean;

/**
 * 保洁师评价标签
 */
public class LabelBean {

	private String name;
	private String tag_count;// 标签次数
	private int is_positive;// 1:好评 0:差评

	public String getName() {
		return name;
	}

	public String getTag_count() {
		return tag_count;
	}

	public int getIs_positive() {
		return is_positive;
	}
}
