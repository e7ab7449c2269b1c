/*
 * Read-only province record with its id, name and a list of city records.
 */
package com.calrafen.horseinfo.bean;

import java.util.List;

/**
 * 省份及其城市
 */
public class ProvincesBean {

	private String province_id;
	private String province_name;
	private List<CityBean> cities;

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public List<CityBean> getCities() {
		return cities;
	}

	/**
	 * Static, so city objects can be created without a province instance; each one holds only an
	 * id and a name.
	 */
	public static class CityBean {

		private String city_id;
		private String city_name;

		public String getCity_id() {
			return city_id;
		}

		public String getCity_name() {
			return city_name;
		}
	}
}
