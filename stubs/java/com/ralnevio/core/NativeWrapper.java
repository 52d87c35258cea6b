/*
 * Stand-in for the document reader's recognition engine, a native library that can't be had here.
 * The library reaches it by name through CoreWrapper (initNativeWrapper, getNativeWrapper,
 * setEnableLogs, Process, ReadRFID, SetSender, AddPKDCertificates, ClearPKDCertificates).
 *
 * Like the engine it stands for, it does nothing that needs a licence until a licence is accepted,
 * and it can verify none, so it accepts none: the licence command (12100) always answers
 * {"status": false, ...}, and recognition (12101, 12104), sessions and pages (12105, 12106) and
 * chip reading (ReadRFID) answer with a not-licensed error. The commands that need no licence are
 * always answered: the database check (12109: a download is needed when no db.dat is installed in
 * the application path), unload (12107), logs and PKD certificates.
 *
 * Past the licence (a state only test code can set, as an accepted licence would leave it) it
 * answers recognition in the JSON the library's parser reads, computed from its input and
 * recognising no text: a still image (12104; ARGB pixels, an encoded file, or a set of pages) is
 * taken as the whole document, one position per page at the image's corners, or at the position
 * the options give (docPosition); a camera frame (12101) finds no document, so it answers "go on"
 * (action 0) until the session's timeout has passed (action 1). A chip reading asks the chip,
 * through the channel the library gave (SetSender), to select the travel document application and
 * reads no data group.
 */
