/*
 * Extends OrdersBean with the details of a daily order: the assigned CleanPeopleBean, a
 * Voucherbean, start and end times, the first order of a cycle, the list of cycle times, a
 * HomePageTypeBean service and an hours string. It is Serializable, so every non-null field it
 * holds must also be Serializable or Java serialization fails; Voucherbean and RoundTimes are.
 * Getters return the stored objects themselves, so changes made through them alter this order.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日常订单详细数据bean
 */
public class OrdersDailyRoundBean extends OrdersBean implements Serializable {

	/**
	 * The same number as in RoundTimes, which is harmless because each class's ID is checked
	 * separately.
	 */
	private static final long serialVersionUID = 3882768543910851520L;
	private CleanPeopleBean cleaner;
	private Voucherbean voucher;
	private String full_start_time;// 日常保洁未开始订单时显示开始时间
	private String full_end_time;// 日常保洁未开始订单时显示结束时间
	/**
	 * Nothing here keeps first_cycle_order consistent with cycle_times; each is set on its own.
	 */
	private OrderDetailBean first_cycle_order;
	/**
	 * Each RoundTimes carries its own full_start_time and full_end_time, the same names as the
	 * order-level pair above; the list stays null until set, so check before iterating.
	 */
	private ArrayList<RoundTimes> cycle_times;// 日期轮询的服务时间
	private HomePageTypeBean service;// 判断是否是家政还是保洁
	private String hours;

	public CleanPeopleBean getCleaner() {
		return cleaner;
	}

	public void setCleaner(CleanPeopleBean cleaner) {
		this.cleaner = cleaner;
	}

	public Voucherbean getVoucher() {
		return voucher;
	}

	public void setVoucher(Voucherbean voucher) {
		this.voucher = voucher;
	}

	public String getFull_start_time() {
		return full_start_time;
	}

	public void setFull_start_time(String full_start_time) {
		this.full_start_time = full_start_time;
	}

	public String getFull_end_time() {
		return full_end_time;
	}

	public void setFull_end_time(String full_end_time) {
		this.full_end_time = full_end_time;
	}

	public OrderDetailBean getFirst_cycle_order() {
		return first_cycle_order;
	}

	public void setFirst_cycle_order(OrderDetailBean first_cycle_order) {
		this.first_cycle_order = first_cycle_order;
	}

	public ArrayList<RoundTimes> getCycle_times() {
		return cycle_times;
	}

	public void setCycle_times(ArrayList<RoundTimes> cycle_times) {
		this.cycle_times = cycle_times;
	}

	public HomePageTypeBean getService() {
		return service;
	}

	public void setService(HomePageTypeBean service) {
		this.service = service;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

}
