/*
 * Reads JSON in three ways: a single key's text through JsonUtil, a whole object into a class, or
 * an array under a key into a list. The two parsing paths share one Gson, and their parse errors
 * are printed and returned as null.
 */
package com.calrafen.horseinfo.util;

import com.calrafen.horseinfo.activity.pay.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

	/**
	 * A Gson instance is thread-safe, so one is shared by all calls.
	 */
	private static final Gson gson = new Gson();

	/**
	 * 取 json 中 key 的值（文本），取不到时为 ""
	 */
	public static String getJsonStr(String json, String key) {
		return JsonUtil.getStrValue(json, key);
	}

	/**
	 * json 对象解析为 clazz，失败时返回 null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把 json 对象中 key 对应的数组解析为 clazz 列表，失败时返回 null
	 */
	public static <T> List<T> fromJson(String json, Class<T> clazz, String key) {
		try {
			// A top level that is not an object, such as "[1]", throws IllegalStateException,
			// which is caught below and returns null.
			JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
			// A missing key or a non-array value gives null, while {"key":[]} gives an empty list.
			if (value == null || !value.isJsonArray()) {
				return null;
			}
			JsonArray array = value.getAsJsonArray();
			List<T> list = new ArrayList<T>();
			for (JsonElement item : array) {
				// A JSON null element becomes a null entry in the list.
				list.add(gson.fromJson(item, clazz));
			}
			return list;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
