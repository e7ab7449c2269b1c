/*
 * Serializable service category record that can nest under a parent through pid. It holds its
 * display name, icon and remark, plus pricing fields kept as strings, and two int fields for
 * minimum version and status. All fields are read-only through getters.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 服务分类(首页、分类列表)
 */
public class HomePageTypeBean implements Serializable {

	private static final long serialVersionUID = -3406278826553196154L;
	private String id;
	private String pid;// 父分类
	private String new_pid;
	private String cname;// 名称
	private String icon;
	private String remark;// 备注
	private String unit_price;// 单价
	private String unit_price_bound;// 单价范围
	private String calculating_unit;// 计价单位
	private String minimum_unit;// 最小单位
	/**
	 * An int field that nothing assigns stays 0, so a missing version reads as 0.
	 */
	private int version;// 支持该服务的最低版本
	private int status;// 2:筹备中

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getNew_pid() {
		return new_pid;
	}

	public String getCname() {
		return cname;
	}

	public String getIcon() {
		return icon;
	}

	public String getRemark() {
		return remark;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public String getUnit_price_bound() {
		return unit_price_bound;
	}

	public String getCalculating_unit() {
		return calculating_unit;
	}

	public String getMinimum_unit() {
		return minimum_unit;
	}

	public int getVersion() {
		return version;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		// Prints only the ids, name, unit price, version and status; icon, remark and the other
		// price fields are left out.
		return "HomePageTypeBean [id=" + id + ", pid=" + pid + ", new_pid="
				+ new_pid + ", cname=" + cname + ", unit_price=" + unit_price
				+ ", version=" + version + ", status=" + status + "]";
	}

}
