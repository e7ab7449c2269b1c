package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 可预约时间段
 */
public class BookingTimeModle implements Serializable {
	/**
	 * 可预约时间段,例如09:00-11:30
	 */
	public String bookingTime;
	/**
	 * 是否可以点击
	 */
	public boolean is_canSubscribe;
	/**
	 * 是否选中
	 */
	public boolean isSelect;
}
