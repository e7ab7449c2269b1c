/*
 * Adds no fields; the order record is reused unchanged under this type.
 */
package com.calrafen.horseinfo.bean;

/**
 * 订单详情(订单状态),与订单列表中的订单是同一条记录
 */
public class OrderDetailBean extends OrdersBean {

	private static final long serialVersionUID = -6419552407780936218L;
}
