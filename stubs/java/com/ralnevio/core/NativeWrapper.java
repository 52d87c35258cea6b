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
 * the options give (docPosition), and the document image of each page (graphic field 207, a PNG
 * of the whole image or of the docPosition's bounds); a camera frame (12101) finds no document,
 * so it answers "go on" (action 0) until the session's timeout has passed (action 1). A chip
 * reading goes through the channel the library gave (SetSender): see the chip reading section at
 * the end of this file.
 */
package com.ralnevio.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ralnevio.common.utils.CameraUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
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
    private static final int WHITE = 6;
    private static final int DOCUMENT_IMAGE = 207;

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
            List<Bitmap> pictures = new ArrayList<>();
            for (ImageResult image : images) {
                if (image == null || !sizeMatches(image.imgBytes, image.width, image.height, image.type))
                    return error(2, "Image data does not match its size");
                pages.add(new int[]{image.width, image.height, image.pageIndex, image.light});
                pictures.add(picture(image.imgBytes, image.width, image.height, image.type));
            }
            return answer(command, pages, pictures, json);
        } catch (JSONException e) {
            return error(2, "Options are not valid JSON: " + e.getMessage());
        }
    }

    /**
     * Past the licence: reads the chip (see the chip reading section at the end of this file).
     */
    public String ReadRFID(String options) {
        if (!licensed) return notLicensed();
        if (sender == null) return error(1, "No channel to the chip");
        try {
            return readChip(new JSONObject(options));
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
        List<Bitmap> pictures = new ArrayList<>();
        JSONObject input = options.optJSONObject("imageInputParam");
        if (data == null) {
            String encoded = options.optString("image", null);
            if (encoded == null) return error(2, "No image");
            byte[] file = Base64.decode(encoded, Base64.DEFAULT);
            int[] size = encodedImageSize(file);
            if (size == null) return error(2, "Image format is not supported");
            pages.add(new int[]{size[0], size[1], 0, WHITE});
            pictures.add(BitmapFactory.decodeByteArray(file, 0, file.length));
        } else {
            if (input == null) return error(2, "ImageInputParams are null");
            int width = input.optInt("width"), height = input.optInt("height"), type = input.optInt("type");
            if (!sizeMatches(data, width, height, type))
                return error(2, "Image data does not match its size");
            pages.add(new int[]{width, height, 0, input.optInt("lightType", WHITE)});
            pictures.add(command == PROCESS_IMAGE ? picture(data, width, height, type) : null);
        }
        return answer(command, pages, pictures, options);
    }

    /**
     * A still image is the whole document, with its image among the graphic fields; a frame finds
     * none and the session goes on until its timeout (milliseconds in processParam.timeout) has
     * passed. A page is {width, height, pageIndex, light}; pictures holds its pixels, or null.
     */
    private String answer(int command, List<int[]> pages, List<Bitmap> pictures, JSONObject options) throws JSONException {
        JSONObject processParam = options.optJSONObject("processParam");
        JSONObject input = options.optJSONObject("imageInputParam");
        JSONObject results = new JSONObject()
                .put("documentPosition", new JSONArray())
                .put("documentType", new JSONArray())
                .put("graphicFields", new JSONArray())
                .put("textResult", new JSONObject().put("fields", new JSONArray()))
                .put("ppmIn", input != null ? input.optInt("ppmIn") : 0);
        int action;
        if (command == PROCESS_IMAGE) {
            JSONObject given = processParam != null ? processParam.optJSONObject("docPosition") : null;
            for (int i = 0; i < pages.size(); i++) {
                int[] page = pages.get(i);
                JSONObject position = given != null
                        ? new JSONObject(given.toString()).put("pageIndex", page[2])
                        : position(page[0], page[1], page[2]);
                results.getJSONArray("documentPosition").put(position);
                String image = documentImage(pictures.get(i), position);
                if (image != null)
                    results.getJSONArray("graphicFields").put(new JSONObject().put("fieldType", DOCUMENT_IMAGE)
                            .put("pageIndex", page[2]).put("lightType", page[3]).put("image", image));
            }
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
     * The pixels of an image: a bitmap's ARGB_8888 pixels as the library copies them out of it, or
     * an NV21 frame's (the library's own conversion); null for other formats.
     */
    private static Bitmap picture(byte[] data, int width, int height, int type) {
        if (type == ARGB_BITMAP) {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            return picture;
        }
        return type == NV21 ? CameraUtil.nv21toBitmap(data, width, height) : null;
    }

    /**
     * The document's part of the picture (the bounds of its corners, within the picture) as a
     * Base64 PNG; null without a picture or when nothing of the document lies on it.
     */
    private static String documentImage(Bitmap picture, JSONObject position) {
        if (picture == null) return null;
        int left = picture.getWidth(), top = picture.getHeight(), right = 0, bottom = 0;
        for (String corner : new String[]{"leftTop", "rightTop", "leftBottom", "rightBottom"}) {
            JSONObject point = position.optJSONObject(corner);
            if (point == null) continue;
            left = Math.min(left, Math.max(0, point.optInt("x")));
            top = Math.min(top, Math.max(0, point.optInt("y")));
            right = Math.max(right, Math.min(picture.getWidth(), point.optInt("x")));
            bottom = Math.max(bottom, Math.min(picture.getHeight(), point.optInt("y")));
        }
        if (right <= left || bottom <= top) return null;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(picture, left, top, right - left, bottom - top).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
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

    // ============================================================================================
    // Chip reading; ReadRFID above hands over to it.
    //
    // Past the licence the stand-in reads the chip through the channel the library gave
    // (SetSender) the way an engine reads an ICAO travel document, without the access control and
    // secure messaging it does not do: it selects the travel document application, reads EF.COM
    // and every data group EF.COM lists, then EF.SOD, telling the library its progress per file
    // (101: {"code": 0x00030000 | file type, "value": 0..100}; file types as eRFID_DataFile_Type:
    // DG n = n, EF.SOD 21, EF.COM 23). Passive authentication: the document signer certificate in
    // EF.SOD must be signed by a CSCA certificate, looked for among the PKD certificates given
    // (AddPKDCertificates), else asked of the application (102, PA_Resources with the signer's
    // issuer and serial number), else fetched from an online PKD when the options name one
    // (processParam.customParams.rfidPkdUrl: HTTP GET through the channel, 300).
    // The answer is action 1 with rfidResult 1, or RFID_ERROR_NO_CHIP_DETECTED when the chip stops
    // answering, RFID_ERROR_FAILED when the application can't be selected, and
    // RFID_ERROR_SESSION_PA_SIGNATURE_CHECK_FAILED when authentication fails and the scenario asks
    // for strict processing (RFIDTEST_OPTIONS.strictProcessing).
    // ============================================================================================

    private static final int RFID_OK = 1;
    private static final int RFID_ERROR_FAILED = -1;
    private static final int RFID_ERROR_NO_CHIP_DETECTED = 0x80010001;
    private static final int RFID_ERROR_PA_SIGNATURE_CHECK_FAILED = 0x83000030;
    private static final int READING_DATAGROUP = 0x00030000;
    private static final int FILE_SOD = 21;
    private static final int FILE_COM = 23;
    private static final int CHUNK = 0xDF;
    /** Data group tags in EF.COM's list (5C): DG1..DG16. */
    private static final int[] DG_TAGS = {0x61, 0x75, 0x63, 0x76, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6A,
            0x6B, 0x6C, 0x6D, 0x6E, 0x6F, 0x70};

    /** The chip gave no answer: the read can't go on. */
    private static class ChipLost extends Exception {
    }

    private String readChip(JSONObject options) throws Exception {
        JSONObject scenario = new JSONObject(options.optString("RFIDTEST_OPTIONS", "{}"));
        JSONObject processParam = new JSONObject(options.optString("processParam", "{}"));
        JSONObject custom = processParam.optJSONObject("customParams");
        int result;
        try {
            if (!ok(apdu(SELECT_EMRTD))) {
                result = RFID_ERROR_FAILED;
            } else {
                byte[] com = readFile(0x011E, FILE_COM);
                if (com != null)
                    for (int dg : listedDataGroups(com))
                        readFile(0x0100 + dg, dg);
                byte[] sod = readFile(0x011D, FILE_SOD);
                boolean authentic = sod != null
                        && passiveAuthentication(sod, custom != null ? custom.optString("rfidPkdUrl", null) : null);
                log("ReadRFID: passive authentication " + (authentic ? "passed" : "not passed"));
                result = authentic || !scenario.optBoolean("strictProcessing") ? RFID_OK : RFID_ERROR_PA_SIGNATURE_CHECK_FAILED;
            }
        } catch (ChipLost e) {
            result = RFID_ERROR_NO_CHIP_DETECTED;
        }
        log("ReadRFID: rfidResult " + result);
        return new JSONObject().put("action", 1).put("results", new JSONObject().put("rfidResult", result)).toString();
    }

    /** A file is one BER-TLV; null when the chip has no such file. */
    private byte[] readFile(int fid, int type) throws Exception {
        if (!ok(apdu(new byte[]{0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, (byte) (fid >> 8), (byte) fid})))
            return null;
        progress(type, 0);
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        byte[] head = data(apdu(readBinary(0, 4)));
        file.write(head, 0, head.length);
        int total = head.length;
        if (head.length >= 2) {
            int first = head[1] & 0xFF, lengthBytes = first < 0x80 ? 0 : first & 0x7F, length = first < 0x80 ? first : 0;
            for (int i = 0; i < lengthBytes && 2 + i < head.length; i++)
                length = (length << 8) | (head[2 + i] & 0xFF);
            total = 2 + lengthBytes + length;
        }
        while (file.size() < total) {
            byte[] chunk = data(apdu(readBinary(file.size(), Math.min(CHUNK, total - file.size()))));
            if (chunk.length == 0)
                break;
            file.write(chunk, 0, chunk.length);
            if (file.size() < total)
                progress(type, file.size() * 100 / total);
        }
        progress(type, 100);
        return file.toByteArray();
    }

    private static List<Integer> listedDataGroups(byte[] com) {
        List<Integer> groups = new ArrayList<>();
        for (int i = 2; i + 1 < com.length; ) {
            int tag = com[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F)
                tag = (tag << 8) | (com[i++] & 0xFF);
            int length = com[i++] & 0xFF;
            if (tag == 0x5C)
                for (int j = i; j < i + length && j < com.length; j++)
                    for (int dg = 0; dg < DG_TAGS.length; dg++)
                        if (DG_TAGS[dg] == (com[j] & 0xFF))
                            groups.add(dg + 1);
            i += length;
        }
        return groups;
    }

    /** EF.SOD is tag 77 around a CMS SignedData that carries the document signer certificate. */
    private boolean passiveAuthentication(byte[] sod, String pkdUrl) throws Exception {
        int lengthBytes = (sod[1] & 0x80) != 0 ? sod[1] & 0x7F : 0;
        java.security.cert.X509Certificate signer;
        try {
            signer = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificates(
                    new ByteArrayInputStream(sod, 2 + lengthBytes, sod.length - 2 - lengthBytes)).iterator().next();
        } catch (Exception e) {
            log("ReadRFID: no document signer certificate in EF.SOD: " + e);
            return false;
        }
        for (PKDCertificate certificate : new ArrayList<>(certificates))
            if (signedBy(signer, certificate.binaryData))
                return true;

        String serial = signer.getSerialNumber().toString(16);
        String issuer = signer.getIssuerX500Principal().getName();
        JSONObject request = new JSONObject().put("@Type", "PA_Resources")
                .put("Issuer", new JSONObject()
                        .put("Data", Base64.encodeToString(signer.getIssuerX500Principal().getEncoded(), Base64.NO_WRAP))
                        .put("FriendlyName", new JSONObject().put("#text", issuer)))
                .put("SerialNumber", new JSONObject().put("#text", serial));
        RequestResponse reply = send(102, null,
                new JSONObject().put("SDK_Scenario_Step", new JSONObject().put("SDK_Request", request)).toString());
        JSONObject step = reply != null && reply.json != null
                ? new JSONObject(new String(reply.json, "UTF-8")).optJSONObject("SDK_Scenario_Step") : null;
        JSONArray given = step != null ? step.optJSONArray("PA_Certificate") : null;
        for (int i = 0; given != null && i < given.length(); i++)
            if (signedBy(signer, Base64.decode(given.getJSONObject(i).optString("Data"), Base64.DEFAULT)))
                return true;

        if (pkdUrl == null || pkdUrl.isEmpty())
            return false;
        String url = pkdUrl + (pkdUrl.contains("?") ? "&" : "?") + "serial=" + serial
                + "&issuer=" + java.net.URLEncoder.encode(issuer, "UTF-8");
        RequestResponse http = send(300, null, new JSONObject().put("url", url).put("method", "GET")
                .put("http_headers", new JSONArray().put("Accept: application/pkix-cert")).toString());
        return http != null && http.command == 0 && signedBy(signer, http.buffer);
    }

    private static boolean signedBy(java.security.cert.X509Certificate signer, byte[] candidate) {
        if (candidate == null)
            return false;
        try {
            java.security.cert.X509Certificate csca = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(candidate));
            if (!csca.getSubjectX500Principal().equals(signer.getIssuerX500Principal()))
                return false;
            signer.verify(csca.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void progress(int fileType, int value) throws Exception {
        send(101, null, new JSONObject().put("code", READING_DATAGROUP | fileType).put("value", value).toString());
    }

    /** The chip's answer (data and status word); no answer ends the read. */
    private byte[] apdu(byte[] command) throws Exception {
        RequestResponse reply = send(100, command, null);
        if (reply == null || reply.command != 0 || reply.buffer == null || reply.buffer.length < 2)
            throw new ChipLost();
        return reply.buffer;
    }

    private static byte[] readBinary(int offset, int length) {
        return new byte[]{0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, (byte) length};
    }

    private static boolean ok(byte[] answer) {
        return answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0;
    }

    private static byte[] data(byte[] answer) {
        return ok(answer) ? java.util.Arrays.copyOf(answer, answer.length - 2) : new byte[0];
    }
}
