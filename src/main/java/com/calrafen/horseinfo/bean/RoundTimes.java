/*
 * Serializable pair of full_start_time and full_end_time strings; OrdersDailyRoundBean keeps a
 * list of these in cycle_times, and both classes declare the same serialVersionUID value.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 日期轮询模式
 * 
 */
public class RoundTimes implements Serializable {

	private static final long serialVersionUID = 3882768543910851520L;
	
	
	private String full_start_time;
	private String full_end_time;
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

	
	
}
