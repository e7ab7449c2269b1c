/*
 * Read-only pair of a captcha id and an image address, both strings.
 */
package com.calrafen.horseinfo.bean;

/**
 * 图片验证码
 */
public class VerificationImageBean {

	private String id;// 验证码id,发送短信时回传
	private String image;// 验证码图片地址

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
}
