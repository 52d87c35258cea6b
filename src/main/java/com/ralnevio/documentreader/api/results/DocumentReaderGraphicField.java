package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

/**
 * An image taken from the document (fieldType 207: the whole document), kept as encoded bytes
 * (PNG or JPEG) and decoded on request.
 */
public class DocumentReaderGraphicField {
    public int fieldType;
    public int sourceType;
    public int pageIndex;
    public int lightType;
    public byte[] imageBytes;

    public Bitmap getBitmap() {
        if (imageBytes == null) return null;
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    static DocumentReaderGraphicField fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        DocumentReaderGraphicField field = new DocumentReaderGraphicField();
        field.fieldType = jsonObject.optInt("fieldType");
        field.sourceType = jsonObject.optInt("sourceType");
        field.pageIndex = jsonObject.optInt("pageIndex");
        field.lightType = jsonObject.optInt("lightType");
        String image = jsonObject.optString("image", null);
        if (image != null) field.imageBytes = Base64.decode(image, Base64.DEFAULT);
        return field;
    }
}
