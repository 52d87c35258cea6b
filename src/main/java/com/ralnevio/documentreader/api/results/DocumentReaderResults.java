package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.results.authenticity.DocumentReaderAuthenticityResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the engine found in a session: document positions and types per page, text and
 * graphic fields, image quality checks, authenticity checks, RFID outcome and the flags the
 * scanner steers by. The lists are never null, also after {@link #clear()}.
 */
public class DocumentReaderResults {
    public List<ElementPosition> documentPosition = new ArrayList<>();
    public List<DocumentReaderDocumentType> documentType = new ArrayList<>();
    public List<DocumentReaderGraphicField> graphicFields = new ArrayList<>();
    public List<ImageQuality> imageQuality = new ArrayList<>();
    public DocumentReaderTextResult textResult;
    public DocumentReaderAuthenticityResult authenticityResult;
    public DocumentReaderNotification documentReaderNotification;
    /**
     * 1 when the chip was read, else an RFID error code; 0 when no reading was made.
     */
    public int rfidResult;
    public int morePagesAvailable;
    public int hologramTiltType;
    public boolean highResolution;
    public int ppmIn;
    public int irElapsedTime;
    public String videoCaptureSessionId;

    /**
     * The result of one image quality check on a page: 0 failed, 1 passed, 2 not done.
     */
    public static class ImageQuality {
        public int type;
        public int featureType;
        public int pageIndex;
        public int result;
    }

    public void clear() {
        documentPosition = new ArrayList<>();
        documentType = new ArrayList<>();
        graphicFields = new ArrayList<>();
        imageQuality = new ArrayList<>();
        textResult = null;
        authenticityResult = null;
        documentReaderNotification = null;
        rfidResult = 0;
        morePagesAvailable = 0;
        hologramTiltType = 0;
        highResolution = false;
        ppmIn = 0;
        irElapsedTime = 0;
        videoCaptureSessionId = null;
    }

    /**
     * The first value of the text field of this type, or null when there is none.
     */
    public String getTextFieldValueByType(int fieldType) {
        if (textResult == null) return null;
        for (DocumentReaderTextField field : textResult.fields) {
            if (field.fieldType == fieldType) return field.getValue();
        }
        return null;
    }

    /**
     * The graphic field of this type; -1 for source or page means any, light 0 means any.
     */
    public DocumentReaderGraphicField getGraphicFieldByType(int fieldType, int sourceType, int pageIndex, int light) {
        for (DocumentReaderGraphicField field : graphicFields) {
            if (field.fieldType == fieldType && (sourceType == -1 || field.sourceType == sourceType)
                    && (pageIndex == -1 || field.pageIndex == pageIndex) && (light == 0 || field.lightType == light))
                return field;
        }
        return null;
    }

    /**
     * The result of the quality check of this type (feature type -1 = any) on a page: 0 failed,
     * 1 passed, 2 when the check was not done.
     */
    public int getQualityResult(int type, int featureType, int pageIndex) {
        for (ImageQuality quality : imageQuality) {
            if (quality.type == type && (featureType == -1 || quality.featureType == featureType) && quality.pageIndex == pageIndex)
                return quality.result;
        }
        return 2;
    }

    /**
     * Reads the results object of the engine's answer; null for null.
     */
    public static DocumentReaderResults fromJson(JSONObject json) {
        if (json == null) return null;
        DocumentReaderResults results = new DocumentReaderResults();
        JSONArray array = json.optJSONArray("documentPosition");
        if (array != null) for (int i = 0; i < array.length(); i++) {
            ElementPosition position = ElementPosition.fromJson(array.optJSONObject(i));
            if (position != null) results.documentPosition.add(position);
        }
        array = json.optJSONArray("documentType");
        if (array != null) for (int i = 0; i < array.length(); i++) {
            DocumentReaderDocumentType type = DocumentReaderDocumentType.fromJson(array.optJSONObject(i));
            if (type != null) results.documentType.add(type);
        }
        array = json.optJSONArray("graphicFields");
        if (array != null) for (int i = 0; i < array.length(); i++) {
            DocumentReaderGraphicField field = DocumentReaderGraphicField.fromJson(array.optJSONObject(i));
            if (field != null) results.graphicFields.add(field);
        }
        array = json.optJSONArray("imageQuality");
        if (array != null) for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) continue;
            ImageQuality quality = new ImageQuality();
            quality.type = object.optInt("type");
            quality.featureType = object.optInt("featureType", -1);
            quality.pageIndex = object.optInt("pageIndex");
            quality.result = object.optInt("result", 2);
            results.imageQuality.add(quality);
        }
        results.textResult = DocumentReaderTextResult.fromJson(json.optJSONObject("textResult"));
        results.authenticityResult = DocumentReaderAuthenticityResult.fromJson(json.optJSONObject("authenticityResult"));
        results.rfidResult = json.optInt("rfidResult");
        results.morePagesAvailable = json.optInt("morePagesAvailable");
        results.hologramTiltType = json.optInt("hologramTiltType");
        results.highResolution = json.optBoolean("highResolution");
        results.ppmIn = json.optInt("ppmIn");
        return results;
    }
}
