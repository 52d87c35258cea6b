/*
 * Answers requests from the native core during an RFID read. For each call, send registers a
 * response and a latch in SyncManager under a fresh UUID and dispatches on the command code. For
 * asynchronous commands it then waits up to 10 seconds for a callback, an HTTP thread or
 * notifyCommandExecuted to fill the response and count the latch down. The commands relay APDUs to
 * nfcTag, turn progress JSON into action 5 events, request PA or TA certificates or a TA signature
 * from rfidRequestCompletion, run HTTP requests, and produce 16-byte random ids.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.util.Base64;

import com.ralnevio.common.http.HttpRequestHelper;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.ApplicationUtil;
import com.ralnevio.common.utils.PermissionUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IRfidPKDCertificateCompletion;
import com.ralnevio.documentreader.api.completions.IRfidReaderRequest;
import com.ralnevio.documentreader.api.completions.IRfidTASignatureCompletion;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.authorization.PAResourcesIssuer;
import com.ralnevio.documentreader.api.params.rfid.authorization.TAChallenge;
import com.ralnevio.documentreader.api.results.DocumentReaderNotification;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.utils.Common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UniversalDataTransceiver implements CoreWrapper.DataTransceiver {

    static final String UNIVERSAL_DATA_TRANSCEIVER = "UDT_ExtraParam";
    static final String UNIVERSAL_DATA_TRANSCEIVER_HASH = UNIVERSAL_DATA_TRANSCEIVER + "_Hash";
    static final String UNIVERSAL_DATA_TRANSCEIVER_SYNC = UNIVERSAL_DATA_TRANSCEIVER + "_Sync";

    /**
     * Tag and callbacks for the current read; RfidTask.clearReferences sets all three to null.
     */
    IUniversalNfcTag nfcTag;

    IDocumentReaderCompletion rfidCompletion;
    IRfidReaderRequest rfidRequestCompletion;

    private final String RFID_RESOURCES_TYPE_PA_RESOURCES = "PA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_RESOURCES = "TA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_SIGNATURE = "TA_Signature";
    private final String RFID_RESOURCES_TYPE_KEY_MANAGEMENT = "KeyManagement";

    @Override
    public RequestResponseData send(final RequestResponseData requestResponseData) {
        // A random UUID keys this request in SyncManager; notifyCommandExecuted cuts incoming
        // hashes to the 36 characters of this string form.
        final String hash = UUID.randomUUID().toString();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Decided before dispatch; the 102 branch can still switch it off when no callback will
        // count the latch down.
        boolean sendAsync = isAsyncRequest(requestResponseData.command);

        // The entry must exist before dispatch, because the branches and their callbacks write
        // into it by hash.
        SyncManager.getInstance().addResponseCountDownLatch(countDownLatch, hash);

        RegulaLog.d("Core code command: " + requestResponseData.command + ", hash: " + hash);

        switch (requestResponseData.command) {
            case 100: {
                // Stays command 1 unless the tag gives a non-empty answer; with no tag set, the
                // entry is returned as created.
                SyncManager.getInstance().getResponseData(hash).command = 1;
                // Read once into a local, so a concurrent clearReferences cannot null it between
                // the check and the use.
                IUniversalNfcTag tag = nfcTag;
                if (tag != null) {
                    byte[] response = tag.sendApduCommand(requestResponseData.buffer);
                    // Looked up again, because clearData on another thread may have removed the
                    // entry in the meantime.
                    RequestResponseData tmpResponseData = SyncManager.getInstance().getResponseData(hash);
                    if (response == null || response.length == 0) {
                        // no answer from the tag: return 0x6F00 and mark the session as lost
                        if (tmpResponseData != null) {
                            tmpResponseData.buffer = new byte[]{111, 0};
                        }
                        DocumentReader.Instance().rfidSessionWasInvalidated = true;
                        break;
                    }
                    if (tmpResponseData != null) {
                        tmpResponseData.command = 0;
                        tmpResponseData.buffer = response;
                    }
                }
                break;
            }
            // Progress notification from the core, answered inline without waiting.
            case 101: {
                DocumentReaderNotification notification = new DocumentReaderNotification();
                try {
                    // If parsing fails, the notification keeps its default code and value and is
                    // still sent.
                    JSONObject jsonObject = new JSONObject(requestResponseData.getJson());
                    int code;
                    int value;
                    code = jsonObject.getInt("code");
                    value = jsonObject.getInt("value");

                    RegulaLog.d("Core code command: " + requestResponseData.command + " | code: " + code + " | value: " + value);

                    notification.code = code;
                    notification.value = value;
                } catch (JSONException e) { RegulaLog.d(e); }
                // Attaches the notification to the reader's current results when there are any;
                // otherwise a fresh results object carries it alone.
                if (DocumentReader.Instance().documentReaderResults != null) {
                    DocumentReader.Instance().documentReaderResults.documentReaderNotification = notification;
                    rfidCompletion.onCompleted(5, DocumentReader.Instance().documentReaderResults, null);
                } else {
                    DocumentReaderResults results = new DocumentReaderResults();
                    results.documentReaderNotification = notification;
                    rfidCompletion.onCompleted(5, results, null);
                }
                break;
            }
            case 102: {
                String certificateType = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(requestResponseData.getJson());
                    // The request is expected nested as SDK_Scenario_Step, then SDK_Request,
                    // holding @Type.
                    jsonObject = jsonObject.optJSONObject("SDK_Scenario_Step");
                    jsonObject = jsonObject.optJSONObject("SDK_Request");
                    certificateType = jsonObject.optString("@Type");
                } catch (JSONException e) {
                    RegulaLog.e(e);
                }
                RegulaLog.d("Certificate type: " + certificateType);
                // Command 0 and the request JSON are written first; a handler later replaces json
                // with its answer.
                SyncManager.getInstance().getResponseData(hash).command = 0;
                if (jsonObject != null) {
                    SyncManager.getInstance().getResponseData(hash).json = jsonObject.toString().getBytes();
                }
                IRfidReaderRequest requestCompletion = rfidRequestCompletion;
                // Without a type or a registered request handler, no callback will come, so the
                // request returns without waiting.
                if (certificateType != null && requestCompletion != null) {
                    final String finalType = certificateType;
                    JSONObject finalJsonObject = jsonObject;
                    switch (certificateType) {
                        case RFID_RESOURCES_TYPE_PA_RESOURCES:
                            PAResourcesIssuer paResourcesIssuer = PAResourcesIssuer.fromJson(finalJsonObject.optJSONObject("Issuer"));
                            // Passes the #text of SerialNumber as bytes together with the parsed
                            // Issuer. If send has already returned after its 10-second wait, the
                            // entry is gone and the callback does nothing.
                            requestCompletion.onRequestPACertificates(finalJsonObject.optJSONObject("SerialNumber").optString("#text").getBytes(), paResourcesIssuer, new IRfidPKDCertificateCompletion() {
                                @Override
                                public void onCertificatesReceived(PKDCertificate[] certificates) {
                                    RequestResponseData tmpResponseData = SyncManager.getInstance().getResponseData(hash);
                                    if (tmpResponseData == null) {
                                        return;
                                    }
                                    // A null answer leaves the request JSON in place but still
                                    // releases the waiting thread.
                                    if (certificates != null) {
                                        tmpResponseData.json = getCertificatesJson(certificates, finalType).getBytes();
                                    }
                                    CountDownLatch tmpCountDownLatch = SyncManager.getInstance().getCountDownLatch(hash);
                                    if (tmpCountDownLatch != null) {
                                        tmpCountDownLatch.countDown();
                                    }
                                }
                            });
                            break;
                        case RFID_RESOURCES_TYPE_TA_RESOURCES:
                            // TA certificates are requested by the CAR string taken from the
                            // request.
                            requestCompletion.onRequestTACertificates(finalJsonObject.optString("CAR"), new IRfidPKDCertificateCompletion() {
                                @Override
                                public void onCertificatesReceived(PKDCertificate[] certificates) {
                                    RequestResponseData tmpResponseData = SyncManager.getInstance().getResponseData(hash);
                                    if (tmpResponseData == null) {
                                        return;
                                    }
                                    if (certificates != null) {
                                        tmpResponseData.json = getCertificatesJson(certificates, finalType).getBytes();
                                    }
                                    CountDownLatch tmpCountDownLatch = SyncManager.getInstance().getCountDownLatch(hash);
                                    if (tmpCountDownLatch != null) {
                                        tmpCountDownLatch.countDown();
                                    }
                                }
                            });
                            break;
                        case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                            // The Challenge object is parsed into TAChallenge; the returned
                            // signature is wrapped in a one-element array for getCertificatesJson.
                            TAChallenge taChallenge = TAChallenge.fromJson(finalJsonObject.optJSONObject("Challenge"));
                            requestCompletion.onRequestTASignature(taChallenge, new IRfidTASignatureCompletion() {
                                @Override
                                public void onSignatureReceived(byte[] signature) {
                                    RequestResponseData tmpResponseData = SyncManager.getInstance().getResponseData(hash);
                                    if (tmpResponseData == null) {
                                        return;
                                    }
                                    if (signature != null) {
                                        tmpResponseData.json = getCertificatesJson(new Object[]{signature}, finalType).getBytes();
                                    }
                                    CountDownLatch tmpCountDownLatch = SyncManager.getInstance().getCountDownLatch(hash);
                                    if (tmpCountDownLatch != null) {
                                        tmpCountDownLatch.countDown();
                                    }
                                }
                            });
                            break;
                        default:
                            // unsupported resource type: nothing to wait for
                            sendAsync = false;
                            break;
                    }
                } else {
                    sendAsync = false;
                }
                break;
            }
            case 300: {
                // Without INTERNET permission no thread starts, and isAsyncRequest has already
                // returned false, so send returns at once.
                if (PermissionUtil.isPermissionGranted(ApplicationUtil.getApplicationContext(), Manifest.permission.INTERNET)) {
                    // Runs on a new thread because send blocks on the latch; on success it copies
                    // command, json and buffer into the entry before counting down.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequestResponseData response = executeHttpRequest(requestResponseData);
                            RequestResponseData tmpResponseData = SyncManager.getInstance().getResponseData(hash);
                            // A null HTTP result leaves the entry untouched, so send returns it
                            // once the 10-second wait runs out.
                            if (response == null || tmpResponseData == null) {
                                return;
                            }
                            tmpResponseData.command = response.command;
                            tmpResponseData.json = response.json;
                            tmpResponseData.buffer = response.buffer;
                            CountDownLatch tmpCountDownLatch = SyncManager.getInstance().getCountDownLatch(hash);
                            if (tmpCountDownLatch == null) {
                                return;
                            }
                            tmpCountDownLatch.countDown();
                        }
                    }).start();
                }
                break;
            }
            case 400: {
                // 16 random bytes built from two UUID halves
                byte[] uid = Common.concatenateByteArrays(Common.longToByteArray(UUID.randomUUID().getMostSignificantBits()), Common.longToByteArray(UUID.randomUUID().getLeastSignificantBits()));
                // Answered immediately with command 0, so nothing waits.
                SyncManager.getInstance().getResponseData(hash).command = 0;
                SyncManager.getInstance().getResponseData(hash).buffer = uid;
                sendAsync = false;
                break;
            }
        }

        // await returns on the countdown or after 10 seconds, whichever comes first; on a timeout,
        // send returns whatever the entry holds at that moment.
        if (sendAsync) {
            try {
                countDownLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                RegulaLog.d(e);
            }
        }

        // May be null if clearData ran meanwhile. Removing both entries makes any late callback
        // find nothing and return.
        RequestResponseData returnValue = SyncManager.getInstance().getResponseData(hash);
        SyncManager.getInstance().removeResponseData(hash);
        SyncManager.getInstance().removeResponseCountDownLatch(hash);
        RegulaLog.d("Return async value for hash: " + hash);
        return returnValue;
    }

    /**
     * Commands 100, 101 and 400 are answered inline. Commands 102, 200 and 300 wait only when
     * INTERNET permission is granted. Any other command waits on a latch that, in this class, only
     * notifyCommandExecuted counts down.
     */
    private boolean isAsyncRequest(int command) {
        switch (command) {
            case 100:
            case 101:
                return false;
            case 400:
                return false;
            case 102:
            case 200:
            case 300:
                return PermissionUtil.isPermissionGranted(ApplicationUtil.getApplicationContext(), Manifest.permission.INTERNET);
            default:
                return true;
        }
    }

    private RequestResponseData executeHttpRequest(RequestResponseData requestResponseData) {
        // optString gives an empty string for a missing key, so any method other than exactly
        // POST, including a missing one, is sent as GET.
        String url = "";
        String method = "GET";
        Map<String, String> headers = null;
        try {
            JSONObject jsonObject = new JSONObject(requestResponseData.getJson());
            url = jsonObject.optString("url");
            method = jsonObject.optString("method");
            if (jsonObject.has("http_headers")) {
                headers = new HashMap<>();
                JSONArray jsonArray = jsonObject.getJSONArray("http_headers");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each header must read "Name: value"; a line without that separator is
                    // skipped.
                    String[] header = jsonArray.optString(i).split(": ", 2);
                    // A split limit of 2 keeps later separators in the value, so "A: b: c" gives
                    // header A with value "b: c".
                    if (header.length == 2) {
                        headers.put(header[0], header[1]);
                    }
                }
            }
        } catch (JSONException e) { RegulaLog.d(e); }

        return method.equals("POST") ? HttpRequestHelper.executePostHttpRequest(url, requestResponseData.getBuffer(), headers)
            : HttpRequestHelper.executeGetHttpRequest(url, headers);
    }

    /**
     * Synchronized on the class, so entries are updated one at a time. Only the first 36
     * characters of the hash are used for the lookup. A null response only releases the waiting
     * thread and leaves the entry as it was.
     */
    synchronized static void notifyCommandExecuted(RequestResponseData responseData, String hash) {
        hash = hash.length() > 36 ? hash.substring(0, 36) : hash;
        RegulaLog.d("notifyCommandExecuted: " + hash);
        if (responseData == null) {
            SyncManager.getInstance().getCountDownLatch(hash).countDown();
            return;
        }
        SyncManager.getInstance().getResponseData(hash).command = responseData.command;
        SyncManager.getInstance().getResponseData(hash).json = responseData.json;
        SyncManager.getInstance().getResponseData(hash).buffer = responseData.buffer;
        SyncManager.getInstance().getCountDownLatch(hash).countDown();
    }

    /**
     * Builds a root with SDK_Scenario_Step holding one array under PA_Certificate, TA_Certificate
     * or TA_Signature, chosen by type. Each element holds Base64 Data, plus PrivateKey for TA
     * certificates that have one.
     */
    private String getCertificatesJson(Object[] objects, String certificateType) {
        JSONObject root = new JSONObject();
        try {
            String certificateHead = "";
            JSONArray jsonArray = new JSONArray();
            for (Object object : objects) {
                JSONObject file = new JSONObject();
                // For PA and TA types each element is cast to PKDCertificate; for TA_Signature it
                // is a byte array.
                if (certificateType.equals(RFID_RESOURCES_TYPE_PA_RESOURCES) || certificateType.equals(RFID_RESOURCES_TYPE_TA_RESOURCES)) {
                    file.put("Data", Base64.encodeToString(((PKDCertificate) object).binaryData, Base64.NO_WRAP));
                }
                switch (certificateType) {
                    case RFID_RESOURCES_TYPE_PA_RESOURCES:
                        certificateHead = "PA_Certificate";
                        break;
                    case RFID_RESOURCES_TYPE_TA_RESOURCES:
                        if (((PKDCertificate) object).privateKey != null)
                            file.put("PrivateKey", Base64.encodeToString(((PKDCertificate) object).privateKey, Base64.NO_WRAP));
                        certificateHead = "TA_Certificate";
                        break;
                    case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                        file.put("Data", Base64.encodeToString((byte[]) object, Base64.NO_WRAP));
                        certificateHead = "TA_Signature";
                        break;
                }
                jsonArray.put(file);
            }

            JSONObject certificateJson = new JSONObject();
            certificateJson.put(certificateHead, jsonArray);
            root.put("SDK_Scenario_Step", certificateJson);

        } catch (JSONException e) {
            RegulaLog.e(e);
        }
        return root.toString();
    }
}
