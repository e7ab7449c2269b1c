/*
 * Mutable holder for the parameters of a WeChat Pay app payment call: app id, nonce, package,
 * partner id, prepay id, timestamp and signature, plus a code field. Every field is a string with
 * a plain getter and setter, and nothing here checks or computes any of them.
 */
package com.calrafen.horseinfo.bean;

/**
 * 微信支付参数
 */
public class WeiXinBean {

	private String appid;
	private String noncestr;
	/**
	 * Named pack because package is a Java keyword and cannot be used as a field name.
	 */
	private String pack;// package
	private String partnerid;
	private String prepayid;
	private String timestamp;
	private String sign;
	private String code;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
