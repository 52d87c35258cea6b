package com.ralnevio.documentreader.api.results;

import com.ralnevio.common.utils.RegulaLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a document lies on a page: its format, its four corners, the share of the image it fills
 * (objArea, percent) and how far it is turned from straight (objIntAngleDev, degrees).
 */
public class ElementPosition {
    public int docFormat;
    public int width;
    public int height;
    public double angle;
    public int pageIndex;
    public int objArea;
    public int objIntAngleDev;
    public Coordinate center = new Coordinate();
    public Coordinate leftTop = new Coordinate();
    public Coordinate leftBottom = new Coordinate();
    public Coordinate rightTop = new Coordinate();
    public Coordinate rightBottom = new Coordinate();

    public static ElementPosition fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        ElementPosition position = new ElementPosition();
        position.docFormat = jsonObject.optInt("docFormat");
        position.width = jsonObject.optInt("width");
        position.height = jsonObject.optInt("height");
        position.angle = jsonObject.optDouble("angle", 0);
        position.pageIndex = jsonObject.optInt("pageIndex");
        position.objArea = jsonObject.optInt("objArea");
        position.objIntAngleDev = jsonObject.optInt("objIntAngleDev");
        position.center = Coordinate.fromJson(jsonObject.optJSONObject("center"));
        position.leftTop = Coordinate.fromJson(jsonObject.optJSONObject("leftTop"));
        position.leftBottom = Coordinate.fromJson(jsonObject.optJSONObject("leftBottom"));
        position.rightTop = Coordinate.fromJson(jsonObject.optJSONObject("rightTop"));
        position.rightBottom = Coordinate.fromJson(jsonObject.optJSONObject("rightBottom"));
        return position;
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("docFormat", docFormat);
            object.put("width", width);
            object.put("height", height);
            object.put("angle", angle);
            object.put("pageIndex", pageIndex);
            object.put("objArea", objArea);
            object.put("objIntAngleDev", objIntAngleDev);
            if (center != null) object.put("center", center.toJsonObject());
            if (leftTop != null) object.put("leftTop", leftTop.toJsonObject());
            if (leftBottom != null) object.put("leftBottom", leftBottom.toJsonObject());
            if (rightTop != null) object.put("rightTop", rightTop.toJsonObject());
            if (rightBottom != null) object.put("rightBottom", rightBottom.toJsonObject());
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
        return object;
    }
}
