package com.calrafen.horseinfo.bean;

/**
 * 获取版本信息返回BEAN
 */
public class VersionInfo {
	/**
	 * 版本号
	 */
	public int code;
	/**
	 * 版本名称
	 */
	public String name;
	/**
	 * 下载地址
	 */
	public String url;
}
