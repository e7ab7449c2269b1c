/*
 * Serializable holder for seven numbered pairs of mouth_N and week_N strings, N from 0 to 6, each
 * with its own getter and setter. Nothing is indexed or stored in an array, so code that walks the
 * seven pairs must call every numbered accessor by name. Nothing checks the values; whatever
 * strings the setters receive are kept as they are.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 开工时间实体类
 */
public class ServerTimeBean implements Serializable {

	/**
	 * Explicit ID so stored instances stay readable after compatible edits; without it Java
	 * derives one from the class shape.
	 */
	private static final long serialVersionUID = 7508345959392003351L;
	/** 代表当天的时间,例如10月14日 */
	private String mouth_0;
	/**
	 * 代表周数,例如周三是2
	 */
	private String week_0;
	/**
	 * The pairs numbered 1 to 6 carry no format notes of their own; each mouth_N belongs with the
	 * week_N of the same number.
	 */
	private String mouth_1;
	private String week_1;
	private String mouth_2;
	private String week_2;
	private String mouth_3;
	private String week_3;
	private String mouth_4;
	private String week_4;
	private String mouth_5;
	private String week_5;
	private String mouth_6;
	private String week_6;

	/**
	 * Accessors follow the field order, mouth then week for each number, and each reads or writes
	 * exactly one field.
	 */
	public String getMouth_0() {
		return mouth_0;
	}

	public void setMouth_0(String mouth_0) {
		this.mouth_0 = mouth_0;
	}

	public String getWeek_0() {
		return week_0;
	}

	public void setWeek_0(String week_0) {
		this.week_0 = week_0;
	}

	public String getMouth_1() {
		return mouth_1;
	}

	public void setMouth_1(String mouth_1) {
		this.mouth_1 = mouth_1;
	}

	public String getWeek_1() {
		return week_1;
	}

	public void setWeek_1(String week_1) {
		this.week_1 = week_1;
	}

	public String getMouth_2() {
		return mouth_2;
	}

	public void setMouth_2(String mouth_2) {
		this.mouth_2 = mouth_2;
	}

	public String getWeek_2() {
		return week_2;
	}

	public void setWeek_2(String week_2) {
		this.week_2 = week_2;
	}

	public String getMouth_3() {
		return mouth_3;
	}

	public void setMouth_3(String mouth_3) {
		this.mouth_3 = mouth_3;
	}

	public String getWeek_3() {
		return week_3;
	}

	public void setWeek_3(String week_3) {
		this.week_3 = week_3;
	}

	public String getMouth_4() {
		return mouth_4;
	}

	public void setMouth_4(String mouth_4) {
		this.mouth_4 = mouth_4;
	}

	public String getWeek_4() {
		return week_4;
	}

	public void setWeek_4(String week_4) {
		this.week_4 = week_4;
	}

	public String getMouth_5() {
		return mouth_5;
	}

	public void setMouth_5(String mouth_5) {
		this.mouth_5 = mouth_5;
	}

	public String getWeek_5() {
		return week_5;
	}

	public void setWeek_5(String week_5) {
		this.week_5 = week_5;
	}

	/**
	 * Pair 6 is the last; a further pair would need two new fields and four accessors, since
	 * nothing loops over the numbers.
	 */
	public String getMouth_6() {
		return mouth_6;
	}

	public void setMouth_6(String mouth_6) {
		this.mouth_6 = mouth_6;
	}

	public String getWeek_6() {
		return week_6;
	}

	public void setWeek_6(String week_6) {
		this.week_6 = week_6;
	}

}
