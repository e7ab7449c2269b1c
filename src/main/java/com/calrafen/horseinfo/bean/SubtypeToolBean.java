/*
 * Plain holder for one subtype tool: id, cname, pid, two price strings, two unit strings, a remark
 * and lev, all Strings behind getters and setters.
 */
package com.calrafen.horseinfo.bean;

/**
 * 子分类对应的子工具
 */
public class SubtypeToolBean {

	/**
	 * These nine fields match the first nine of Voucherbean.ServiceBean in name and type, but this
	 * class is not Serializable while ServiceBean is.
	 */
	private String id;
	private String cname;
	private String pid;
	/**
	 * Prices are kept as Strings, so any arithmetic must parse them first, and a null or
	 * non-numeric value fails at that parse step.
	 */
	private String ca_price;// 原价
	private String unit_price;// 最低消费
	private String calculating_unit;// 计价单位
	private String minimum_unit;// 最小单位
	private String remark;// 备注
	private String lev;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCa_price() {
		return ca_price;
	}

	public void setCa_price(String ca_price) {
		this.ca_price = ca_price;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getCalculating_unit() {
		return calculating_unit;
	}

	public void setCalculating_unit(String calculating_unit) {
		this.calculating_unit = calculating_unit;
	}

	public String getMinimum_unit() {
		return minimum_unit;
	}

	public void setMinimum_unit(String minimum_unit) {
		this.minimum_unit = minimum_unit;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLev() {
		return lev;
	}

	public void setLev(String lev) {
		this.lev = lev;
	}

}
