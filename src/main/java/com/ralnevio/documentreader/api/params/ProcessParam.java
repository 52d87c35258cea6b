/*
 * Holds the settings for document processing, mostly as nullable public fields, and converts them
 * to and from JSON. toJSONObject builds the shared key map, and some keys differ from the field
 * names: logEnable becomes "log", uvTorchEnabled becomes "uvTorchPresent", documentIDList becomes
 * "documentIdList", imageQA becomes "imageQa" and documentPosition becomes "docPosition".
 * getCoreJson reshapes that map for the core: it strips captureButtonScenario, turns timeouts from
 * seconds into whole milliseconds and recomputes manualCrop. getRfidCoreJson then adds the RFID
 * flags on top of that result. fromJson reads the same keys back into this instance. Logging state
 * is shared through RegulaLog.isEnableLog, which setLogs and the constructor both write.
 */
package com.ralnevio.documentreader.api.params;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;
import com.ralnevio.documentreader.api.results.ElementPosition;
import com.ralnevio.documentreader.api.utils.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ralnevio.documentreader.api.utils.JsonUtil.safePutIntegerArrayValue;
import static com.ralnevio.documentreader.api.utils.JsonUtil.safePutObjectArrayValue;
import static com.ralnevio.documentreader.api.utils.JsonUtil.safePutObjectValue;

public class ProcessParam {
    /**
     * Starts as an empty string. fromJson overwrites it with optString, which gives "" when the
     * key is absent, and getScenario maps null to "".
     */
    public String scenario = "";
    /**
     * Private so that every change goes through setLogs, which also switches global and core
     * logging.
     */
    private Boolean logEnable;
    /**
     * The constructor sets this to the locale's short date pattern in upper case, and fromJson
     * falls back to the same pattern when the key is missing.
     */
    public String dateFormat;

