/*
 * Adds a recommand_type String to HomePageTypeBean.
 */
package com.calrafen.horseinfo.bean;

/**
 * 首页ListView实体类
 * 
 * 
 */
public class RecommendAction extends HomePageTypeBean {

	private String recommand_type;

	public String getRecommand_type() {
		return recommand_type;
	}

	public void setRecommand_type(String recommand_type) {
		this.recommand_type = recommand_type;
	}

	/**
	 * Prints recommand_type first and nests the parent's toString output, e.g. "RecommendAction
	 * [recommand_type=1, toString()=...]".
	 */
	@Override
	public String toString() {
		return "RecommendAction [recommand_type=" + recommand_type
				+ ", toString()=" + super.toString() + "]";
	}

}
