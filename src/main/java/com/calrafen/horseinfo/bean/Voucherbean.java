/*
 * Serializable voucher record: identifiers, amounts and discount values as Strings, several
 * timestamps as longs, status and link IDs as ints, an expiry string and flag, and a nested
 * ServiceBean for the service it applies to. Every field is reached through its own getter and
 * setter; no method computes or validates anything, so the meaning of values such as flag or
 * use_type is enforced only by the code that fills and reads them. Because ServiceBean is an inner
 * class, each instance holds a hidden reference back to its owning Voucherbean, and serializing
 * one writes both.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 代金券信息
 */
public class Voucherbean implements Serializable {

	/**
	 * The explicit ID keeps saved instances readable after compatible edits; getSerialversionuid
	 * below returns this same constant.
	 */
	private static final long serialVersionUID = 4712232931282750059L;
	private String id;
	private String uid;
	private String numbers;// 代金券编号
	/**
	 * money, discount and max_discount_money are Strings, so they must be parsed before any
	 * calculation, and a null or malformed value fails at that parse.
	 */
	private String money;// 金额
	private String type;// 用户类型 1:保洁 2:月嫂 3:钟点工 4:儿童教育
	private long flag;// 代金券形式删除标志 -1：删除 ，0：正常
	/**
	 * jtime is kept as formatted text while time, utime and rtime are longs, so comparing them
	 * needs a conversion first.
	 */
	private String jtime;// 绑定时间 2014-08-08 11:34:33
	private long time;// 生成时间 1407298129
	private long utime;// 下线时间 0
	private long rtime;// 修改时间
	private int use_type;// 代金券状态 0：未使用 1：已使用
	private int order_id;// 代金券所在订单id
	private int adv_id;// 来自广告id
	private String comment;// 特殊说明
	private String voucher_type;// 代金券类型
	private String discount;// 折扣比例
	private String max_discount_money;// 最大减免金额
	private int is_all;
	private String expired_date;//过期时间
	/**
	 * The getter is named isIs_expired because the bean pattern puts "is" before the capitalized
	 * field name.
	 */
	private boolean is_expired;// 是否已过期
	/**
	 * Null until set; to build one outside this class, use voucher.new ServiceBean(), since the
	 * nested type needs an enclosing voucher.
	 */
	private ServiceBean service;// 是否能在该分类下使用

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public String getJtime() {
		return jtime;
	}

	public void setJtime(String jtime) {
		this.jtime = jtime;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public long getRtime() {
		return rtime;
	}

	public void setRtime(long rtime) {
		this.rtime = rtime;
	}

	public int getUse_type() {
		return use_type;
	}

	public void setUse_type(int use_type) {
		this.use_type = use_type;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getAdv_id() {
		return adv_id;
	}

	public void setAdv_id(int adv_id) {
		this.adv_id = adv_id;
	}

	public String getVoucher_type() {
		return voucher_type;
	}

	public void setVoucher_type(String voucher_type) {
		this.voucher_type = voucher_type;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getMax_discount_money() {
		return max_discount_money;
	}

	public void setMax_discount_money(String max_discount_money) {
		this.max_discount_money = max_discount_money;
	}

	public int getIs_all() {
		return is_all;
	}

	public void setIs_all(int is_all) {
		this.is_all = is_all;
	}

	public String getExpired_date() {
		return expired_date;
	}

	public void setExpired_date(String expired_date) {
		this.expired_date = expired_date;
	}

	public boolean isIs_expired() {
		return is_expired;
	}

	public void setIs_expired(boolean is_expired) {
		this.is_expired = is_expired;
	}

	public ServiceBean getService() {
		return service;
	}

	public void setService(ServiceBean service) {
		this.service = service;
	}

	/**
	 * Static, so it reads nothing from an instance and only returns the class constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Inner, non-static and Serializable without its own serialVersionUID, so its ID is derived
	 * from its shape and changes with any field edit. Its first nine fields mirror
	 * SubtypeToolBean; the rest add scheduling, ordering and contact data.
	 */
	public class ServiceBean implements Serializable {

		private String id;
		private String cname;
		private String pid;
		private String ca_price;// 原价
		private String unit_price;// 最低消费
		private String calculating_unit;// 计价单位
		private String minimum_unit;// 最小单位
		private String remark;// 备注
		private String lev;
		/**
		 * Fields from here down go beyond what SubtypeToolBean holds.
		 */
		private String new_pid;
		private String unit_price_bound;
		private String version;
		private String icon;
		private String recommand_type;

		/**
		 * Both work-time bounds are plain Strings; no format or order between start and end is
		 * checked here.
		 */
		private String start_work_time;// 工作时间段
		private String end_work_time;
		/**
		 * Also a String, so it needs parsing before use as a number or duration.
		 */
		private String pre_order_time;// 向前预约的期限时间
		/**
		 * Kept as text, so it must be parsed before counting or comparing.
		 */
		private String order_value;// 订单数量
		private String service_tel;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getCa_price() {
			return ca_price;
		}

		public void setCa_price(String ca_price) {
			this.ca_price = ca_price;
		}

		public String getUnit_price() {
			return unit_price;
		}

		public void setUnit_price(String unit_price) {
			this.unit_price = unit_price;
		}

		public String getCalculating_unit() {
			return calculating_unit;
		}

		public void setCalculating_unit(String calculating_unit) {
			this.calculating_unit = calculating_unit;
		}

		public String getMinimum_unit() {
			return minimum_unit;
		}

		public void setMinimum_unit(String minimum_unit) {
			this.minimum_unit = minimum_unit;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getLev() {
			return lev;
		}

		public void setLev(String lev) {
			this.lev = lev;
		}

		public String getNew_pid() {
			return new_pid;
		}

		public void setNew_pid(String new_pid) {
			this.new_pid = new_pid;
		}

		public String getUnit_price_bound() {
			return unit_price_bound;
		}

		public void setUnit_price_bound(String unit_price_bound) {
			this.unit_price_bound = unit_price_bound;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getRecommand_type() {
			return recommand_type;
		}

		public void setRecommand_type(String recommand_type) {
			this.recommand_type = recommand_type;
		}

		public String getStart_work_time() {
			return start_work_time;
		}

		public void setStart_work_time(String start_work_time) {
			this.start_work_time = start_work_time;
		}

		public String getEnd_work_time() {
			return end_work_time;
		}

		public void setEnd_work_time(String end_work_time) {
			this.end_work_time = end_work_time;
		}

		public String getPre_order_time() {
			return pre_order_time;
		}

		public void setPre_order_time(String pre_order_time) {
			this.pre_order_time = pre_order_time;
		}

		public String getOrder_value() {
			return order_value;
		}

		public void setOrder_value(String order_value) {
			this.order_value = order_value;
		}

		public String getService_tel() {
			return service_tel;
		}

		public void setService_tel(String service_tel) {
			this.service_tel = service_tel;
		}

	}

}
