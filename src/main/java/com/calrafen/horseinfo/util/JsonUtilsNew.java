package com.calrafen.horseinfo.util;

import com.calrafen.horseinfo.activity.pay.JsonUtil;

public class JsonUtilsNew {

	/** 取 json 中 key 的值（文本），取不到时为 "" */
	public static String getString(String json, String key) {
		return JsonUtil.getStrValue(json, key);
	}
}
