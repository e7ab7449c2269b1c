/*
 * Serializable level record with an id, display name, icon, price note and the workers at that
 * level, all read-only.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 月嫂/保姆等级
 */
public class CleanerTitlesBean implements Serializable {

	private static final long serialVersionUID = 6140893327650215367L;
	private String id;
	private String name;// 等级名称,例如 金牌月嫂
	private String icon;
	private String price;// 价格说明
	/**
	 * Each element's title can point back to this level, so the object graph may be cyclic.
	 */
	private List<CleanerBean> cleaners;// 该等级下的阿姨

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getPrice() {
		return price;
	}

	public List<CleanerBean> getCleaners() {
		return cleaners;
	}
}
