/*
 * Singleton entry point that ties an Android app to a native recognition core reached through
 * CoreWrapper. Initialization first fixes the storage paths, migrates old database files and
 * creates the core, then hands the license work to a background InitTask; prepareDatabase and
 * runAutoUpdate check and download the database. Images, camera frames and RFID chips are each
 * handed to their own AsyncTask, and each new task is started only when its slot is free. The
 * built-in scanner, RFID and crop activities report back through one registered completion:
 * notifyClient delivers it and unregisterReceiver clears it. Processing settings live in four
 * replaceable parameter objects, and the latest results are kept in documentReaderResults.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.completions.IRfidNotificationCompletion;
import com.ralnevio.documentreader.api.completions.IRfidReaderRequest;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.helpers.DocumentReaderValidator;
import com.ralnevio.documentreader.api.nfc.EmptyTag;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepUniversalWrapper;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ImageInputParam;
import com.ralnevio.documentreader.api.params.InitParam;
import com.ralnevio.documentreader.api.params.ParamsCustomization;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.RfidScenario;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;
import com.ralnevio.documentreader.api.utils.Common;
import com.ralnevio.documentreader.api.utils.JsonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * This class is the initial point of input for DocumentReader SDK. You have to call
 * {@link #Instance()} for creating single instance of the class.
 *
 * <pre>
 * Example:
 * <code>
 *      DocumentReader.Instance()
 * </>
 * </pre>
 *
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"}) public final class DocumentReader {

    // Key under which processParams().getCoreJson() is wrapped in the JSON that startNewSession
    // and startNewPage send to the core.
    public static final String PROCESS_PARAM = "processParam";
    // Folder name that initApplicationPath appends both to the external files directory
    // (storagePath) and to the internal files directory (applicationPath).
    public static final String RESOURCES_FOLDER_NAME = "Regula";
    static final String TEST_SCENARIO = "Test";
    static final String TEST_2_SCENARIO = "Test2";
    static final String TEST_3_SCENARIO = "Test3";
    // Completion for the scanner, RFID and crop activities. registerCompletion sets it,
    // notifyClient reads it and unregisterReceiver clears it.
    IDocumentReaderCompletion documentReaderCompletion;
    // Guards only the results reset and the new session GUID in startNewSession.
    private final Object mutex = new Object();
    /**
     * Version of the SDK
     */
    public DocReaderVersion version;
    // Base address for database downloads; setting the system property docreader.db_url replaces
    // the default. runAutoUpdate appends the database name and "/db.json" to it.
    private final String DB_BASE_URL = System.getProperty("docreader.db_url", "https://software.regulaforensics.com/mobile_sdk_db/");
    // Scenario that was in force before showScanner switched to "Locate". notifyClient puts it
    // back and clears it when it reports action 1, 2 or 3.
    String savedScenario;
    // Searched by getScenario and isAuthenticatorAvailableForUse; while it is null, both report
    // nothing found.
    List<DocumentReaderScenarioFull> availableScenariosFull;
    DocumentReaderResults documentReaderResults = new DocumentReaderResults();
    private AsyncTask<Void, Object, Void> initializationTask;
    private AsyncTask<Void, Object, DbDownloadTask.DbDownloadTaskResult> dbDownloadTask;
    // One slot for the active recognition. Frame methods skip their input while it is busy, while
    // still-image methods wait for it in performRecognizeImageInputCheck.
    private AsyncTask<Object, Object, Map<String, Object>> recognitionTask;
    private AsyncTask<Object, Object, Map<String, Object>> rfidReadingTask;
    // Set true only after the activity has started, and cleared only by unregisterReceiver;
    // isReading plays the same role for the RFID activity.
    private boolean isShowing;
    private boolean isReading;
    // Action value of the last recognition task that was waited for;
    // performRecognizeImageInputCheck uses it to decide whether to start a session.
    // startNewSession resets it to 0.
    private int mCurrentProcessingStatus = 0;
    String storagePath;
    String applicationPath;
    // Custom database bytes from the config. checkNativeWrapper passes them on only at the moment
    // the core is first created.
    byte[] customDbArray;
    // This directory is deleted on every initializeReader and every deinitializeReader.
    String processingVideoPath;
    private static DocumentReader mInstance = null;
    // Gets a new random value on each startNewSession and is read by getVideoCaptureSessionId.
    UUID videoCaptureSessionGuid;
    public List<DocumentReaderScenario> availableScenarios = new ArrayList<>();
    // Held weakly, so the SDK does not keep the listener alive once the caller drops its own
    // reference.
    WeakReference<IVideoEncoderCompletion> videoEncoderCompletion;

    // Holds the current RFID completion, request callback and tag. readRFID and startRFIDReader
    // fill it, and unregisterRfidReceivers empties it.
    UniversalDataTransceiver universalDataTransceiver;
    IRfidNotificationCompletion rfidNotifications;
    // Reset to false each time readRFID starts a new RFID task.
    boolean rfidSessionWasInvalidated;
    // Together with the Bluetooth device API, one of the two ways in which isRFIDAvailableForUse
    // can become true.
    boolean isNativeNfcAvailable;


    /**
     * @internal Default ctor is hidden
     */
    protected DocumentReader() {
    }

    /**
     * Get DocumentReaderScenarioFull from availableScenariosFull list
     *
     * @param scenarioName specify scenario name
     * @return the scenario
     */
    public DocumentReaderScenarioFull getScenario(String scenarioName) {
        // Linear search that returns the first name match. It returns null when the list is absent
        // or no name is equal, which includes a null scenarioName, because equals(null) is false.
        if (availableScenariosFull != null) {
            for (DocumentReaderScenarioFull scenarioFull : availableScenariosFull) {
                if (scenarioFull.name.equals(scenarioName)) {
                    return scenarioFull;
                }
            }
        }
        return null;
    }

    /**
     * Gets current instance of DocumentReader object.
     *
     * @return single {link DocumentReader} class instance
     */
    public static DocumentReader Instance() {
        // The first call creates the instance. Because the constructor is protected, callers in
        // other packages can only reach this shared object.
        if (mInstance == null)
            mInstance = new DocumentReader();

        return mInstance;
    }

    /**
     * Getter for processing parameters
     *
     * @return current {@link ProcessParam} object
     */
    public ProcessParam processParams() {
        // Returns the live object, not a copy, so changes made through it affect every later
        // processing call until resetConfiguration replaces it.
        return processParamInstance;
    }

    /**
     * Getter for license resultsData
     *
     * @return current {@link License}  object
     */
    public License license() {
        return license;
    }

    /**
     * Getter for UI customization object
     *
     * @return ui customization object of {@link ParamsCustomization}
     */
    public ParamsCustomization customization() {
        return customizationInstance;
    }

    public Functionality functionality() {
        return functionalityInstance;
    }

    public RfidScenario rfidScenario() {
        return rfidScenarioInstance;
    }

    // Default configuration objects. resetConfiguration replaces all four, so any reference
    // fetched earlier through the getters then points to a discarded object.
    private Functionality functionalityInstance = new Functionality();
    private ParamsCustomization customizationInstance = new ParamsCustomization();
    private ProcessParam processParamInstance = new ProcessParam();
    private RfidScenario rfidScenarioInstance = new RfidScenario();

    // deinitializeReader replaces both with fresh objects, and that makes isReady false.
    InitializationResponse initializationResponse = new InitializationResponse();
    License license = new License();

    /**
     * True if device and SDK is ready for authentication process
     * This flag can be used for check that initialization was successful
     *
     * @see {@link InitializationResponse}
     */
    @Deprecated
    public boolean getDocumentReaderIsReady() {
        return isReady();
    }

    public boolean isReady() {
        // Both conditions are needed: a core that exists and a successful initialization response.
        return CoreWrapper.getInstance() != null && initializationResponse.isStatus();
    }

    /**
     * Returns status of documentReader initialization
     *
     * @see {@link InitializationResponse}
     */
    @Deprecated
    public String getDocumentReaderStatus() {
        return getStatus();
    }

    public String getStatus() {
        // The response message is shown only when the reader is ready; any other state reports
        // just "Not initialized".
        return isReady() ? initializationResponse.getMessage() : "Not initialized";
    }

    //region Functionality availability checkers

    /**
     * Return true if SDK and current device are ready for RFID reading process. Information about chip in passport can be obtained only here
     * If API for interaction with NFC readers is available, RFID module can be used with DocumentReader device
     */
    public boolean isRFIDAvailableForUse() {
        // All three must hold. For example, a valid init response and license on a device with no
        // native NFC still return true if the Bluetooth device API is present.
        return initializationResponse.isRfidAvailable() && license.isRfidAvailable() &&
                (isNativeNfcAvailable || Instance().functionality().isBTDeviceApiPresent());
    }

    /**
     * Return true if SDK and current device are ready for Authenticity process. Information about hologram and authenticity can be obtained only here
     */
    public boolean isAuthenticatorAvailableForUse() {
        // Requires both a scenario list and the Bluetooth device API. After that, either RFID
        // availability or any scenario with uvTorch set is enough.
        if (availableScenariosFull != null && functionality().isBTDeviceApiPresent()) {
            if (isRFIDAvailableForUse())
                return true;

            for (DocumentReaderScenarioFull scenario : availableScenariosFull) {
                if (scenario.uvTorch)
                    return true;
            }
        }

        return false;
    }
    //endregion

    /**
     * Init reader with {@link DocumentReader} object
     *
     * @param context    android context
     * @param licenseDat the byte array of license file
     */
    @Deprecated
    public void initializeReader(Context context, byte[] licenseDat, IDocumentReaderInitCompletion completion) {
        // The deprecated overloads wrap the license, and the custom database if given, in a
        // DocReaderConfig and delegate to the config overload.
        initializeReader(context, new DocReaderConfig(licenseDat, null), completion);
    }

    /**
     * Init reader with {@link DocumentReader} object
     *
     * @param context    android context
     * @param licenseDat the byte array of license file
     * @param customDB   the byte array of custom database file
     */
    @Deprecated
    public void initializeReader(Context context, byte[] licenseDat, byte[] customDB, IDocumentReaderInitCompletion completion) {
        initializeReader(context, new DocReaderConfig(licenseDat, customDB), completion);
    }

    /**
     * Init reader with {@link DocumentReader} object
     *
     * @param context android context
     */
    public void initializeReader(Context context, DocReaderConfig config, IDocumentReaderInitCompletion completion) {
        // When the reader is already initialized, the completion still receives true together with
        // exception code 1, so callers must read the flag and not only the error.
        if (isReady()) {
            RegulaLog.d("===Document Reader initialized already===");
            completion.onInitCompleted(isReady(), new DocumentReaderException(1, "Document Reader initialized already"));
            return;
        } else {
            RegulaLog.d("===Document Reader init started===");
        }

        if (context == null) {
            RegulaLog.d("Context passed is null, exiting");
            completion.onInitCompleted(isReady(), new DocumentReaderException(2, "Context passed is null"));
            return;
        }
        if (config == null) {
            RegulaLog.d("Config passed is null, exiting");
            completion.onInitCompleted(isReady(), new DocumentReaderException(2, "Config passed is null"));
            return;
        }

        // The paths must be set before performMigration, which builds file paths from them.
        // customDbArray must be set before checkNativeWrapper, which hands it to the core at
        // creation.
        initApplicationPath(context);
        customDbArray = config.getCustomDb();

        performMigration(context);

        FileUtil.deleteDirectory(processingVideoPath);

        boolean initialized = false;
        try {
            initialized = checkNativeWrapper(context);
        } catch (Exception e) {
            RegulaLog.d(e);
            completion.onInitCompleted(false, new DocumentReaderException(1, "Cannot create native wrapper"));
            return;
        }

        if (!initialized) {
            completion.onInitCompleted(false, new DocumentReaderException(1, "Native wrapper is not ready"));
            return;
        }

        // The license is checked only after the native wrapper exists, so a null license still
        // leaves a created core behind.
        if (config.getLicense() == null) {
            RegulaLog.d("Result_License passed is null, exiting");
            completion.onInitCompleted(isReady(), new DocumentReaderException(2, "License passed is null"));
            return;
        }

        // If an init task is still pending or running, only its completion is swapped. No second
        // task starts, and only the latest caller is notified.
        if (initializationTask != null && initializationTask.getStatus() != AsyncTask.Status.FINISHED)
            ((InitTask) initializationTask).setNewCompletion(completion);
        else
            initializationTask = new InitTask(context, config, completion).execute();
    }

    /**
     * Start new session
     */
    public void startNewSession() {
        if (!isReady()) {
            RegulaLog.d("Start new session failed: DocumentReader not init");
            return;
        }

        try {
            // Blocks on get() until the running recognition finishes, so the core is not reset
            // while it is busy. Any exception here, including a null task result, is only logged,
            // and the session still starts.
            if (recognitionTask != null && recognitionTask.getStatus() != AsyncTask.Status.FINISHED) {
                mCurrentProcessingStatus = (int) recognitionTask.get().get("action");
                recognitionTask = null;
                RegulaLog.d("Recognition task cancelled to prevent CORE from crashing if startNewSession called during CORE busy");
            }
        } catch (Exception e) {
            RegulaLog.d(e.getMessage());
        }

        // Existing results are cleared in place, so holders of the same results object see it
        // emptied rather than replaced.
        synchronized (mutex) {
            videoCaptureSessionGuid = UUID.randomUUID();
            mCurrentProcessingStatus = 0;
            if (documentReaderResults != null) {
                documentReaderResults.clear();
            } else {
                documentReaderResults = new DocumentReaderResults();
            }
            // The session id is written into the results only when processing-video recording is
            // on.
            if (ProxyFunctionality.doRecordProcessingVideo()) {
                documentReaderResults.videoCaptureSessionId = videoCaptureSessionGuid.toString();
            }
            RegulaLog.d("Start new session, results cleared");
        }

        JSONObject processParam = new JSONObject();
        JsonUtil.safePutKeyValue(processParam, PROCESS_PARAM, processParams().getCoreJson());

        // The reply is parsed as JSON and only sessionLogFolder is read from it. A reply without
        // that key sets the folder to "", while a null or empty reply leaves the old value.
        String cres = CoreWrapper.getInstance().Process(12105, null, processParam.toString());
        if (cres != null && !cres.isEmpty()) {
            try {
                JSONObject json = new JSONObject(cres);
                processParams().sessionLogFolder = json.optString("sessionLogFolder");
            } catch (Exception e) {
                RegulaLog.d(e);
            }

        }
    }

    // Sends the same parameters under a different command and leaves the results and session GUID
    // alone, so new pages add to the current session.
    public void startNewPage() {
        if (!isReady()) {
            RegulaLog.d("Start new page failed: DocumentReader not init");
            return;
        }

        JSONObject processParam = new JSONObject();
        JsonUtil.safePutKeyValue(processParam, PROCESS_PARAM, processParams().getCoreJson());

        CoreWrapper.getInstance().Process(12106, null, processParam.toString());
    }

    public void recognizeImage(Bitmap image, IDocumentReaderCompletion completion) {
        // Describes the whole bitmap by its own width and height; the third value, 254, is the
        // same type that recognizeImages gives each page.
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, image))
            return;

        recognizeImage(image, new ImageInputParam(image.getWidth(), image.getHeight(), 254), completion);
    }

    /**
     * Convert and recognize image, then post results to IDocumentReaderCompletion
     *
     * @param bitmap     the bitmap image
     * @param image info about image
     */
    public void recognizeImage(Bitmap bitmap, ImageInputParam image, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, bitmap, image) ||
                !performRecognizeImageInputCheck(completion)) return;

        try {
            // Conversion to ARGB_8888 makes copyPixelsToBuffer write 4 bytes per pixel. For
            // example, a 1000×800 bitmap fills a buffer of 3,200,000 bytes.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);

            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            // The bitmap that was copied from is recycled. When no conversion was needed, that is
            // the caller's own bitmap, and it cannot be used after this call.
            bitmap.recycle();
            RegulaLog.d("Starting bitmap processing, bitmap size: " + image.width + "*" + image.height);
            // Still images use command 12104, while the frame methods use 12101.
            recognitionTask = new RecognitionTask(buffer.array(), image, 12104, completion).execute();
        } catch (OutOfMemoryError e) {
            RegulaLog.d(e.getMessage());
            completion.onCompleted(3, null, new DocumentReaderException(e));
        } catch (Exception ex) {
            RegulaLog.d(ex);
            completion.onCompleted(3, null, new DocumentReaderException(ex));
        }
    }

    /**
     * Convert and recognize image, then post results to IDocumentReaderCompletion
     *
     * @param rawImage the byte image
     */
    public void recognizeImage(byte[] rawImage, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, rawImage) ||
                !performRecognizeImageInputCheck(completion))
            return;

        try {
            RegulaLog.d("Starting bitmap processing, byte array size: " + rawImage.length);
            // Unlike the Bitmap paths, this passes true to the task and sends no ImageInputParam,
            // so the bytes go to the task as given.
            recognitionTask = new RecognitionTask(rawImage, null, 12104, completion)
                    .execute(true);
        } catch (OutOfMemoryError e) {
            RegulaLog.d(e.getMessage());
            completion.onCompleted(3, null, new DocumentReaderException(e));
        } catch (Exception ex) {
            RegulaLog.d(ex);
            completion.onCompleted(3, null, new DocumentReaderException(ex));
        }
    }

    /**
     * Convert and recognize image, then post results to IDocumentReaderCompletion
     *
     * @param images set of bitmap images, each as a different data page
     */
    public void recognizeImages(Bitmap[] images, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, (Object[]) images) ||
                !performRecognizeImageInputCheck(completion))
            return;

        try {
            // Pages get pageIndex values in array order. Converted copies replace entries in the
            // caller's array, and unlike the single-bitmap path none of them is recycled.
            CoreImageData[] imageDatas = new CoreImageData[images.length];

            for (int i = 0; i < images.length; i++) {
                if (images[i].getConfig() != Bitmap.Config.ARGB_8888)
                    images[i] = images[i].copy(Bitmap.Config.ARGB_8888, false);

                ByteBuffer buffer = ByteBuffer.allocate(images[i].getByteCount());
                images[i].copyPixelsToBuffer(buffer);
                CoreImageData imageData = new CoreImageData();
                imageData.imgBytes = buffer.array();
                imageData.pageIndex = i;
                imageData.width = images[i].getWidth();
                imageData.height = images[i].getHeight();
                imageData.type = 254;
                imageData.light = 6;

                imageDatas[i] = imageData;
            }

            recognitionTask = new RecognitionTask(imageDatas, null, 12104, completion)
                    .execute();
        } catch (OutOfMemoryError e) {
            RegulaLog.d(e.getMessage());
            completion.onCompleted(3, null, new DocumentReaderException(e));
        } catch (Exception ex) {
            RegulaLog.d(ex);
            completion.onCompleted(3, null, new DocumentReaderException(ex));
        }
    }

    public void recognizeImage(final Context context, Bitmap bitmap, final IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, bitmap))
            return;

        // Action 1 with manual crop enabled opens the crop activity instead of reporting, and the
        // caller's completion goes with it; every other action is forwarded unchanged.
        recognizeImage(bitmap, new IDocumentReaderCompletion() {
            @Override public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
                if (action == 1 && DocumentReader.Instance().processParams().isManualCropAvailable())
                    startManualCrop(context, completion);
                else completion.onCompleted(action, results, error);
            }
        });
    }

    /**
     * Convert frame and recognize image, then post results to IDocumentReaderCompletion
     *
     * @param bitmap     the bitmap image
     * @param image info about image
     */
    public boolean recognizeImageFrame(Bitmap bitmap, ImageInputParam image, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, bitmap, image))
            return false;

        try {
            // A busy slot drops the frame, and the method returns true only when a task was
            // queued. No input check is made here, so there is no waiting, no new session per
            // frame and no recycling.
            if (recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED) {

                if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);

                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);

                RegulaLog.d("Starting bitmap processing, bitmap size: " + image.width + "*" + image.height);
                recognitionTask = new RecognitionTask(buffer.array(), image, 12101, completion)
                        .execute();
                return true;
            } else {
                RegulaLog.d("Skip recognizeImageFrame");
            }
        } catch (OutOfMemoryError e) {
            RegulaLog.d(e.getMessage());
            // Out-of-memory here is reported with code 0 and the error attached as the cause,
            // unlike in the still-image paths.
            DocumentReaderException ex = new DocumentReaderException(0);
            ex.initCause(e);
            completion.onCompleted(3, null, ex);
        } catch (Exception ex) {
            RegulaLog.d(ex);
            completion.onCompleted(3, null, new DocumentReaderException(ex));
        }

        return false;
    }

    /**
     * Convert frame and recognize image, then post results to IDocumentReaderCompletion
     *
     * @param rawImage the byte image
     * @param image    contains info about image
     */
    public void recognizeVideoFrame(byte[] rawImage, ImageInputParam image, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, rawImage, image))
            return;

        // Checks RecognitionTask.isFinished() rather than the AsyncTask status that the other
        // frame paths test.
        if (recognitionTask == null || ((RecognitionTask) recognitionTask).isFinished())
            recognitionTask = new RecognitionTask(rawImage, image, 12101, completion).execute();
        else {
            RegulaLog.d("Skip video frame");
        }
    }

    /**
     * Convert frame and recognize image, then post results to IDocumentReaderCompletion.
     *
     * @param images the byte image
     * @param image  contains info about image
     */
    protected void recognizeVideoFrame(CoreImageData[] images, ImageInputParam image, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, images, image))
            return;

        if (recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED)
            recognitionTask = new RecognitionTask(images, image, 12101, completion).execute();
        else {
            RegulaLog.d("Skip video frame");
        }
    }

    /**
     * Convert frame and execute sdk action
     *
     * @param images set of images
     * @param image  contains info about image
     */
    protected void recognizeImageFrame(CoreImageData[] images, ImageInputParam image, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, images, image))
            return;

        // Uses the same skip-when-busy rule as video frames, but with the still-image command
        // 12104.
        if (recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED)
            recognitionTask = new RecognitionTask(images, image, 12104, completion).execute();
        else {
            RegulaLog.d("Skip video frame");
        }
    }

    /**
     * Start builtin scanner activity
     *
     * @param context current android context
     */
    public void showScanner(Context context, IDocumentReaderCompletion completion) {
        // Passes -1 as the camera ID and leaves the camera choice to the activity.
        showScanner(context, -1, completion);
    }

    /**
     * Start builtin scanner activity
     *
     * @param context current android context
     */
    public void showScanner(Context context, int cameraID, IDocumentReaderCompletion completion) {

        if (!DocumentReaderValidator.performActivityStartInputCheck(context, completion, isShowing)) return;

        // While this is in effect, the scenario is temporarily "Locate". The previous scenario is
        // kept in savedScenario, and notifyClient restores it on a final action.
        if (ProxyFunctionality.isPictureOnBoundsReady()) {
            savedScenario = processParams().getScenario();
            processParams().setScenario("Locate");
        }

        try {
            // The completion is registered before the session and activity start, so notifyClient
            // has a target from the first callback; on failure, unregisterReceiver drops it again.
            registerCompletion(completion);

            // Manual multipage mode keeps the current session, so that pages accumulate across
            // scanner launches.
            if (!Instance().functionality().isManualMultipageMode())
                startNewSession();

            final Intent intent = new Intent(context, CameraPermissionsActivity.class);
            // Android requires NEW_TASK when an activity is started from a context that may not be
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // select cameraID
            intent.putExtra("cameraID", cameraID);
            // The camera activity class travels as an extra for CameraPermissionsActivity to
            // launch.
            intent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(intent);
            isShowing = true;
        } catch (final Exception ex) {
            RegulaLog.d(ex);
            completion.onCompleted(3, null, new DocumentReaderException(ex));
            // Unregister completions if anything is wrong
            unregisterReceiver();
        }
    }

    /**
     * Stop builtin scanner activity
     *
     * @param context current android context
     */
    public void stopScanner(Context context) {
        finishActivity(context);
    }

    /**
     * Read RFID data
     *
     * @param isoDep     object for communication with a passport chip
     * @param completion called when finish or cancel RFID reading
     */
    public void readRFID(IsoDep isoDep, final IDocumentReaderCompletion completion) {
        readRFID(new IsoDepUniversalWrapper(isoDep), completion, null);
    }

    /**
     * Read RFID data
     *
     * @param tag        object for communication with a passport chip
     * @param completion called when finish or cancel RFID reading
     */
    public void readRFID(IUniversalNfcTag tag, final IDocumentReaderCompletion completion) {
        readRFID(tag, completion, null);
    }

    /**
     * Read RFID data
     *
     * @param isoDep  object for communication with a passport chip
     * @param completion called when finish or cancel RFID reading
     * @param request called when some additional actions can be performed
     */
    public void readRFID(IsoDep isoDep, final IDocumentReaderCompletion completion, final IRfidReaderRequest request) {
        readRFID(new IsoDepUniversalWrapper(isoDep), completion, request);
    }

    /**
     * Read RFID data
     *
     * @param tag     universal object for communication with a passport chip
     * @param completion called when finish or cancel RFID reading
     * @param request called when some additional actions can be performed
     */
    public void readRFID(IUniversalNfcTag tag, final IDocumentReaderCompletion completion, final IRfidReaderRequest request) {
        // The new callbacks and tag are stored even when a read is already running; in that case
        // no second task is started.
        if (!DocumentReaderValidator.performProcessingRfidInputCheck(completion, tag)) return;

        universalDataTransceiver.rfidCompletion = completion;
        universalDataTransceiver.rfidRequestCompletion = request;
        universalDataTransceiver.nfcTag = tag;

        if (rfidReadingTask == null || rfidReadingTask.getStatus() == AsyncTask.Status.FINISHED) {
            rfidSessionWasInvalidated = false;
            // Only IsoDepUniversalWrapper tags go to the task itself. Any other tag becomes an
            // EmptyTag there, while the real tag stays on the transceiver.
            rfidReadingTask = new RfidTask(!(tag instanceof IsoDepUniversalWrapper) ? new EmptyTag() : tag, completion).execute();
        }
    }

    /**
     * Start builtin RFID Reader activity with external NFC tag
     *
     * @param context current android context
     */
    public void startRFIDReader(Context context, IDocumentReaderCompletion completion) {
        startRFIDReader(context, completion, null);
    }

    /**
     * Start builtin RFID Reader activity with external NFC tag
     *
     * @param context current android context
     */
    public void startRFIDReader(Context context, IDocumentReaderCompletion completion, final IRfidReaderRequest rfidReaderRequestCompletion) {
        startRFIDReader(context, completion, rfidReaderRequestCompletion, null);
    }

    /**
     * Start builtin RFID Reader activity with external NFC tag
     *
     * @param context current android context
     */
    public void startRFIDReader(Context context, IDocumentReaderCompletion completion, final IRfidReaderRequest rfidRequest, final IRfidNotificationCompletion rfidNotification) {

        if (!DocumentReaderValidator.performRfidActivityStartInputCheck(context, completion, isReading)) return;

        try {
            registerCompletion(completion);
            universalDataTransceiver.rfidRequestCompletion = rfidRequest;
            universalDataTransceiver.rfidCompletion = completion;
            registerRfidNotificationCompletion(rfidNotification);

            Intent intent = new Intent(context, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With startDocReaderForResult set, CLEAR_TASK is added so that the RFID activity
            // starts in a cleared task.
            if (functionality().getStartDocReaderForResult()) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            isReading = true;
        } catch (final Exception ex) {
            RegulaLog.d(ex);
            completion.onCompleted(3, null, new DocumentReaderException(ex));
            // Unregister completions if anything is wrong
            unregisterReceiver();
        }
    }

    /**
     * Stop builtin NFC Reader activity
     *
     * @param context current android context
     */
    public void stopRFIDReader(Context context) {
        finishActivity(context);
    }

    private void finishActivity(Context context) {
        // setPackage limits the "finishActivity" broadcast to this app. Without a context nothing
        // is sent, but the completions are still cleared.
        final Intent intent = new Intent("finishActivity");
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        // unregister completions
        unregisterReceiver();
    }

    /**
     * Prepare database before use. If an update is needed, the database is downloaded
     *
     * @param context    android context
     */
    public void prepareDatabase(Context context, String dbName, IDocumentReaderPrepareCompletion completion) {

        // With no completion there is nowhere to report, so the call only logs.
        if (completion == null) {
            RegulaLog.d("Completion is null, ignore");
            return;
        }

        if (context == null) {
            RegulaLog.d("Failed: Context cannot be null");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Context cannot be null"));
            return;
        }

        if (dbName == null) {
            RegulaLog.d("Failed: Database cannot be null");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Database cannot be null"));
            return;
        }

        boolean initialized = false;
        try {
            initialized = checkNativeWrapper(context);
        } catch (Exception e) {
            RegulaLog.d(e);
            completion.onPrepareCompleted(false, new DocumentReaderException(1, "Cannot create native wrapper"));
            return;
        }

        if (!initialized) {
            completion.onPrepareCompleted(false, new DocumentReaderException(1, "Native wrapper is not ready"));
            return;
        }

        try {
            boolean updateNeeded = false;
            boolean processingResultOK = false;

            JSONObject params = new JSONObject();
            // Both storage paths are sent to the core, and the reply's downloadDbJson flag decides
            // whether a download follows.
            JsonUtil.safePutKeyValue(params, "initParam", new InitParam(storagePath, applicationPath).toJson());

            String cres = CoreWrapper.getInstance().Process(12109, null, params.toString());
            // A null or empty reply counts as failure code 1. A reply without the key reads as
            // false, which means success with no download.
            if (cres != null && !cres.isEmpty()) {
                processingResultOK = true;
                JSONObject json = new JSONObject(cres);
                updateNeeded = json.optBoolean("downloadDbJson");
            }

            if (processingResultOK) {

                // The same completion is passed on, and it is answered when the download task
                // ends.
                if (updateNeeded)
                    runAutoUpdate(context, dbName, completion);
                else
                    completion.onPrepareCompleted(true, null);

            } else {
                completion.onPrepareCompleted(false, new DocumentReaderException(1, "Processed core data cannot be null"));
            }
        } catch (Exception e) {
            RegulaLog.d(e);
            completion.onPrepareCompleted(false, new DocumentReaderException(e));
        }
    }

    public boolean removeDatabase(Context context) {
        if (context == null) return false;

        try {
            // The paths are set first, because this method may run before initializeReader ever
            // has.
            initApplicationPath(context); // initialisating files path
            return removeExternalResources(applicationPath);
        } catch (Exception ex) {
            RegulaLog.e(ex);
            return false;
        }
    }

    /**
     * Run download database update from Internet
     *
     * @param context    android context
     */
    public void runAutoUpdate(Context context, String dbName, IDocumentReaderPrepareCompletion completion) {
        if (context == null) {
            RegulaLog.d("Show scanner failed: Context cannot be null");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Context cannot be null"));
            return;
        }

        if (dbName == null) {
            RegulaLog.d("Completion is null, ignore");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Database cannot be null"));
            return;
        }

        // Checked last; the two checks above it already guard against a null completion
        // themselves.
        if (completion == null) {
            RegulaLog.d("Completion is null, ignore");
            return;
        }

        try {
            if (checkNativeWrapper(context)) {
                // A download that is still running only gets the new completion, so there are
                // never two downloads at once.
                if (dbDownloadTask != null && dbDownloadTask.getStatus() != AsyncTask.Status.FINISHED)
                    ((DbDownloadTask) dbDownloadTask).setNewCompletion(completion);
                else {
                    // For example, dbName "Full" produces the base address followed by
                    // "Full/db.json".
                    String url = DB_BASE_URL + dbName + "/db.json";
                    dbDownloadTask = new DbDownloadTask(url, completion, true).execute();
                }
            }
        } catch (Exception e) {
            completion.onPrepareCompleted(false, new DocumentReaderException(e));
        }
    }

    public boolean cancelDBUpdate() {
        // Only a RUNNING task is cancelled, and a PENDING one returns false. After cancelling, the
        // database files under applicationPath are removed if the core exists, and cancel's own
        // result is returned.
        if (dbDownloadTask != null && dbDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            boolean result = dbDownloadTask.cancel(true);
            if(CoreWrapper.getInstance() != null)
                removeExternalResources(applicationPath);
            return result;
        }

        return false;
    }

    public void deinitializeReader() {
        try {
            if (CoreWrapper.getInstance() != null) {
                // Errors from the deinit command are only logged, so the cleanup below always
                // runs.
                CoreWrapper.getInstance().Process(12107, null, null);
            }
        } catch (Exception ex) {
            RegulaLog.d(ex);
        }

        if (processingVideoPath != null)
            FileUtil.deleteDirectory(processingVideoPath);

        // The fresh objects make isReady false even though the CoreWrapper instance remains. A
        // later initializeReader can run again, and checkNativeWrapper then reuses the existing
        // core.
        initializationResponse = new InitializationResponse();
        license = new License();
    }

    public void resetConfiguration() {
        customizationInstance = new ParamsCustomization();
        processParamInstance = new ProcessParam();
        functionalityInstance = new Functionality();
        rfidScenarioInstance = new RfidScenario();
    }

    public void setVideoEncoderCompletion(IVideoEncoderCompletion completion) {
        videoEncoderCompletion = new WeakReference<>(completion);
    }

    public String getVideoCaptureSessionId() {
        // Valid only after startNewSession has set the GUID; before that the field is null.
        return videoCaptureSessionGuid.toString();
    }


    protected void initApplicationPath(Context context) {
        // Each path is set only once, so the first context passed in decides them and later calls
        // reuse them.
        if (storagePath == null)
            storagePath = new File(context.getExternalFilesDir(null), RESOURCES_FOLDER_NAME).getPath();

        if (applicationPath == null)
            applicationPath = new File(context.getFilesDir(), RESOURCES_FOLDER_NAME).getPath();

        if (processingVideoPath == null)
            processingVideoPath = new File(context.getFilesDir(), "ProcessingVideo").getPath();
    }

    boolean checkNativeWrapper(Context context) throws Exception {
        if (context == null) return false;

        DocumentReader.Instance().initApplicationPath(context);
        Context appContext = context.getApplicationContext();

        // The core is created only once, and the custom database and log setting are applied only
        // at that moment; later changes go through setEnableCoreLogs.
        if (CoreWrapper.getInstance() == null) {
            try {
                CoreWrapper.initializeCoreWrapper(appContext, applicationPath, customDbArray);
                DocumentReader.Instance().setEnableCoreLogs(DocumentReader.Instance().processParams().isLogEnable());
            } catch (Exception e) {
                RegulaLog.d(e);
                // Rethrown so that initializeReader and prepareDatabase report "Cannot create
                // native wrapper".
                throw e;
            }
        }
        return CoreWrapper.getInstance() != null;
    }

    private void registerCompletion(IDocumentReaderCompletion completion) {
        documentReaderCompletion = completion;
    }

    void unregisterReceiver() {
        // Drops the main completion, all RFID callbacks and the tag, and frees both activity
        // flags, so the next showScanner or startRFIDReader is not refused by a stale flag.
        documentReaderCompletion = null;

        unregisterRfidReceivers();

        isShowing = false;
        isReading = false;
    }

    private void unregisterRfidReceivers() {
        if (universalDataTransceiver != null) {
            universalDataTransceiver.rfidRequestCompletion = null;
            universalDataTransceiver.nfcTag = null;
            universalDataTransceiver.rfidCompletion = null;
        }

        unregisterRfidNotificationCompletion();
    }

    private void registerRfidNotificationCompletion(IRfidNotificationCompletion rfidNotification) {
        rfidNotifications = rfidNotification;
    }

    private void unregisterRfidNotificationCompletion() {
        rfidNotifications = null;
    }

    protected void notifyClient(int action, DocumentReaderException error) {
        notifyClient(action, documentReaderResults, error);
    }

    protected void notifyClient(int action, DocumentReaderResults results, DocumentReaderException error) {
        // The completion is captured before unregisterReceiver nulls the field, so the final
        // callback still reaches the caller.
        IDocumentReaderCompletion completion = documentReaderCompletion;

        // Actions 1, 2 and 3 end the exchange: callbacks are dropped, flags are cleared and the
        // scenario is restored. Other actions keep the registration for further callbacks.
        if (action == 3 || action == 2 || action == 1) {
            unregisterReceiver();
            if (savedScenario != null) {
                processParams().setScenario(savedScenario);
                savedScenario = null;
            }
        }

        if (completion != null)
            completion.onCompleted(action, results, error);
    }

    protected void sendRfidNotification(int code, Bundle info) {
        // Does nothing when startRFIDReader was given no notification listener.
        if (rfidNotifications == null) return;
        rfidNotifications.onRfidNotification(code, info);
    }

    public void setEnableCoreLogs(Boolean enableLogs) {
        // A null value counts as false. The core is updated only if it already exists, but the log
        // helper's flag is always set.
        if (enableLogs == null) {
            if (CoreWrapper.getInstance() != null)
                CoreWrapper.getInstance().setEnableLogs(false);
            RegulaLog.isEnableLog = false;
        } else {
            if (CoreWrapper.getInstance() != null)
                CoreWrapper.getInstance().setEnableLogs(enableLogs);
            RegulaLog.isEnableLog = enableLogs;
        }
    }

    public void addPKDCertificates(List<PKDCertificate> certificates) {
        // Certificates are silently ignored until the core has been created; the same holds for
        // clearPKDCertificates.
        if (CoreWrapper.getInstance() != null)
            CoreWrapper.getInstance().AddPKDCertificates(certificates);
    }

    public void clearPKDCertificates() {
        if (CoreWrapper.getInstance() != null)
            CoreWrapper.getInstance().ClearPKDCertificates();
    }


    void startManualCrop(Context context, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performActivityStartInputCheck(context, completion, isShowing)) return;

        if (Instance().processParams().isManualCropAvailable()) {
            if (documentReaderResults == null) {
                completion.onCompleted(3, null, new DocumentReaderException(1, "Latest document reader results are empty"));
                return;
            }

            try {
                // Registered so that notifyClient can deliver the crop outcome to this completion.
                registerCompletion(completion);

                Intent intent = new Intent(context, CropImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (final Exception e) {
                RegulaLog.d(e);
                completion.onCompleted(3, null, new DocumentReaderException(e));
                // Unregister completions if anything is wrong
                unregisterReceiver();
            }
        } else {
            completion.onCompleted(3, null, new DocumentReaderException(1, "ManualCrop setting is not turn on in the processParams"));
        }
    }

    boolean removeExternalResources(String path) {
        // The && chain stops at the first delete that returns false. For example, if the temp file
        // delete returns false, the other three files are not touched and false is returned.
        return Common.deleteFile(path + "/temp/db.dat") &&
                Common.deleteFile(path + "/update/db.dat") &&
                Common.deleteFile(path + "/db.dat") &&
                Common.deleteFile(path + "/resource.dat");
    }

    private void performMigration(Context context) {
        File dbFile = new File(storagePath + "/db.dat");
        File dbFile2 = new File(applicationPath + "/db.dat");

        boolean spExist = dbFile.exists();
        boolean filesDirExist = dbFile2.exists();

        // db.dat is moved from external storage into the internal folder only when the internal
        // folder has none, so an existing internal copy is never overwritten.
        if (spExist && !filesDirExist) {
            Common.moveFile(storagePath, "db.dat", applicationPath);
        }

        // resource.dat and any old "db" folder are removed on every initialization, whether or not
        // a move happened.
        Common.deleteFile(applicationPath + "/resource.dat");

        String toDeleteFolderPath = applicationPath + "/db";
        File toDeleteFolder = new File(toDeleteFolderPath);

        if (toDeleteFolder.isDirectory() && toDeleteFolder.exists())
            Common.deleteDirectory(toDeleteFolderPath);
    }

    // Decides whether a still image may be processed now, and starts a fresh session for it when
    // it may. It returns false after reporting action 3 on an exception.
    private boolean performRecognizeImageInputCheck(IDocumentReaderCompletion completion) {
        try {
            if (recognitionTask != null && recognitionTask.getStatus() != AsyncTask.Status.FINISHED) {
                // Blocks on get() until the running task finishes and keeps its "action" result,
                // so a new image is never handed to the native core while it is still busy with an
                // earlier frame. A null result means the task has already reported: it counts as
                // finished.
                mCurrentProcessingStatus = recognitionTask.get() != null ? (int) recognitionTask.get().get("action") : 0;
                recognitionTask = null;
                RegulaLog.d("Recognition task cancelled to give priority for image processing");
            } else {
                mCurrentProcessingStatus = 0;
            }

            RegulaLog.d("Current state: " + mCurrentProcessingStatus);
            // A new session is started only if the previous action was not 1, 2 or 3. For example,
            // with no task, the status is 0, a session starts and the method returns true. If the
            // waited task ended with 2, it returns false without calling the completion, so the
            // image is dropped.
            if ((recognitionTask == null || recognitionTask.getStatus() == AsyncTask.Status.FINISHED) &&
                    (mCurrentProcessingStatus != 1 && mCurrentProcessingStatus != 2 && mCurrentProcessingStatus != 3)) {
                startNewSession();
                return true;
            }
        } catch (OutOfMemoryError e) {
            RegulaLog.d(e.getMessage());
            DocumentReaderException exception = new DocumentReaderException(e);
            exception.setStackTrace(e.getStackTrace());
            completion.onCompleted(3, null, exception);
        } catch (Exception e) {
            RegulaLog.d(e);
            completion.onCompleted(3, null, new DocumentReaderException(e));
        }

        return false;
    }

}
