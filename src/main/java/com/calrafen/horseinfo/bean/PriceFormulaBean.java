package com.calrafen.horseinfo.bean;

/**
 * 价格表中的服务,与首页服务分类是同一条记录(id, cname, icon, unit_price, minimum_unit)
 */
public class PriceFormulaBean extends HomePageTypeBean {

	private static final long serialVersionUID = 4109982265601870524L;
}
