package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * The document type found on a page; dFormat is the document's format code.
 */
public class DocumentReaderDocumentType {
    public String name;
    public int documentID;
    public int dFormat;
    public int pageIndex;

    static DocumentReaderDocumentType fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderDocumentType type = new DocumentReaderDocumentType();
        type.name = jsonObject.optString("name", null);
        type.documentID = jsonObject.optInt("documentID");
        type.dFormat = jsonObject.optInt("dFormat");
        type.pageIndex = jsonObject.optInt("pageIndex");
        return type;
    }
}
