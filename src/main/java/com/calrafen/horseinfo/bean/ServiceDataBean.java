/*
 * Read-only weekday time-slot record that can be copied.
 */
package com.calrafen.horseinfo.bean;

/**
 * 周期服务保洁师可提供的时间
 */
public class ServiceDataBean implements Cloneable {

	private String name;// 周X
	private String time_slot;// 时间段,例如 09:00-11:00
	private String max_recent_date;// 最近一次的服务时间 yyyy-MM-dd HH:mm:ss

	public String getName() {
		return name;
	}

	public String getTime_slot() {
		return time_slot;
	}

	public String getMax_recent_date() {
		return max_recent_date;
	}

	@Override
	public ServiceDataBean clone() {
		try {
			return (ServiceDataBean) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
