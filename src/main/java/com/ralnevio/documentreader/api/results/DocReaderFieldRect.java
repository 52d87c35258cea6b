package com.ralnevio.documentreader.api.results;

import com.ralnevio.common.utils.RegulaLog;

import org.json.JSONObject;

/**
 * A rectangle on the document image, in pixels.
 */
public class DocReaderFieldRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public static DocReaderFieldRect fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocReaderFieldRect rect = new DocReaderFieldRect();
        rect.left = jsonObject.optInt("left");
        rect.top = jsonObject.optInt("top");
        rect.right = jsonObject.optInt("right");
        rect.bottom = jsonObject.optInt("bottom");
        return rect;
    }

    public String toJson() {
        try {
            return new JSONObject().put("left", left).put("top", top).put("right", right).put("bottom", bottom).toString();
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return null;
    }
}
