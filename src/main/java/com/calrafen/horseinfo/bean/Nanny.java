/*
 * Adds no fields; it reuses the worker profile, including its level link, under another type.
 */
package com.calrafen.horseinfo.bean;

/**
 * 月嫂,与月嫂列表中的阿姨是同一条记录
 */
public class Nanny extends CleanerBean {

	private static final long serialVersionUID = 3563117407260352971L;
}
