package com.ralnevio.documentreader.api.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of a document's outline, in pixels of the processed image.
 */
public class Coordinate {
    public int x;
    public int y;

    public Coordinate() {
    }

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    static Coordinate fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return new Coordinate();
        return new Coordinate(jsonObject.optInt("x"), jsonObject.optInt("y"));
    }

    JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("x", x).put("y", y);
    }
}
