package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Where the engine looks for its database: the external storage path and the application path.
 */
public class InitParam {
    private final String storagePath;
    private final String applicationPath;

    public InitParam(String storagePath, String applicationPath) {
        this.storagePath = storagePath;
        this.applicationPath = applicationPath;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        JsonUtil.safePutObjectValue(object, "storagePath", storagePath);
        JsonUtil.safePutObjectValue(object, "applicationPath", applicationPath);
        return object.toString();
    }
}
