package com.calrafen.horseinfo.bean;

/**
 * 支付宝支付参数
 */
public class ZhiFuBaoBean {

}
