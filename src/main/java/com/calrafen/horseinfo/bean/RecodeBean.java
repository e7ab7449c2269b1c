/*
 * Read-only record line with an amount and a time, both kept as strings.
 */
package com.calrafen.horseinfo.bean;

/**
 * 消费/充值记录
 */
public class RecodeBean {

	private String money;// 金额
	private String time;// 时间

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}
}