    public Boolean depersonalizeLog;
    public Boolean disableFocusingCheck;
    public Boolean debugSaveCroppedImages;
    public Boolean debugSaveImages;
    public Boolean debugSaveLogs;
    public Boolean multipageProcessing;
    public String sessionLogFolder;
    public int[] documentIDList;
    public String[] doBarcodes;
    public int[] fieldTypesFilter;
    /**
     * Defaults from the locale: 1 for the countries listed in getMeasurementSystem, otherwise 0.
     */
    public Integer measureSystem;
    /**
     * Written by toJSONObject but removed again by getCoreJson, so it only appears in toJson
     * output.
     */
    public String captureButtonScenario;
    public Boolean uvTorchEnabled;
    public Boolean returnUncroppedImage;
    public Boolean returnCroppedBarcode;
    public JSONObject customParams;
    public Boolean debugSaveRFIDSession;
    public Boolean doublePageSpread;
    public Integer barcodeParserType;
    /**
     * Sent as given only by toJSONObject; getCoreJson replaces it with a value computed by
     * isManualCropAvailable.
     */
    public Boolean manualCrop;
    public Integer minDPI;
    public Integer perspectiveAngle;
    /**
     * Timeouts are held in seconds. A null or negative value is left out of every JSON, and
     * getCoreJson rewrites a kept value in milliseconds.
     */
    public Double timeout;
    public Double timeoutFromFirstDetect;
    public Double timeoutFromFirstDocType;
    /**
     * When set, it is written as "docPosition" and it stops getCoreJson from adding manualCrop.
     */
    public ElementPosition documentPosition;
    public Boolean checkHologram;
    public Boolean checkRequiredTextFields;
    public Boolean integralImage;
    public Integer forceDocFormat;
    public FaceMetaData[] faceMetaData;
    /**
     * Result type ids to be included in the output.
     */
    public int[] resultTypeOutput;
    /**
     * Set the flag for forcing the system to process images in double page spread format,
     * spreading them manually on two pages with zoom without straightening.
     *
     * @param generateDoublePageSpreadImage {@code true} or {@code false}
     */
    public Boolean generateDoublePageSpreadImage;
    /**
     * Set the size of the output image.
     * <p>If set to <code>750</code>, the library will rescale the image maintaining
     * aspect ratio proportionally, so that the width or height of the image
     * would not exceed 750px (whichever of the sides is larger).</p>
     */
    public Integer imageDpiOutMax;
    /**
     * Set the flag necessary for the algorithm to crop the document image
     * and correct the perspective distortions and turn the document to the correct side.
     *
     * @param alreadyCropped {@code true} or {@code false}
     */
    public Boolean alreadyCropped;
    /**
     * Allow to force using the specified document ID from the Regula Document Format (RDF) after failed detection.
     */
    public Integer forceDocID;
    /**
     * Treat any misprints encountered on a text field as having 0 certainty to
     * further improve false-positive rate (some field-specific errors might be ignored).
     * <p>Field-specific check masks such as MMMYY might be used to identify the text fields.</p>
     *
     * @param matchTextFieldMask true or false;
     */
    public Boolean matchTextFieldMask;
    /**
     * Toggle the fast (without algorithm adaptation) document detect option.
     * <p>Fast document detect option will detect any document that has MRZ with as few frames as possible.
     * This option detects documents only with MRZ TD1, TD2 and TD3 zone types.</p>
     *
     * @param fastDocDetect {@code true} or {@code false}
     */
    public Boolean fastDocDetect;
    /**
     * Set the flag to specify when to update OCR validity by glares.
     * <p>By default OCR validity is updated by glares before glare processing.
     * Setting this property to {@code true} will update OCR validity as last step of results generation,
     * which e.g. allows to get rid of machine readable zone validity, but still display glare information.</p>
     *
     * @param updateOCRValidityByGlare {@code true} or {@code false}
     */
    public Boolean updateOCRValidityByGlare;
    /**
     * Image quality check settings.
     */
    public ImageQA imageQA;
    /**
     * Allow to switch off Graphics generation for speed improvements
     * if Graphics are not expected.
     */
    public Boolean noGraphics;
    /**
     * Setup minimal used ratio of image area to occupied document area.
     */
    public Double documentAreaMin;
    /**
     * Set the flag to specify processing of images with potentially multiple documents.
     *
     * @param multiDocOnImage {@code true} or {@code false}
     */
    public Boolean multiDocOnImage;
    /**
     * Set the flag, specifies for how many years the expiry date entered in OCR Text and VizData result type is shifted.
     */
    public Integer shiftExpiryDate;
    /**
     * Set the flag, specifies minimal age in years of document owner for e.g. VizData result type processing.
     * If document owner has lesser age document will be rejected at corresponding processing stage.
     */
    public Integer minimalHolderAge;
    /**
     * Set the MRZ formats to be processed.
     *
     * @param mrzFormatsFilter {@code NULL} or array like {@code ["TD3"], or ["TD1", "TD2"]}
     */
    public String[] mrzFormatsFilter;
    /**
     * Allow to read only MRZ even if Image Pattern Recognition or any other active processing type
     * requires Document Locating staff.
     *
     * @param forceReadMrzBeforeLocate {@code true} or {@code false}
     */
    public Boolean forceReadMrzBeforeLocate;
    /**
     * Allows to enable/disable parsing of barcodes.
     *
     * @param parseBarcodes {@code = NULL} or {@code true} or {@code false}
     */
    public Boolean parseBarcodes;

