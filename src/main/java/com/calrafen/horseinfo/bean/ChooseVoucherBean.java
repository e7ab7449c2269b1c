/*
 * Voucher record from the voucher list that also carries the time it was used, set through
 * setTtime.
 */
package com.calrafen.horseinfo.bean;

/**
 * 下单时推荐使用的代金券,与代金券列表是同一条记录,多了使用时间
 */
public class ChooseVoucherBean extends Voucherbean {

	private static final long serialVersionUID = 5286310874932265874L;
	private String ttime;// 使用时间

	public void setTtime(String ttime) {
		this.ttime = ttime;
	}
}
