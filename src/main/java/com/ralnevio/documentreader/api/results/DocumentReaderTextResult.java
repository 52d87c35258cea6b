package com.ralnevio.documentreader.api.results;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DocumentReaderTextResult {
    public List<DocumentReaderTextField> fields = new ArrayList<>();

    static DocumentReaderTextResult fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderTextResult result = new DocumentReaderTextResult();
        JSONArray array = jsonObject.optJSONArray("fields");
        if (array != null) for (int i = 0; i < array.length(); i++) {
            DocumentReaderTextField field = DocumentReaderTextField.fromJson(array.optJSONObject(i));
            if (field != null) result.fields.add(field);
        }
        return result;
    }
}
