package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderTextField;
import com.ralnevio.documentreader.api.utils.JsonUtil;

import org.json.JSONObject;

/**
 * How the chip is to be read: the authentication procedure (eRFID_AuthenticationProcedureType),
 * the access password and its kind (eRFID_Password_Type), the terminal and profiler types and the
 * applications to read.
 */
public class RfidScenario {
    public int authProcType = 1;
    public int pacePasswordType = 1;
    public String password;
    public int terminalType = 1;
    public int profilerType = 1;
    public boolean readEPassport = true;
    public boolean readEID;
    public boolean readEDL;
    public boolean authorizedRestrictedIdentification;
    public boolean strictProcessing;

    /**
     * The reading options for the engine; the text fields read from the document so far go with
     * them, since the access key (MRZ) is derived from them.
     */
    public String toCoreJson(DocumentReaderResults results) {
        JSONObject object = new JSONObject();
        JsonUtil.safePutObjectValue(object, "authProcType", authProcType);
        JsonUtil.safePutObjectValue(object, "pacePasswordType", pacePasswordType);
        JsonUtil.safePutObjectValue(object, "password", password);
        JsonUtil.safePutObjectValue(object, "terminalType", terminalType);
        JsonUtil.safePutObjectValue(object, "profilerType", profilerType);
        JsonUtil.safePutObjectValue(object, "readEPassport", readEPassport);
        JsonUtil.safePutObjectValue(object, "readEID", readEID);
        JsonUtil.safePutObjectValue(object, "readEDL", readEDL);
        JsonUtil.safePutObjectValue(object, "authorizedRestrictedIdentification", authorizedRestrictedIdentification);
        JsonUtil.safePutObjectValue(object, "strictProcessing", strictProcessing);
        if (results != null && results.textResult != null) {
            JSONObject fields = new JSONObject();
            for (DocumentReaderTextField field : results.textResult.fields)
                JsonUtil.safePutObjectValue(fields, String.valueOf(field.fieldType), field.getValue());
            JsonUtil.safePutObjectValue(object, "textFields", fields);
        }
        return object.toString();
    }
}
