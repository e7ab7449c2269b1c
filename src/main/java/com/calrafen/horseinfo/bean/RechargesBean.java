/*
 * Top-up option whose price and bonus are read-only strings; choose is the only writable field and
 * starts as false.
 */
package com.calrafen.horseinfo.bean;

/**
 * 充值选项
 */
public class RechargesBean {

	private String price;// 充值金额
	private String bonus;// 赠送金额
	private boolean choose;// 是否选中(本地)

	public String getPrice() {
		return price;
	}

	public String getBonus() {
		return bonus;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
