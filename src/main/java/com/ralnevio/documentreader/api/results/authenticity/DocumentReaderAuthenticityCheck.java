/*
 * Holds one authenticity check of a document page, made of a check type, a page index and a list
 * of element results, and converts it to and from JSON under the keys Result, Type, page_idx and
 * List. fromJson picks the element subclass to build from the check type, so elements holds
 * DocumentReaderIdentResult, DocumentReaderSecurityFeatureCheck or DocumentReaderPhotoIdentResult
 * objects, and toJson writes each one back through its own toJson. getStatus merges the element
 * statuses into one code through DocReaderStatusVerifier, and toJson writes that merged value
 * rather than the stored status field. getTypeName turns the type code into a localized label from
 * string resources.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import android.content.Context;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.R;
import com.ralnevio.documentreader.api.parser.DocReaderStatusVerifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentReaderAuthenticityCheck {

    /**
     * Page number in which the document is recognized
     */
    public int pageIndex;

    /**
     * Type of authentication check
     */
    public int type;

    /**
     * @deprecated use {@link #getStatus()} to get error code
     * Validation result
     */
    @Deprecated
    public int status;

    /**
     * List of validation elements
     */
    public List<DocumentReaderAuthenticityElement> elements = new ArrayList<>();

    /**
     * Returns a code name of type of authentication check
     *
     * @param context context
     * @return the code name of type of authentication check
     */

    public String getTypeName(Context context) {
        // Without a Context no resources can be read, so the raw code comes back as text; for
        // example, type 16 gives "16".
        if (context == null) return String.valueOf(type);
        int resource;
        // Each listed code maps to one string resource. Codes that are not listed take the default
        // branch, including 131072, which fromJson still parses into elements.
        switch (type) {
            case 0:
                resource = R.string.TCT_Unknown;
                break;
            case 1:
                resource = R.string.strUVLuminescence;
                break;
            case 2:
                resource = R.string.strIRB900;
                break;
            case 4:
                resource = R.string.strImagePattern;
                break;
            case 8:
                resource = R.string.strAxialProtection;
                break;
            case 16:
                resource = R.string.strUVFibers;
                break;
            case 32:
                resource = R.string.strIRVis;
                break;
            case 64:
                resource = R.string.strSecurityText;
                break;
            case 128:
                resource = R.string.strIPI;
                break;
            case 512:
                resource = R.string.strPhotoEmbedType;
                break;
            case 4096:
                resource = R.string.strHolograms;
                break;
            case 8192:
                resource = R.string.strPhotoArea;
                break;
            case 32768:
                resource = R.string.strPortraitComparison;
                break;
            case 65536:
                resource = R.string.strBarcodeFormatCheck;
                break;
            case 524288:
                resource = R.string.strHologramDetection;
                break;

            // Codes with no dedicated string become the generic label followed by the number, e.g.
            // "<label> 256".
            default:
                return String.format("%s %d", context.getString(R.string.strAuthentification), type);
        }
        return context.getString(resource);
    }

    /**
     * Estimated validation result
     *
     * @return Check result
     */
    public int getStatus() {
        // Starts at 2, the same value an element's status field holds by default, and merges each
        // non-null element's status into it pairwise. A null or empty elements list therefore
        // yields 2.
        int status = 2;
        if (elements != null) for (DocumentReaderAuthenticityElement element : elements) {
            if (element != null) status = DocReaderStatusVerifier.verifyResultStatus(status, element.status);
            // The loop stops as soon as the merged value is 0, so elements after that point are
            // not merged.
            if (status == 0) break;
        }
        return status;
    }

    /**
     * Convert DocumentReaderAuthenticityCheck object to json representation in string
     *
     * @return json string
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Result comes from getStatus, not from the deprecated status field, so a check read
            // by fromJson and written again carries the status recomputed from its elements.
            jsonObject.put("Result", getStatus());
            jsonObject.put("Type", type);
            jsonObject.put("page_idx", pageIndex);
            if (elements != null) {
                JSONArray jsonArray = new JSONArray();
                for (DocumentReaderAuthenticityElement object : elements) {
                    if (object != null) {
                        String json = object.toJson();
                        // Each element is serialised to a string and parsed back into a JSONObject
                        // so that it nests as an object rather than a quoted string. Elements
                        // whose toJson returns null are left out of the array.
                        if (json != null) jsonArray.put(new JSONObject(json));
                    }
                }
                // When elements is null the List key is omitted entirely; an empty list writes an
                // empty array.
                jsonObject.put("List", jsonArray);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            RegulaLog.d(e);
            return null;
        }
    }

    /**
     * Convert json representation of DocumentReaderAuthenticityCheck in string to object of DocumentReaderAuthenticityCheck
     *
     * @param jsonString json string
     * @return DocumentReaderAuthenticityCheck object
     */
    public static DocumentReaderAuthenticityCheck fromJson(String jsonString) {
        // Null or empty input returns null without logging; malformed text is logged by the catch
        // and also returns null.
        if (jsonString == null || jsonString.isEmpty()) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJson(jsonObject);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return null;
    }

    /**
     * Convert json object representation of DocumentReaderAuthenticityCheck to object of DocumentReaderAuthenticityCheck
     *
     * @param jsonObject json object
     * @return DocumentReaderAuthenticityCheck object
     */
    public static DocumentReaderAuthenticityCheck fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        DocumentReaderAuthenticityCheck object = new DocumentReaderAuthenticityCheck();
        // Missing keys read as 0 through optInt. Result goes only into the deprecated field, which
        // getStatus does not read.
        object.status = jsonObject.optInt("Result");
        object.type = jsonObject.optInt("Type");
        object.pageIndex = jsonObject.optInt("page_idx");

        JSONArray array = jsonObject.optJSONArray("List");
        // Without a List array the check comes back with an empty elements list.
        if (array == null) return object;

        for (int i = 0; i < array.length(); i++) {
            DocumentReaderAuthenticityElement element = null;
            // The element class depends on the check type, so Type must be read before this loop.
            // Types with no case here, such as 0, 16 or 64, leave element null, and all their
            // entries are dropped.
            switch (object.type) {
                case 4:
                case 32:
                case 32768:
                case 131072:
                case 524288:
                    element = DocumentReaderIdentResult.fromJson(array.optJSONObject(i));
                    break;
                case 8:
                case 512:
                case 4096:
                case 8192:
                case 65536:
                    element = DocumentReaderSecurityFeatureCheck.fromJson(array.optJSONObject(i));
                    break;
                case 1:
                case 2:
                    element = DocumentReaderSecurityFeatureCheck.fromJson(array.optJSONObject(i));
                    break;
                case 128:
                    element = DocumentReaderPhotoIdentResult.fromJson(array.optJSONObject(i));
                    break;
            }
            // Null elements are skipped, so an index in elements can differ from the position of
            // the same entry in the JSON array.
            if (element != null) object.elements.add(element);
        }
        return object;
    }
}
