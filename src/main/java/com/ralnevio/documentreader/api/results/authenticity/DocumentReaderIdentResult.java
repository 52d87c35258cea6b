/*
 * Extends the basic element result with a percent value, a light index, two image containers and a
 * document area, for the check types that DocumentReaderAuthenticityCheck.fromJson routes to it.
 * fromJson reuses the base class parser for the three common fields and then reads the extra keys.
 * toJson starts from the base class JSON and adds the extra keys, so both directions share the
 * base key names.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.results.DocReaderFieldRect;
import com.ralnevio.documentreader.api.results.DocumentReaderImageContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentReaderIdentResult extends DocumentReaderAuthenticityElement {

    /**
     * The percent value of the test according to the pattern
     */
    public int percentValue;
    /**
	 * Reflection value for photo colour check
	 */
    public int lightIndex;
    /**
	 * Pattern image
	 */
    public DocumentReaderImageContainer etalonImage;
    /**
	 * Overlay image
	 */
    public DocumentReaderImageContainer image;
    /**
	 * MRTD document area. Used for MRTD documents
	 */
    public DocReaderFieldRect area;

    /**
     * Only JSONException is caught here; any other exception thrown while parsing propagates to
     * the caller.
     */
    public static DocumentReaderIdentResult fromJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJson(jsonObject);
        } catch (JSONException e) {
            RegulaLog.d(e);
        }
        return null;
    }

    public static DocumentReaderIdentResult fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        // The parent parser builds a plain element rather than this subclass, so its three fields
        // are copied over one by one.
        DocumentReaderAuthenticityElement element = DocumentReaderAuthenticityElement.fromJson(jsonObject);
        DocumentReaderIdentResult result = new DocumentReaderIdentResult();

        if (element != null) {
            result.status = element.status;
            result.elementType = element.elementType;
            result.elementDiagnose = element.elementDiagnose;
        }

        // Absent numeric keys read as 0, and an absent nested object is passed to its fromJson as
        // null.
        result.percentValue = jsonObject.optInt("PercentValue");
        result.etalonImage = DocumentReaderImageContainer.fromJson(jsonObject.optJSONObject("EtalonImage"));
        result.image = DocumentReaderImageContainer.fromJson(jsonObject.optJSONObject("Image"));
        result.lightIndex = jsonObject.optInt("LightIndex");
        result.area = DocReaderFieldRect.fromJson(jsonObject.optJSONObject("Area"));
        return result;
    }

    @Override
    public String toJson() {
        // Builds on the parent's output string; if that string is null, none of the subclass
        // fields are written and null is returned.
        String jsonString = super.toJson();
        if (jsonString == null || jsonString.isEmpty()) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.put("PercentValue", percentValue);
            jsonObject.put("LightIndex", lightIndex);

            // Each nested object is added only when it is set and its toJson returns a string, and
            // it is added as a parsed object. A missing image or area leaves its key out, and
            // fromJson then reads it back as null input.
            if (etalonImage != null) {
                String json = etalonImage.toJson();
                if (json != null) jsonObject.put("EtalonImage", new JSONObject(json));
            }
            if (image != null) {
                String json = image.toJson();
                if (json != null) jsonObject.put("Image", new JSONObject(json));
            }
            if (area != null) {
                String json = area.toJson();
                if (json != null) jsonObject.put("Area", new JSONObject(json));
            }
            return jsonObject.toString();
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return null;
    }
}