    /**
     * Generates the JSON string of the parameters for the core, with timeouts in milliseconds.
     */
    public String getCoreJson() {
        // Starts from the full map, so every key reaches the core except the ones adjusted below.
        JSONObject object = toJSONObject();
        // Keeps the capture button scenario out of the core JSON.
        if (object.has("captureButtonScenario"))
            object.remove("captureButtonScenario");
        // Overwrites the seconds value that toJSONObject stored. The cast truncates, so 2.5
        // becomes 2500 and 0.0004 becomes 0. A null or negative timeout was never added, so no key
        // is written.
        if (timeout != null && timeout >= 0) {
            try {
                object.put("timeout", (int) (timeout * 1000));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Both remaining timeouts share one try block, so a JSONException on the first skips the
        // conversion of the second.
        try {
            if (timeoutFromFirstDetect != null && timeoutFromFirstDetect >= 0) {
                object.put("timeoutFromFirstDetect", (int) (timeoutFromFirstDetect * 1000));
            }

            if (timeoutFromFirstDocType != null && timeoutFromFirstDocType >= 0) {
                object.put("timeoutFromFirstDocType", (int) (timeoutFromFirstDocType * 1000));
            }
        } catch (JSONException e) {
            RegulaLog.e(e);
        }

        // Removes the caller's manualCrop first, so the key ends up either true or absent, never
        // false.
        object.remove("manualCrop");
        try {
            // Manual crop is requested only when no fixed document position is given and
            // isManualCropAvailable allows it.
            if (documentPosition == null && isManualCropAvailable()) {
                object.put("manualCrop", true);
            }
        } catch (JSONException e) {
            RegulaLog.e(e);
        }

        return object.toString();
    }

    /**
     * Generates the core JSON string and adds the RFID flags.
     */
    public String getRfidCoreJson() {
        // Reparses the core string, so the RFID additions work on a separate object built from the
        // final core output.
        String s = getCoreJson();
        try {
            JSONObject object = new JSONObject(s);
            // This key already came from toJSONObject and is written again here. doLex is always
            // set to true for RFID.
            safePutObjectValue(object, "debugSaveRFIDSession", debugSaveRFIDSession);
            safePutObjectValue(object, "doLex", true);
            return object.toString();
        } catch (JSONException e) {
            RegulaLog.e(e);
        }
        // Reached only when parsing or putting fails; callers then get an empty string, not null.
        return "";
    }

    /**
     * Builds a new object on each call. Only minDPI, perspectiveAngle and the three timeouts are
     * range-checked, and they are added only when non-null and not negative; every other field is
     * passed to the put helpers as it stands.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        safePutObjectValue(object, "scenario", scenario);
        safePutObjectValue(object, "uvTorchPresent", uvTorchEnabled);
        safePutObjectValue(object, "log", logEnable);
        safePutObjectValue(object, "debugSaveImages", debugSaveImages);
        safePutObjectValue(object, "debugSaveLogs", debugSaveLogs);
        safePutObjectValue(object, "dateFormat", dateFormat);
        safePutObjectValue(object, "debugSaveCroppedImages", debugSaveCroppedImages);
        safePutObjectValue(object, "sessionLogFolder", sessionLogFolder);
        safePutIntegerArrayValue(object, "documentIdList", documentIDList);
        safePutObjectArrayValue(object, "doBarcodes", doBarcodes);
        safePutIntegerArrayValue(object, "fieldTypesFilter", fieldTypesFilter);
        safePutObjectValue(object, "disableFocusingCheck", disableFocusingCheck);
        safePutObjectValue(object, "captureButtonScenario", captureButtonScenario);
        safePutObjectValue(object, "returnUncroppedImage", returnUncroppedImage);
        safePutObjectValue(object, "returnCroppedBarcode", returnCroppedBarcode);
        safePutObjectValue(object, "customParams", customParams);
        safePutObjectValue(object, "debugSaveRFIDSession", debugSaveRFIDSession);
        safePutObjectValue(object, "doublePageSpread", doublePageSpread);
        safePutObjectValue(object, "barcodeParserType", barcodeParserType);
        safePutObjectValue(object, "manualCrop", manualCrop);
        safePutObjectValue(object, "multipageProcessing", multipageProcessing);
        safePutObjectValue(object, "integralImage", integralImage);
        safePutObjectValue(object, "checkHologram", checkHologram);
        safePutObjectValue(object, "checkRequiredTextFields", checkRequiredTextFields);
        safePutObjectValue(object, "depersonalizeLog", depersonalizeLog);

        // A minDPI of 0 is kept and -1 is left out; perspectiveAngle below follows the same rule.
        if (minDPI != null && minDPI >= 0) {
            safePutObjectValue(object, "minDPI", minDPI);
        }
        if (perspectiveAngle != null && perspectiveAngle >= 0) {
            safePutObjectValue(object, "perspectiveAngle", perspectiveAngle);
        }
        // Timeouts stay in seconds here; only getCoreJson converts them.
        if (timeout != null && timeout >= 0) {
            safePutObjectValue(object, "timeout", timeout);
        }
        if (timeoutFromFirstDetect != null && timeoutFromFirstDetect >= 0) {
            safePutObjectValue(object, "timeoutFromFirstDetect", timeoutFromFirstDetect);
        }
        if (timeoutFromFirstDocType != null && timeoutFromFirstDocType >= 0) {
            safePutObjectValue(object, "timeoutFromFirstDocType", timeoutFromFirstDocType);
        }

        safePutIntegerArrayValue(object, "resultTypeOutput", resultTypeOutput);
        safePutObjectValue(object, "generateDoublePageSpreadImage", generateDoublePageSpreadImage);
        safePutObjectValue(object, "imageDpiOutMax", imageDpiOutMax);
        safePutObjectValue(object, "alreadyCropped", alreadyCropped);
        safePutObjectValue(object, "forceDocID", forceDocID);
        safePutObjectValue(object, "matchTextFieldMask", matchTextFieldMask);
        safePutObjectValue(object, "fastDocDetect", fastDocDetect);
        safePutObjectValue(object, "updateOCRValidityByGlare", updateOCRValidityByGlare);
        // The constructor and fromJson keep imageQA non-null, but the field is public, so it is
        // checked before use.
        if (imageQA != null) {
            safePutObjectValue(object, "imageQa", imageQA.toJsonObject());
        }
        safePutObjectValue(object, "forceDocFormat", forceDocFormat);
        safePutObjectValue(object, "noGraphics", noGraphics);
        safePutObjectValue(object, "documentAreaMin", documentAreaMin);
        safePutObjectValue(object, "multiDocOnImage", multiDocOnImage);
        safePutObjectValue(object, "shiftExpiryDate", shiftExpiryDate);
        safePutObjectValue(object, "minimalHolderAge", minimalHolderAge);
        safePutObjectArrayValue(object, "mrzFormatsFilter", mrzFormatsFilter);
        safePutObjectValue(object, "forceReadMrzBeforeLocate", forceReadMrzBeforeLocate);
        safePutObjectValue(object, "parseBarcodes", parseBarcodes);
        safePutObjectValue(object, "measureSystem", measureSystem);

        // Written under the key "docPosition" as a nested object.
        if (documentPosition != null) {
            safePutObjectValue(object, "docPosition", documentPosition.toJsonObject());
        }

        return object;
    }

    /**
     * Unlike getCoreJson, keeps captureButtonScenario, timeouts in seconds and the raw manualCrop
     * value.
     */
    public String toJson() {
        return toJSONObject().toString();
    }

    /**
     * Input that is null, empty or not valid JSON leaves every field unchanged; a parse error is
     * only logged. The method returns this either way.
     */
    public ProcessParam fromJson(String jsonParam) {
        JSONObject jObject = null;
        if (jsonParam != null && !jsonParam.isEmpty()) {
            try {
                jObject = new JSONObject(jsonParam);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }

        if (jObject != null) {
            // A missing key yields "", so the previous scenario is replaced rather than kept.
            scenario = jObject.optString("scenario");

            // Goes through setLogs so that the global log flag and core logging follow the parsed
            // value.
            setLogs(JsonUtil.optBoolean(jObject, "log"));
            debugSaveLogs = JsonUtil.optBoolean(jObject, "debugSaveLogs");
            debugSaveImages = JsonUtil.optBoolean(jObject, "debugSaveImages");
            debugSaveCroppedImages = JsonUtil.optBoolean(jObject, "debugSaveCroppedImages");
            multipageProcessing = JsonUtil.optBoolean(jObject, "multipageProcessing");
            disableFocusingCheck = JsonUtil.optBoolean(jObject, "disableFocusingCheck");
            uvTorchEnabled = JsonUtil.optBoolean(jObject, "uvTorchPresent");
            // A missing or non-numeric value falls back to the locale default, not to the previous
            // value.
            measureSystem = jObject.optInt("measureSystem", getMeasurementSystem());

            captureButtonScenario = JsonUtil.optString(jObject, "captureButtonScenario");
            returnUncroppedImage = JsonUtil.optBoolean(jObject, "returnUncroppedImage");
            returnCroppedBarcode = JsonUtil.optBoolean(jObject, "returnCroppedBarcode");
            doublePageSpread = JsonUtil.optBoolean(jObject, "doublePageSpread");


            // A missing key gives the locale's short date pattern again.
            dateFormat = jObject.optString("dateFormat", getDefaultDateFormat());
            integralImage = JsonUtil.optBoolean(jObject, "integralImage");

            sessionLogFolder = JsonUtil.optString(jObject, "sessionLogFolder");

            documentIDList = JsonUtil.optIntArray(jObject, "documentIdList");
            doBarcodes = JsonUtil.optStringArray(jObject, "doBarcodes");
            fieldTypesFilter = JsonUtil.optIntArray(jObject, "fieldTypesFilter");

            // Replaced only when the key holds a JSON object; otherwise the earlier customParams
            // value is kept, unlike most fields here, which take whatever the opt helper returns.
            JSONObject custom = jObject.optJSONObject("customParams");
            if (custom != null)
                customParams = custom;

            debugSaveRFIDSession = JsonUtil.optBoolean(jObject, "debugSaveRFIDSession");
            manualCrop = JsonUtil.optBoolean(jObject, "manualCrop");
            barcodeParserType = JsonUtil.optInteger(jObject, "barcodeParserType");

            minDPI = JsonUtil.optInteger(jObject, "minDPI");
            perspectiveAngle = JsonUtil.optInteger(jObject, "perspectiveAngle");
            timeout = JsonUtil.optDouble(jObject, "timeout");
            timeoutFromFirstDetect = JsonUtil.optDouble(jObject, "timeoutFromFirstDetect");
            timeoutFromFirstDocType = JsonUtil.optDouble(jObject, "timeoutFromFirstDocType");

            checkHologram = JsonUtil.optBoolean(jObject, "checkHologram");
            checkRequiredTextFields = JsonUtil.optBoolean(jObject, "checkRequiredTextFields");
            depersonalizeLog = JsonUtil.optBoolean(jObject, "depersonalizeLog");


            resultTypeOutput = JsonUtil.optIntArray(jObject, "resultTypeOutput");
            generateDoublePageSpreadImage = JsonUtil.optBoolean(jObject, "generateDoublePageSpreadImage");
            imageDpiOutMax = JsonUtil.optInteger(jObject, "imageDpiOutMax");
            alreadyCropped = JsonUtil.optBoolean(jObject, "alreadyCropped");
            forceDocID = JsonUtil.optInteger(jObject, "forceDocID");
            matchTextFieldMask = JsonUtil.optBoolean(jObject, "matchTextFieldMask");
            fastDocDetect = JsonUtil.optBoolean(jObject, "fastDocDetect");
            updateOCRValidityByGlare = JsonUtil.optBoolean(jObject, "updateOCRValidityByGlare");
            // Reuses the existing ImageQA so its settings are updated in place; optJSONObject
            // passes null when "imageQa" is absent.
            if (imageQA == null) {
                imageQA = new ImageQA();
            }
            imageQA.fromJson(jObject.optJSONObject("imageQa"));
            forceDocFormat = JsonUtil.optInteger(jObject, "forceDocFormat");

            noGraphics = JsonUtil.optBoolean(jObject,"noGraphics");
            documentAreaMin = JsonUtil.optDouble(jObject,"documentAreaMin");
            multiDocOnImage = JsonUtil.optBoolean(jObject,"multiDocOnImage");
            shiftExpiryDate = JsonUtil.optInteger(jObject, "shiftExpiryDate");
            minimalHolderAge = JsonUtil.optInteger(jObject, "minimalHolderAge");
            mrzFormatsFilter = JsonUtil.optStringArray(jObject, "mrzFormatsFilter");
            forceReadMrzBeforeLocate = JsonUtil.optBoolean(jObject, "forceReadMrzBeforeLocate");
            parseBarcodes = JsonUtil.optBoolean(jObject, "parseBarcodes");
        }

        // Returns this so the call can be chained after construction.
        return this;
    }

    public Boolean isLogEnable() {
        return logEnable;
    }

    public void setLogs(Boolean enable) {
        logEnable = enable;
        // True only for a non-null true; both null and false turn logging off.
        RegulaLog.isEnableLog = !(enable == null || !enable);
        // Core logging is switched together with RegulaLog so that both stay in step.
        DocumentReader.Instance().setEnableCoreLogs(RegulaLog.isEnableLog);
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getScenario() {
        // Never returns null, even when the public field was set to null.
        return scenario != null ? scenario : "";
    }

    public boolean isManualCropAvailable() {
        // The scenario is looked up from this instance's own scenario name.
        DocumentReaderScenarioFull scenario = DocumentReader.Instance().getScenario(getScenario());
        // All three must hold: the scenario supports manual crop, manualCrop is true and
        // doublePageSpread is not true. For example, manualCrop true with doublePageSpread null
        // gives true, while doublePageSpread true gives false.
        return scenario != null && scenario.manualCrop && manualCrop != null && manualCrop && (doublePageSpread == null || !doublePageSpread);
    }

    private String getDefaultDateFormat() {
        // The cast assumes getDateInstance returns a SimpleDateFormat. Upper-casing turns pattern
        // letters such as d and y into D and Y.
        return ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())).toLocalizedPattern().toUpperCase();
    }

    /**
     * @return Americans, Liberians and Burmese (Myanmar) use Imperial, others should use metric system
     */

    private int getMeasurementSystem() {
        // The default locale's country code; it can be empty when the locale has no country.
        String country = Locale.getDefault().getCountry();
        // "US" gives 1 and "DE" gives 0; an empty country also gives 0.
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country) ? 1 : 0;
    }
    
    public ProcessParam() {
        // Every new instance switches global logging off, even if an earlier instance had turned
        // it on, while logEnable itself stays null.
        RegulaLog.isEnableLog = false;
        dateFormat = getDefaultDateFormat();
        measureSystem = getMeasurementSystem();
        // Created here so that fromJson and toJSONObject can use it without first building it.
        imageQA = new ImageQA();
    }

}
