package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * One reading of a text field from one source (MRZ, visual zone, barcode, RFID...).
 */
public class DocumentReaderValue {
    public int sourceType;
    public String value;
    public int pageIndex;

    static DocumentReaderValue fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderValue value = new DocumentReaderValue();
        value.sourceType = jsonObject.optInt("sourceType");
        value.value = jsonObject.optString("value", null);
        value.pageIndex = jsonObject.optInt("pageIndex");
        return value;
    }
}
