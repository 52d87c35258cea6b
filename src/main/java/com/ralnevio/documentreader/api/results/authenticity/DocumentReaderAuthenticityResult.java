/*
 * Collects the authenticity checks of a document into a list and serialises it as a JSON object
 * whose List key holds each check's JSON. fromJson parses that shape back through
 * DocumentReaderAuthenticityCheck.fromJson, passing down an outer page index when a check lacks
 * its own. getStatus merges the status of every check into one code with DocReaderStatusVerifier.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.parser.DocReaderStatusVerifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentReaderAuthenticityResult {

    /**
     * Array of authentication checks
     */
    public List<DocumentReaderAuthenticityCheck> checks = new ArrayList<>();

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (checks != null) {
                JSONArray jsonArray = new JSONArray();
                for (DocumentReaderAuthenticityCheck object : checks) {
                    if (object != null) {
                        String json = object.toJson();
                        // Each check's JSON is parsed back so that it nests as an object; checks
                        // whose toJson returns null are dropped.
                        if (json != null) jsonArray.put(new JSONObject(json));
                    }
                }
                jsonObject.put("List", jsonArray);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            RegulaLog.d(e);
            return null;
        }
    }

    public static DocumentReaderAuthenticityResult fromJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJson(jsonObject);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return null;
    }

    public static DocumentReaderAuthenticityResult fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderAuthenticityResult result = new DocumentReaderAuthenticityResult();
        JSONArray array = jsonObject.optJSONArray("List");

        if (array != null) for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);

            if (object != null) {
                // A check without its own page_idx inherits the outer object's page_idx, or 0 when
                // the outer object has none either. The put writes into the entry held by the
                // caller's array, so the input JSON is modified.
                if (!object.has("page_idx")) {
                    try {
                        object.put("page_idx", jsonObject.optInt("page_idx"));
                    } catch (JSONException e) {
                        // A failed put is only logged; the check is still parsed, and its page
                        // index then reads as 0.
                        RegulaLog.e(e);
                    }
                }
                DocumentReaderAuthenticityCheck check = DocumentReaderAuthenticityCheck.fromJson(object);
                if (check != null) result.checks.add(check);
            }
        }

        return result;
    }


    public int getStatus() {
        // Starts from 2, so a result with no checks reports 2. The merge stops at the first merged
        // value of 0, and each check contributes its own status merged from its elements.
        int status = 2;
        for (DocumentReaderAuthenticityCheck check : checks) {
            if (check != null) status = DocReaderStatusVerifier.verifyResultStatus(status, check.getStatus());
            if (status == 0) break;
        }
        return status;
    }
}
