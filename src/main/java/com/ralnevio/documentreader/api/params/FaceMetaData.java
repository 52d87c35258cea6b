package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.utils.JsonUtil;

import org.json.JSONObject;

/**
 * A face found on a frame: its box in pixels and how sure the detector is; the engine is told
 * where the holder's photo is.
 */
public class FaceMetaData {
    public int id;
    public int rollAngle;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float confidence;

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        JsonUtil.safePutObjectValue(object, "ID", id);
        JsonUtil.safePutObjectValue(object, "rollAngle", rollAngle);
        JsonUtil.safePutIntegerArrayValue(object, "bounds", new int[]{left, top, right, bottom});
        JsonUtil.safePutObjectValue(object, "confidence", confidence);
        return object;
    }
}
