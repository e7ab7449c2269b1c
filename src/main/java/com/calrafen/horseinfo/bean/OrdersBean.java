/*
 * Serializable order record shared by the order list and the order detail type. Every value is
 * held as a string, including coordinates and amounts. Most fields have setters. Several of them,
 * such as uid, start and end time, voucher id, remark, comment and flag fields, have no getter, so
 * once set they are reachable only through serialization or reflection. Order amount and paid
 * amount go the other way, with a getter and no setter. The arrive-now flag is read by getIsgo but
 * written by setIs_go.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrdersBean implements Serializable {

	private static final long serialVersionUID = -1823375390761404829L;
	private String id;
	private String uid;
	private String subtype;// 服务id
	private String subtype_name;// 服务名称
	private String type;
	private String sub_child_id;
	private String sub_child_id_name;
	/**
	 * Only the service date is readable here; starttime and endtime below can be set but have no
	 * getters.
	 */
	private String stime;// 服务日期
	private String starttime;
	private String endtime;
	private String address;
	private String detail_address;
	/**
	 * Coordinates are strings here, unlike the doubles in ServiceAddressBean and MyPoninfo, so any
	 * arithmetic needs a parse first.
	 */
	private String lat;
	private String lng;
	/**
	 * The voucher id is write-only, while its amount below can be read and written.
	 */
	private String qnum;// 代金券id
	private String voucher_money;// 代金券金额
	/**
	 * Neither amount has a setter, so nothing in this class fills them; their values come from
	 * code that sets fields directly.
	 */
	private String money;// 订单金额
	private String real_money;// 实付金额
	private String useflag;
	private String flag;
	private String status;// 状态文字
	/**
	 * The code is kept as text beside the display label in status, so compare codes as strings.
	 */
	private String status_num;// 状态码
	/**
	 * UsedCleanerFragment skips orders whose value is empty or "0" when it collects the cleaners
	 * who served the user.
	 */
	private String buid;// 保洁师id
	private String name;// 保洁师姓名
	private String avatar;// 保洁师头像
	private String mobile;// 保洁师电话
	private String monitor_name;
	private String monitor_mobile;
	private String remark;
	/**
	 * The flag is stored as a string with a setter only.
	 */
	private String is_comment;// 是否已评价
	private String isgo;// 0:预约时间上门 其他:立即上门
	private String comment_content;
	private String comment_star;
	/**
	 * The cycle id can be read and written, while its companion type field below is write-only.
	 */
	private String cycle_order_id;// 周期订单id
	private String cycle_order_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getSubtype_name() {
		return subtype_name;
	}

	public void setSubtype_name(String subtype_name) {
		this.subtype_name = subtype_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSub_child_id(String sub_child_id) {
		this.sub_child_id = sub_child_id;
	}

	public void setSub_child_id_name(String sub_child_id_name) {
		this.sub_child_id_name = sub_child_id_name;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setQnum(String qnum) {
		this.qnum = qnum;
	}

	public String getVoucher_money() {
		return voucher_money;
	}

	public void setVoucher_money(String voucher_money) {
		this.voucher_money = voucher_money;
	}

	public String getMoney() {
		return money;
	}

	public String getReal_money() {
		return real_money;
	}

	public void setUseflag(String useflag) {
		this.useflag = useflag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_num() {
		return status_num;
	}

	public void setStatus_num(String status_num) {
		this.status_num = status_num;
	}

	public String getBuid() {
		return buid;
	}

	public void setBuid(String buid) {
		this.buid = buid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMonitor_name(String monitor_name) {
		this.monitor_name = monitor_name;
	}

	public String getMonitor_mobile() {
		return monitor_mobile;
	}

	public void setMonitor_mobile(String monitor_mobile) {
		this.monitor_mobile = monitor_mobile;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getIsgo() {
		return isgo;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public void setComment_star(String comment_star) {
		this.comment_star = comment_star;
	}

	public String getCycle_order_id() {
		return cycle_order_id;
	}

	public void setCycle_order_id(String cycle_order_id) {
		this.cycle_order_id = cycle_order_id;
	}

	public void setCycle_order_type(String cycle_order_type) {
		this.cycle_order_type = cycle_order_type;
	}

	// JsonHelper 用 setIs_go 填入接口的 isgo 字段
	public void setIs_go(String isgo) {
		// The method name has an extra underscore, but the value lands in the same isgo field that
		// getIsgo returns.
		this.isgo = isgo;
	}
}
