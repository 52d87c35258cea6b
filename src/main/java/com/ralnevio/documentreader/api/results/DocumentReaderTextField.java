package com.ralnevio.documentreader.api.results;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field of the document (fieldType: 1 issuing state, 35 document class...) with its values.
 */
public class DocumentReaderTextField {
    public int fieldType;
    public List<DocumentReaderValue> values = new ArrayList<>();

    /**
     * The first value that has text, or null.
     */
    public String getValue() {
        for (DocumentReaderValue value : values)
            if (value != null && value.value != null) return value.value;
        return null;
    }

    static DocumentReaderTextField fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderTextField field = new DocumentReaderTextField();
        field.fieldType = jsonObject.optInt("fieldType");
        JSONArray array = jsonObject.optJSONArray("values");
        if (array != null) for (int i = 0; i < array.length(); i++) {
            DocumentReaderValue value = DocumentReaderValue.fromJson(array.optJSONObject(i));
            if (value != null) field.values.add(value);
        }
        return field;
    }
}
