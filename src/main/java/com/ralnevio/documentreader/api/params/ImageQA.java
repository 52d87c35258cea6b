/*
 * Carries the image quality thresholds to and from JSON under the same six key names. toJsonObject
 * writes each boxed field, and fromJson reads each one back with JsonUtil's optional getters.
 */
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Thresholds of the image quality checks; a null value leaves the engine's own.
 */
public class ImageQA {
    /**
     * The fields are boxed so that null can mean "not set". An int field could not tell 0 from
     * unset.
     */
    public Integer dpiThreshold;
    public Integer angleThreshold;
    public Boolean focusCheck;
    public Boolean glaresCheck;
    public Boolean colornessCheck;
    public Boolean moireCheck;

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        JsonUtil.safePutObjectValue(object, "dpiThreshold", dpiThreshold);
        JsonUtil.safePutObjectValue(object, "angleThreshold", angleThreshold);
        JsonUtil.safePutObjectValue(object, "focusCheck", focusCheck);
        JsonUtil.safePutObjectValue(object, "glaresCheck", glaresCheck);
        JsonUtil.safePutObjectValue(object, "colornessCheck", colornessCheck);
        JsonUtil.safePutObjectValue(object, "moireCheck", moireCheck);
        return object;
    }

    /**
     * Null leaves every value as it is.
     */
    public void fromJson(JSONObject object) {
        if (object == null) return;
        // A non-null object replaces all six fields, including those whose keys it lacks; those
        // fields get whatever optInteger or optBoolean returns for a missing key.
        dpiThreshold = JsonUtil.optInteger(object, "dpiThreshold");
        angleThreshold = JsonUtil.optInteger(object, "angleThreshold");
        focusCheck = JsonUtil.optBoolean(object, "focusCheck");
        glaresCheck = JsonUtil.optBoolean(object, "glaresCheck");
        colornessCheck = JsonUtil.optBoolean(object, "colornessCheck");
        moireCheck = JsonUtil.optBoolean(object, "moireCheck");
    }
}
