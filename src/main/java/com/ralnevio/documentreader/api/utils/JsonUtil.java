package com.ralnevio.documentreader.api.utils;

import com.ralnevio.common.utils.RegulaLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers: the put methods skip a null value and only log a failure; the opt methods return
 * null when the key is absent or holds null (org.json's own return a default instead).
 */
public class JsonUtil {

    public static void safePutObjectValue(JSONObject object, String key, Object value) {
        if (object == null || key == null || value == null) return;
        try {
            object.put(key, value);
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
    }

    public static void safePutIntegerArrayValue(JSONObject object, String key, int[] values) {
        if (values == null) return;
        JSONArray array = new JSONArray();
        for (int value : values) array.put(value);
        safePutObjectValue(object, key, array);
    }

    public static void safePutObjectArrayValue(JSONObject object, String key, Object[] values) {
        if (values == null) return;
        JSONArray array = new JSONArray();
        for (Object value : values) array.put(value == null ? JSONObject.NULL : value);
        safePutObjectValue(object, key, array);
    }

    /**
     * Puts JSON text under the key as the object it describes; text that is no JSON object is put
     * as a string.
     */
    public static void safePutKeyValue(JSONObject object, String key, String jsonText) {
        if (jsonText == null) return;
        try {
            safePutObjectValue(object, key, new JSONObject(jsonText));
        } catch (JSONException e) {
            safePutObjectValue(object, key, jsonText);
        }
    }

    public static Boolean optBoolean(JSONObject object, String key) {
        if (object == null || object.isNull(key)) return null;
        return object.optBoolean(key);
    }

    public static String optString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) return null;
        return object.optString(key);
    }

    public static Integer optInteger(JSONObject object, String key) {
        if (object == null || object.isNull(key)) return null;
        return object.optInt(key);
    }

    public static Double optDouble(JSONObject object, String key) {
        if (object == null || object.isNull(key)) return null;
        return object.optDouble(key);
    }

    public static int[] optIntArray(JSONObject object, String key) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        if (array == null) return null;
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optInt(i);
        return values;
    }

    public static String[] optStringArray(JSONObject object, String key) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        if (array == null) return null;
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optString(i);
        return values;
    }
}
