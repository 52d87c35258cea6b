package com.ralnevio.documentreader.api.results;

import com.ralnevio.common.utils.RegulaLog;

import org.json.JSONObject;

/**
 * An image inside an authenticity result: its size, lighting and the encoded bytes as Base64.
 */
public class DocumentReaderImageContainer {
    public int width;
    public int height;
    public int light;
    public String image;

    public static DocumentReaderImageContainer fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderImageContainer container = new DocumentReaderImageContainer();
        container.width = jsonObject.optInt("width");
        container.height = jsonObject.optInt("height");
        container.light = jsonObject.optInt("light");
        container.image = jsonObject.optString("image", null);
        return container;
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject().put("width", width).put("height", height).put("light", light);
            if (image != null) object.put("image", image);
            return object.toString();
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return null;
    }
}
