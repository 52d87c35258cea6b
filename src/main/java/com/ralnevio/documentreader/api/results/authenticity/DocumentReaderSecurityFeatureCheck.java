package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.results.DocReaderFieldRect;

import org.json.JSONObject;

/**
 * Element result of the check types parsed as security features (UV, IR, patterns...): the
 * element's result and the area it was checked in.
 */
public class DocumentReaderSecurityFeatureCheck extends DocumentReaderAuthenticityElement {

    public DocReaderFieldRect area;

    public static DocumentReaderSecurityFeatureCheck fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderAuthenticityElement element = DocumentReaderAuthenticityElement.fromJson(jsonObject);
        DocumentReaderSecurityFeatureCheck result = new DocumentReaderSecurityFeatureCheck();
        result.status = element.status;
        result.elementType = element.elementType;
        result.elementDiagnose = element.elementDiagnose;
        result.area = DocReaderFieldRect.fromJson(jsonObject.optJSONObject("Area"));
        return result;
    }
}
