/*
 * Serializable bookable-day record with two parallel sets of fields. The public mouth, week and
 * is_select have getters and setters. Of the private date, day, hour slots and choose, only choose
 * is writable. A day may carry a list of HoursBean slots; each slot's availability and
 * fast-delivery flags are read-only, while its own choose flag can be set.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可预约日期,送水到家时还带有当天的时间段
 */
public class ServiceMonthTimeBean implements Serializable {

	private static final long serialVersionUID = -5013466733216085042L;
	/**
	 * Public and also wrapped in accessors, so callers can write it either way.
	 */
	public String mouth;// 日期 yyyy-MM-dd
	public String week;// 星期
	public boolean is_select;// 是否选中
	private String date;// 日期 yyyy-MM-dd
	private String day;// 日期 MM-dd
	private List<HoursBean> hours;// 当天的时间段
	/**
	 * Kept apart from is_select; changing one selection flag does not touch the other.
	 */
	private boolean choose;// 是否选中

	public String getMouth() {
		return mouth;
	}

	public void setMouth(String mouth) {
		this.mouth = mouth;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public boolean isIs_select() {
		return is_select;
	}

	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	public List<HoursBean> getHours() {
		return hours;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	/**
	 * 时间段
	 */
	public static class HoursBean implements Serializable {

		private static final long serialVersionUID = 2907436311848853147L;
		private String start_time;
		private String end_time;
		private boolean is_available;// 是否可预约
		private boolean isgo;// 尽快送达
		private boolean choose;// 是否选中

		public String getStart_time() {
			return start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public boolean isIs_available() {
			return is_available;
		}

		public boolean isIsgo() {
			return isgo;
		}

		public boolean isChoose() {
			return choose;
		}

		public void setChoose(boolean choose) {
			this.choose = choose;
		}
	}
}
