/*
 * Reads one top-level field from a JSON text that may carry leading non-JSON characters. Both
 * getters first cut the text at its first '{', parse the rest as a JSON object, and fall back to a
 * default (empty string or -1) when parsing fails or the key is missing.
 */
package com.calrafen.horseinfo.activity.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static String getStrValue(String jsonStr, String param) {
        String valueStr = "";
        try {
            jsonStr = getNormalJson(jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            valueStr = json.getString(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueStr;
    }

    public static int getIntValue(String jsonStr, String param) {

        int valueInt = -1;
        try {
            jsonStr = getNormalJson(jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            valueInt = json.getInt(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueInt;
    }

    // drops anything before the first '{'
    private static String getNormalJson(String json) {
        String jsonStr = json;
        int endIndex = json.indexOf("{");
        if (endIndex == -1) {
            // With no '{' the parse that follows throws, so the getters return their defaults.
            return "";
        } else {
            // Example: "ok{\"code\":0}" becomes "{\"code\":0}".
            jsonStr = jsonStr.substring(endIndex);
        }
        return jsonStr;
    }
}
