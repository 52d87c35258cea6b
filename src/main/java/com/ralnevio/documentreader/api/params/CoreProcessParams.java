/*
 * Builds one JSON string holding everything the engine gets with a processing request.
 * getCoreProcessParams adds an imageInputParam object copied field by field, a processParam entry
 * taken from ProcessParam's own core JSON, and a faceMetaData array built by each FaceMetaData. It
 * also adds a small functionality object and the Base64 image. The first three sections are added
 * only when their argument is non-null.
 */
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Builds the options the engine gets with an image: the image's description, the processing
 * parameters (with the faces found on the frame), the screen settings that matter to it, and for
 * a file given as bytes the file itself as Base64.
 */
public class CoreProcessParams {

    public static String getCoreProcessParams(ImageInputParam imageInputParam, ProcessParam processParam,
                                              Functionality functionality, String base64Image) {
        JSONObject object = new JSONObject();
        if (imageInputParam != null) {
            JSONObject image = new JSONObject();
            JsonUtil.safePutObjectValue(image, "width", imageInputParam.width);
            JsonUtil.safePutObjectValue(image, "height", imageInputParam.height);
            JsonUtil.safePutObjectValue(image, "type", imageInputParam.type);
            JsonUtil.safePutObjectValue(image, "format", imageInputParam.format);
            JsonUtil.safePutObjectValue(image, "rotation", imageInputParam.rotation);
            JsonUtil.safePutObjectValue(image, "lightType", imageInputParam.lightType);
            JsonUtil.safePutObjectValue(image, "resolutionType", imageInputParam.resolutionType);
            JsonUtil.safePutObjectValue(image, "uvTorchEnabled", imageInputParam.uvTorchEnabled);
            JsonUtil.safePutObjectValue(image, "ppmIn", imageInputParam.ppmIn);
            JsonUtil.safePutObjectValue(image, "sensorSensitivity", imageInputParam.sensorSensitivity);
            JsonUtil.safePutObjectValue(image, "frameDuration", imageInputParam.frameDuration);
            JsonUtil.safePutObjectValue(image, "exposureTime", imageInputParam.exposureTime);
            // The frame goes as a four-element array in left, top, right, bottom order, not the
            // fields' declaration order (left, right, top, bottom). A reader of the JSON must
            // index it that way, e.g. [10, 20, 310, 220].
            JsonUtil.safePutIntegerArrayValue(image, "frame", new int[]{imageInputParam.frameLeft,
                    imageInputParam.frameTop, imageInputParam.frameRight, imageInputParam.frameBottom});
            JsonUtil.safePutObjectValue(object, "imageInputParam", image);
        }
        if (processParam != null) {
            JsonUtil.safePutKeyValue(object, "processParam", processParam.getCoreJson());
            if (processParam.faceMetaData != null) {
                // Faces keep their positions. A null entry stays a null slot rather than being
                // dropped, so three faces with the second null give [face0, null, face2].
                JSONObject[] faces = new JSONObject[processParam.faceMetaData.length];
                for (int i = 0; i < faces.length; i++)
                    faces[i] = processParam.faceMetaData[i] != null ? processParam.faceMetaData[i].toJsonObject() : null;
                JsonUtil.safePutObjectArrayValue(object, "faceMetaData", faces);
            }
        }
        if (functionality != null) {
            // Only capture mode, orientation and manual multipage mode are taken from
            // Functionality; none of its other settings goes into this JSON.
            JSONObject settings = new JSONObject();
            JsonUtil.safePutObjectValue(settings, "captureMode", functionality.getCaptureMode());
            JsonUtil.safePutObjectValue(settings, "orientation", functionality.getOrientation());
            JsonUtil.safePutObjectValue(settings, "manualMultipageMode", functionality.isManualMultipageMode());
            JsonUtil.safePutObjectValue(object, "functionality", settings);
        }
        // The Base64 file travels inside the same JSON as the options, under the key "image", next
        // to the three sections above.
        JsonUtil.safePutObjectValue(object, "image", base64Image);
        return object.toString();
    }
}
