/*
 * Serializable logged-in user record. Id, phone, sign-up time, verify code and access token can be
 * read and replaced, while balance and voucher count are read-only strings. UsedCleanerFragment
 * reads the id from AppGlobal and sends it as uid when it pages through orders.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 2301906284431208137L;
	private String id;
	private String mobile;
	private String create_time;// 注册时间
	private String verify_code;
	private String access_token;// 接口令牌(Authorization: Bearer)
	/**
	 * Balance has no setter, so changing it means building a new object or setting the field
	 * directly.
	 */
	private String money;// 余额
	private String available_vouchers_count;// 可用代金券数量

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getMoney() {
		return money;
	}

	public String getAvailable_vouchers_count() {
		return available_vouchers_count;
	}
}
