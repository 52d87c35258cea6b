package com.ralnevio.documentreader.api.parser;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the engine's answer to a recognition or chip reading:
 * {"action": int, "results": {...}, "error": {"code": int, "message": text}}.
 * The map holds "action" (Integer), "results" (DocumentReaderResults or null) and "error"
 * (DocumentReaderException or null). No answer, or one that can't be read, is action 3 with an
 * error.
 */
public class DocReaderResultsJsonParser {

    public static final String ACTION = "action";
    public static final String RESULTS = "results";
    public static final String ERROR = "error";

    public static Map<String, Object> parseCoreResults(String json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            map.put(ACTION, 3);
            map.put(ERROR, new DocumentReaderException(1, "Processed core data cannot be null"));
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            map.put(ACTION, object.optInt(ACTION, 3));
            map.put(RESULTS, DocumentReaderResults.fromJson(object.optJSONObject(RESULTS)));
            JSONObject error = object.optJSONObject(ERROR);
            if (error != null)
                map.put(ERROR, new DocumentReaderException(error.optInt("code"), error.optString("message")));
        } catch (Exception e) {
            RegulaLog.d(e);
            map.put(ACTION, 3);
            map.put(RESULTS, null);
            map.put(ERROR, new DocumentReaderException(e));
        }
        return map;
    }
}
