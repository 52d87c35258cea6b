package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.results.DocReaderFieldRect;

import org.json.JSONObject;

/**
 * Element result of the photo check (type 128): the element's result, how well the photo matched
 * in percent, and where the photo is.
 */
public class DocumentReaderPhotoIdentResult extends DocumentReaderAuthenticityElement {

    public int percentValue;
    public DocReaderFieldRect area;

    public static DocumentReaderPhotoIdentResult fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderAuthenticityElement element = DocumentReaderAuthenticityElement.fromJson(jsonObject);
        DocumentReaderPhotoIdentResult result = new DocumentReaderPhotoIdentResult();
        result.status = element.status;
        result.elementType = element.elementType;
        result.elementDiagnose = element.elementDiagnose;
        result.percentValue = jsonObject.optInt("PercentValue");
        result.area = DocReaderFieldRect.fromJson(jsonObject.optJSONObject("Area"));
        return result;
    }
}
