/*
 * Serializable two-string key/value row; both values are read-only text, so any number in them
 * must be parsed first.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 日常保洁价格表(面积对应时长)
 */
public class DailyPriceBean implements Serializable {

	private static final long serialVersionUID = -2950172846385761291L;
	private String conf_key;// 面积
	private String conf_value;// 时长

	public String getConf_key() {
		return conf_key;
	}

	public String getConf_value() {
		return conf_value;
	}
}
