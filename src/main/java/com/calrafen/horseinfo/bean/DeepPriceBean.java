/*
 * Adds no fields; it only gives the same key/value row its own type.
 */
package com.calrafen.horseinfo.bean;

/**
 * 深度保洁价格表,与日常保洁价格表同一格式(conf_key, conf_value)
 */
public class DeepPriceBean extends DailyPriceBean {

	private static final long serialVersionUID = 8031562729370815436L;
}
