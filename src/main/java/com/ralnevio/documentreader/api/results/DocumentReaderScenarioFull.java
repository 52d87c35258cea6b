package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * A processing scenario with the settings the scanner takes from it: the frame's width to height
 * ratios, orientation, and what the scenario does (manual crop, UV torch, series of frames,
 * several pages, face search).
 */
public class DocumentReaderScenarioFull {
    public String name;
    public String caption;
    public String description;
    public double frameKWHLandscape;
    public double frameKWHPortrait;
    public double frameKWHDoublePageSpreadLandscape;
    public double frameKWHDoublePageSpreadPortrait;
    public int frameOrientation;
    public boolean manualCrop;
    public boolean uvTorch;
    public boolean seriesProcessMode;
    public int multiPageOff;
    public boolean faceExt;

    public static DocumentReaderScenarioFull fromJson(JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.has("name")) return null;
        DocumentReaderScenarioFull scenario = new DocumentReaderScenarioFull();
        scenario.name = jsonObject.optString("name");
        scenario.caption = jsonObject.optString("caption");
        scenario.description = jsonObject.optString("description");
        scenario.frameKWHLandscape = jsonObject.optDouble("frameKWHLandscape", 0);
        scenario.frameKWHPortrait = jsonObject.optDouble("frameKWHPortrait", 0);
        scenario.frameKWHDoublePageSpreadLandscape = jsonObject.optDouble("frameKWHDoublePageSpreadLandscape", 0);
        scenario.frameKWHDoublePageSpreadPortrait = jsonObject.optDouble("frameKWHDoublePageSpreadPortrait", 0);
        scenario.frameOrientation = jsonObject.optInt("frameOrientation");
        scenario.manualCrop = jsonObject.optBoolean("manualCrop");
        scenario.uvTorch = jsonObject.optBoolean("uvTorch");
        scenario.seriesProcessMode = jsonObject.optBoolean("seriesProcessMode");
        scenario.multiPageOff = jsonObject.optInt("multiPageOff");
        scenario.faceExt = jsonObject.optBoolean("faceExt");
        return scenario;
    }
}