package com.ralnevio.core;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class NativeWrapper {

    static final int SET_LICENSE = 12100;
    static final int PROCESS = 12101;
    static final int PROCESS_IMAGE = 12104;
    static final int START_NEW_DOCUMENT = 12105;
    static final int START_NEW_PAGE = 12106;
    static final int UNLOAD = 12107;
    static final int CHECK_DATABASE = 12109;

    private static final int ARGB_BITMAP = 254;
    private static final int NV21 = 17;

    private static NativeWrapper instance;

    /**
     * Set only by an accepted licence, which this stand-in never gives.
     */
    private boolean licensed;
    private boolean logsEnabled;
    private Object sender;
    private final List<PKDCertificate> certificates = Collections.synchronizedList(new ArrayList<PKDCertificate>());
    private long sessionStart;
    private int pageCount;

    public static synchronized Object initNativeWrapper() {
        if (instance == null) instance = new NativeWrapper();
        return instance;
    }

    public static Object getNativeWrapper() {
        return instance;
    }

    public void setEnableLogs(boolean enable) {
        logsEnabled = enable;
    }

    public void SetSender(Object sender) {
        this.sender = sender;
    }

    public void AddPKDCertificates(PKDCertificate[] add) {
        if (add != null) for (PKDCertificate certificate : add) if (certificate != null) certificates.add(certificate);
    }

    public void ClearPKDCertificates() {
        certificates.clear();
    }

    public String Process(Context context, int command, byte[] data, String options) {
        try {
            JSONObject json = options != null && !options.isEmpty() ? new JSONObject(options) : new JSONObject();
            switch (command) {
                case SET_LICENSE:
                    log("licence of " + (data != null ? data.length : 0) + " bytes refused");
                    return new JSONObject().put("status", false).put("code", 1)
                            .put("message", "License is not valid: this engine can verify no licence").toString();
                case UNLOAD:
                    licensed = false;
                    return "{}";
                case CHECK_DATABASE:
                    return checkDatabase(json.optJSONObject("initParam"));
                default:
                    break;
            }
            if (!licensed) return notLicensed();
            switch (command) {
                case START_NEW_DOCUMENT:
                    sessionStart = System.currentTimeMillis();
                    pageCount = 1;
                    JSONObject processParam = json.optJSONObject("processParam");
                    return new JSONObject().put("sessionLogFolder",
                            processParam != null ? processParam.optString("sessionLogFolder") : "").toString();
                case START_NEW_PAGE:
                    pageCount++;
                    return new JSONObject().put("page", pageCount).toString();
                case PROCESS:
                case PROCESS_IMAGE:
                    return recognize(command, data, json);
                default:
                    return error(2, "Unknown command " + command);
            }
        } catch (JSONException e) {
            return error(2, "Options are not valid JSON: " + e.getMessage());
        }
    }

    public String Process(Context context, int command, ImageResult[] images, String options, byte[] data) {
        if (!licensed) return notLicensed();
        try {
            JSONObject json = options != null && !options.isEmpty() ? new JSONObject(options) : new JSONObject();
            if (images == null || images.length == 0) return error(2, "No images");
            List<int[]> pages = new ArrayList<>();
            for (ImageResult image : images) {
                if (image == null || !sizeMatches(image.imgBytes, image.width, image.height, image.type))
                    return error(2, "Image data does not match its size");
                pages.add(new int[]{image.width, image.height, image.pageIndex});
            }
            return answer(command, pages, json);
        } catch (JSONException e) {
            return error(2, "Options are not valid JSON: " + e.getMessage());
        }
    }

    /**
     * Past the licence: tells the library the reading started (notification 101), asks the chip
     * through the channel to select the travel document application (APDU, 100) and answers
     * rfidResult 1 when the chip accepted it (status 90 00), else RFID_ERROR_FAILED (-1). No data
     * group is read.
     */
    public String ReadRFID(String options) {
        if (!licensed) return notLicensed();
        if (sender == null) return error(1, "No channel to the chip");
        try {
            send(101, null, new JSONObject().put("code", 0x00030000).put("value", 0).toString());
            RequestResponse reply = send(100, SELECT_EMRTD, null);
            boolean selected = reply != null && reply.buffer != null && reply.buffer.length >= 2
                    && reply.buffer[reply.buffer.length - 2] == (byte) 0x90 && reply.buffer[reply.buffer.length - 1] == 0;
            log("ReadRFID: application " + (selected ? "selected" : "not selected"));
            return new JSONObject().put("action", 1)
                    .put("results", new JSONObject().put("rfidResult", selected ? 1 : -1)).toString();
        } catch (Exception e) {
            return error(1, "RFID reading failed: " + e);
        }
    }

    /** SELECT by name of the travel document application (ICAO eMRTD AID A0 00 00 02 47 10 01). */
    private static final byte[] SELECT_EMRTD = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x07,
            (byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};

    /**
     * One request over the channel the library gave with SetSender: command, buffer and json (as
     * bytes), the reply in the same form.
     */
    public static class RequestResponse {
        public int command;
        public byte[] buffer;
        public byte[] json;
    }

    private RequestResponse send(int command, byte[] buffer, String json) throws Exception {
        RequestResponse request = new RequestResponse();
        request.command = command;
        request.buffer = buffer;
        request.json = json != null ? json.getBytes("UTF-8") : null;
        java.lang.reflect.Method method = sender.getClass().getMethod("send", Object.class);
        method.setAccessible(true);
        Object reply = method.invoke(sender, request);
        return reply instanceof RequestResponse ? (RequestResponse) reply : null;
    }

    private String recognize(int command, byte[] data, JSONObject options) throws JSONException {
        List<int[]> pages = new ArrayList<>();
        JSONObject input = options.optJSONObject("imageInputParam");
        if (data == null) {
            String encoded = options.optString("image", null);
            if (encoded == null) return error(2, "No image");
            int[] size = encodedImageSize(Base64.decode(encoded, Base64.DEFAULT));
            if (size == null) return error(2, "Image format is not supported");
            pages.add(new int[]{size[0], size[1], 0});
        } else {
            if (input == null) return error(2, "ImageInputParams are null");
            int width = input.optInt("width"), height = input.optInt("height");
            if (!sizeMatches(data, width, height, input.optInt("type")))
                return error(2, "Image data does not match its size");
            pages.add(new int[]{width, height, 0});
        }
        return answer(command, pages, options);
    }

    /**
     * A still image is the whole document; a frame finds none and the session goes on until its
     * timeout (milliseconds in processParam.timeout) has passed.
     */
    private String answer(int command, List<int[]> pages, JSONObject options) throws JSONException {
        JSONObject processParam = options.optJSONObject("processParam");
        JSONObject input = options.optJSONObject("imageInputParam");
        JSONObject results = new JSONObject()
                .put("documentPosition", new JSONArray())
                .put("documentType", new JSONArray())
                .put("textResult", new JSONObject().put("fields", new JSONArray()))
                .put("ppmIn", input != null ? input.optInt("ppmIn") : 0);
        int action;
        if (command == PROCESS_IMAGE) {
            JSONObject given = processParam != null ? processParam.optJSONObject("docPosition") : null;
            for (int[] page : pages)
                results.getJSONArray("documentPosition").put(given != null
                        ? new JSONObject(given.toString()).put("pageIndex", page[2])
                        : position(page[0], page[1], page[2]));
            action = 1;
        } else {
            int timeout = processParam != null ? processParam.optInt("timeout", -1) : -1;
            action = timeout >= 0 && System.currentTimeMillis() - sessionStart >= timeout ? 1 : 0;
        }
        log("command " + command + ": " + pages.size() + " page(s), action " + action);
        return new JSONObject().put("action", action).put("results", results).toString();
    }

    private static JSONObject position(int width, int height, int pageIndex) throws JSONException {
        return new JSONObject().put("width", width).put("height", height).put("pageIndex", pageIndex)
                .put("angle", 0).put("objIntAngleDev", 0).put("objArea", 100)
                .put("center", point(width / 2, height / 2))
                .put("leftTop", point(0, 0)).put("rightTop", point(width, 0))
                .put("leftBottom", point(0, height)).put("rightBottom", point(width, height));
    }

    private static JSONObject point(int x, int y) throws JSONException {
        return new JSONObject().put("x", x).put("y", y);
    }

    /**
     * ARGB pixels take 4 bytes each, an NV21 frame 1.5; other formats are taken as they come.
     */
    private static boolean sizeMatches(byte[] data, int width, int height, int type) {
        if (data == null || width <= 0 || height <= 0) return false;
        if (type == ARGB_BITMAP) return data.length == width * height * 4;
        if (type == NV21) return data.length == width * height * 3 / 2;
        return true;
    }

    private static int[] encodedImageSize(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return null;
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return new int[]{reader.getWidth(0), reader.getHeight(0)};
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Installed means a db.dat in the application path, or one waiting in update/.
     */
    private static String checkDatabase(JSONObject initParam) throws JSONException {
        String path = initParam != null ? initParam.optString("applicationPath", null) : null;
        boolean installed = path != null && (new File(path, "db.dat").isFile() || new File(path, "update/db.dat").isFile());
        return new JSONObject().put("downloadDbJson", !installed).toString();
    }

    private static String notLicensed() {
        return error(1, "License is not valid: the core is not licensed");
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("action", 3)
                    .put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (JSONException e) {
            return "{\"action\":3}";
        }
    }

    private void log(String message) {
        if (logsEnabled) System.out.println("[core] " + message);
    }
}
