/*
 * Runs a camera capture screen that passes preview frames to the document reader core and reacts
 * to what the core returns. Frames arrive in onFrame and are copied into ImageData by
 * generateImageData. They then go to recognizeImageProcessing, or to recognizeSerialImages for
 * multi-light series, on a new thread. Results come back through onCompleted, which updates the
 * overlay, picks the next step from the returned action code, and then either starts on the frame
 * cached in the meantime or ends through handleCompletion. When the scenario needs a Bluetooth
 * torch, the BLE callbacks set readiness flags that make onFrame store UV, white and infrared
 * shots in a fixed order. The overlay fragment is rebuilt on each orientation change, and
 * onUiReady must run before frames are accepted or messages are shown.
 */
package com.ralnevio.documentreader.api;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.ralnevio.common.Camera2Fragment;
import com.ralnevio.common.CameraCallbacks;
import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.CameraZoomUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.common.video.Encoder;
import com.ralnevio.common.video.VideoEncoder;
import com.ralnevio.documentreader.api.ble.BleWrapper;
import com.ralnevio.documentreader.api.ble.BleWrapperCallback;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.ImageInputParam;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;
import com.ralnevio.documentreader.api.results.DocumentReaderTextField;
import com.ralnevio.documentreader.api.results.DocumentReaderTextResult;
import com.ralnevio.documentreader.api.results.DocumentReaderValue;
import com.ralnevio.documentreader.api.results.ElementPosition;
import com.ralnevio.documentreader.api.utils.Common;
import com.ralnevio.documentreader.api.utils.RegFaceDetector;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One object is the camera callback target, the overlay callback target, the sensor listener and
 * the core's completion target, so all of these paths read and write the same fields. The
 * recognition threads started here report back through onCompleted, and view work from BLE
 * callbacks and timers is posted through HANDLER.
 */
public class CaptureActivity3 extends BTDeviceActivity implements CameraCallbacks, RglFragmentUi.UICallbacks, SensorEventListener, IDocumentReaderCompletion {
    private static final String FRAGMENT_TAG = "cameraFragmentTag";
    private static final String UI_FRAGMENT_TAG = "uiFragmentTag";

    /**
     * Used twice in onSensorChanged: as the speed limit above which the device counts as moving,
     * and, divided by 5 in integer arithmetic, as the minimum gap of 30 ms between two
     * acceleration samples that are compared.
     */
    private static final int SHAKE_THRESHOLD = 150;

    /**
     * Limits checked against the document position from the core: objArea below 50 shows the
     * too-small hint, and objIntAngleDev above 5 shows the hold-straight hint.
     */
    private static final int OBJ_AREA_MIN = 50;
    private static final int OBJ_ANGLE_MAX = 5;

    /**
     * The first three frames after each camera open are dropped in onFrame; onCameraOpened resets
     * the counter to zero.
     */
    private static final int SKIP_FRAMES_THRESHOLD = 3;
    /**
     * Time in milliseconds after which the frame highlight, the metadata text and timed result
     * messages revert through their runnables.
     */
    private static final int SCREEN_CLEAR_DELAY = 1000;

    /**
     * Enabled in onResume only when orientation is not forced; handleCompletion disables it while
     * a next page is awaited.
     */
    private OrientationEventListener orientationEventListener;
    private SensorManager mSensorManager;
    private Sensor mRawAccelerometer;
    private Sensor mSensorAccelerometer;
    private Sensor mLightSensor;

    /**
     * Previous linear acceleration sample; the shake check compares the sum of the new sample's
     * axes with the sum of these.
     */
    private float last_x;
    private float last_y;
    private float last_z;

    private RelativeLayout mOverlayUIRoot;
    private RelativeLayout mCameraUi;

    private RglFragmentUi uiFragment;

    private String mCropFrame;

    /**
     * Layout orientation index (0, 1 or 2) given to LayoutOrientation.getDegreeValue, to the
     * overlay fragment and to the rotation math; -1 until onResume assigns it.
     */
    private int mCurrentOrientation = -1;
    /**
     * Set when landscape is forced, so the first orientationChanged call rebuilds the UI even if
     * the computed orientation equals the current one.
     */
    private boolean mForceUpdateWhenLandscape;
    /**
     * Becomes true only after a successful onCameraOpened; onUiReady and orientationChanged wait
     * for it before using preview geometry or the encoder.
     */
    private boolean mIsCameraOpened;

    /**
     * Last action code returned by the core, with local overrides. onFrame and onCompleted branch
     * on it: 0 runs normal detection, 1 counts as completed, 6 collects UV/white images, 7 is the
     * hologram light-on step, and 9 collects infrared images.
     */
    private int mCurrentProcessingStatus = 0;
    private boolean mIsShowNextPageAnimation;
    /**
     * Set when a still photo is taken. It stops handleCompletion from continuing into multipage
     * processing for that image.
     */
    private boolean mIsImgCapture;
    /**
     * Raw angle of the last accepted orientation change; -1 means no reading yet, which makes the
     * next reading count as the first update.
     */
    private int mPrevRotationAngle = -1;
    /**
     * Last hologram tilt type shown; the animation is replayed only when the core reports a
     * different value.
     */
    private int mHologramTiltType = 0;
    /**
     * Index into results.documentPosition for the page being read; showNextPageAnimation
     * increments it each time a further page is requested.
     */
    private int mCurrentDocPageIdx = 0;
    private int captureMode;

    /**
     * Time of the last linear acceleration sample that was used, in milliseconds since the epoch.
     */
    private long lastUpdate = 0;

    /**
     * True when no recognition is running and onFrame may start one. Starting a recognition clears
     * it; onCompleted, a rejected frame and recognitionTaskFrame set it again.
     */
    private boolean recognitionTaskFinishedWithoutFrame = true;
    /**
     * Updated only by the linear acceleration branch, so it stays false when motion control is
     * off.
     */
    private boolean mIsDeviceMoving;
    /**
     * When true, frames that arrive while the camera reports focus movement are ignored, but only
     * while frame validation is on.
     */
    private boolean mIsSkipFocusingFrames;
    private boolean mIsHelpAnimationShowed;
    private boolean animationShowing;
    /**
     * Set by onUiReady and cleared whenever the overlay fragment is being replaced; message
     * updates and frame capture are skipped while it is false.
     */
    private boolean isUiReady;
    /**
     * While false, device motion and focus movement no longer block frames. This is used during
     * the torch flashing sequence and the hologram torch step, where frames must be taken at set
     * moments.
     */
    private boolean isFramesValidation = true;
    private boolean isCustomStatus;
    private boolean isCustomResultStatus;
    /**
     * These three flags are armed by the BLE flashing callbacks. They tell
     * processFindingCoupleImages which image the next frame should be stored as, and they are
     * cleared on disconnect or when a new flash starts.
     */
    private boolean isReadyDetectUvL1Image = false;
    private boolean isReadyDetectUvL2Image = false;
    private boolean isReadyDetectWhiteL2Image = false;
    /**
     * Records whether cameraConfigLocker last locked the camera, so a torch disconnect knows to
     * unlock it.
     */
    private boolean isCameraSettingsLocked = false;
    /**
     * Set in onDestroy so that core callbacks arriving afterwards are dropped.
     */
    private boolean isActivityDestroyed = false;
    /**
     * Short pause used after the left infrared shot; onCameraOpened clears it.
     */
    private boolean isSkipFrames = false;
    /**
     * True from the moment startUVWhiteImageProcess asks the torch to flash until
     * onStopFlashingWithDelay; it keeps a second flash from being requested in between.
     */
    private boolean isRequestBleFlashing;
    /**
     * Once the delayed capture button is shown, this stays true so UI rebuilds show it again and
     * no further timers are scheduled.
     */
    private boolean mIsCaptureBtnVisible;
    /**
     * Remembers that the skip-page button was shown, so onUiReady shows it again in a rebuilt
     * overlay.
     */
    private boolean showSkipBtn;

    /**
     * Visibility values chosen in performCustomization and applied by setMessageText each time a
     * main or result message is set.
     */
    private int mMainTextStatusVisibility;
    private int mMessageTextStatusVisibility;

    /**
     * Frames dropped since the camera opened; it is incremented under mutex in onFrame.
     */
    private int mSkippedFrames;
    private int camCount;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    private DocumentReaderScenarioFull selectedScenario;

    /**
     * Start of the latest camera switch; onCameraOpened and the first infrared frame log the time
     * since then.
     */
    private long startCameraSwitchTime = System.currentTimeMillis();
    private long startFullAuthTime;
    /**
     * Time from the start of the flashing sequence to the right infrared shot; onCompleted copies
     * it into the results at status 9.
     */
    private long irElapsedTime = 0;

    /**
     * Gives face metadata for scenarios with faceExt; it is released on pause and destroyed with
     * the activity.
     */
    private RegFaceDetector faceDetector;

    /**
     * Results of the previous page in a multipage read; the skip and close buttons hand these to
     * the client.
     */
    private DocumentReaderResults lastPageResults;

    /**
     * Images collected during the torch sequence. L1 and L2 are stored with page indexes 0 and 1;
     * IrL and IrR are the left and right infrared frames. startUVWhiteImageProcess clears all of
     * them, and onCompleted clears them at status 6.
     */
    private ImageData mWhiteL1Image = null;
    private ImageData mWhiteL2Image = null;
    private ImageData mUvL1Image = null;
    private ImageData mUvL2Image = null;
    private ImageData mIrLImage = null;
    private ImageData mIrRImage = null;
    private ImageData mIrFImage = null;
    /**
     * mLastReceivedFrame is the newest frame, kept for the next recognition; mInProcessFrame is
     * the frame the running recognition thread reads, or the frame chosen by the capture button in
     * manual UV mode.
     */
    private ImageData mLastReceivedFrame = null;
    private ImageData mInProcessFrame = null;

    /**
     * Static, so every instance of this activity shares one lock; it guards the frame cache, the
     * processing status and some flags that onFrame, sensor events and the completion callback all
     * touch.
     */
    private static final Object mutex = new Object();

    /**
     * A confirmed single tap becomes a tap-to-focus request at the touch point; a double tap keeps
     * the default behaviour.
     */
    private final GestureDetector.SimpleOnGestureListener onGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onTapToFocus(e.getX(), e.getY());
                    return super.onSingleTapConfirmed(e);
                }
            };

    /**
     * Each pinch step turns the gesture's scale factor into a zoom level for the current camera
     * and returns true so the detector resets its factor.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                    cameraFragment.setZoom(
                            CameraZoomUtil.getZoomLevelByScaleFactor(
                                    cameraFragment,
                                    scaleGestureDetector.getScaleFactor()));

                    // Shown only when metadata display is on, and hidden again after
                    // SCREEN_CLEAR_DELAY.
                    updateMetadataTextView("Zoom: " + cameraFragment.getZoomRatio() + "x");
                    return true;
                }
            };

    /**
     * Hides the result-status text; setMessageText schedules it when a timeout is given, and
     * performCustomization cancels it when result messages are turned off.
     */
    private final Runnable clearCurrentTextRunnable = new Runnable() {
        public void run() {
            uiFragment.setMessageVisibility(false, View.INVISIBLE);
        }
    };

    /**
     * Resets the main status line to the looking-for-document text after a timed main message.
     */
    private final Runnable clearMainTextRunnable = new Runnable() {
        public void run() {
            setMessageText(true, getString(R.string.strLookingDocument));
        }
    };

    /**
     * Puts the frame back to its default colour one second after a detection highlight in
     * onCompleted.
     */
    private final Runnable clearFrameColor = new Runnable() {
        public void run() {
            uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameDefaultColor());
        }
    };

    /**
     * Hides the metadata label; updateMetadataTextView reschedules it on every update, so the
     * label stays up while updates keep coming.
     */
    private final Runnable clearMetaDataTextRunnable = new Runnable() {
        public void run() {
            uiFragment.setMetaDataVisibility(false);
        }
    };

    /**
     * Torch connection events. Status text is posted through setMessageTextOnUIThread and view
     * changes through HANDLER. The flashing callbacks at the end arm the flags that onFrame reads
     * to store UV and white frames.
     */
    private final BleManagerCallback bleManagerCallbacks = new BleWrapperCallback() {
        @Override
        public void onDeviceSearching() {
            RegulaLog.d("onDeviceSearching");
            setMessageTextOnUIThread(true, "Searching a torch...");
        }

        @Override
        public void onDeviceStopSearching() {
            RegulaLog.d("onDeviceStopSearching");
            // Searching stopped without a connection, so the prompt goes back to
            // looking-for-document and the Bluetooth help dialog is shown.
            if (!bleManager.isConnected()) {
                setMessageTextOnUIThread(true, getString(R.string.strLookingDocument));
                showBTDeviceHelpDialog();
            }
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            RegulaLog.d("onDeviceConnecting");
            setMessageTextOnUIThread(true, "Connecting to torch...");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            RegulaLog.d("BLE has connected");
            setMessageTextOnUIThread(true, getString(R.string.strLookingDocument));

            // View work is posted to HANDLER: close the help dialog, show the connected colour,
            // and show the battery level.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible())
                        btDeviceHelpFragment.dismiss();

                    if (isUiReady)
                        uiFragment.setBleStateColor(Color.GREEN);

                    // Reads the current battery value once and sends it through the same callback,
                    // so the level appears at once instead of waiting for the next notification.
                    if (bleManager != null && !CameraUtil.isWP7Device())
                        CaptureActivity3.this.bleManagerCallbacks.onBatteryValueReceived(bleManager.getBatteryValue());
                }
            });

            setMessageTextOnUIThread(true, getString(R.string.strLookingDocument));
        }

        @Override
        public void onDeviceReady() {
            RegulaLog.d("BLE is ready");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            RegulaLog.d("BLE has disconnected");
            showBTDeviceHelpDialog();

            // A disconnect in the middle of a flash clears the armed flags, so no later frame is
            // stored as a UV or white image.
            isReadyDetectUvL1Image = false;
            isReadyDetectUvL2Image = false;
            isReadyDetectWhiteL2Image = false;

            // Gives back automatic camera settings that onStopBeforeFinishFlashing or
            // startUVWhiteImageProcess may have locked.
            if (isCameraSettingsLocked)
                cameraFragment.cameraConfigLocker(false, false);

            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isUiReady) {
                        uiFragment.setBleStateColor(Color.WHITE);
                        uiFragment.setBatteryVisible(false);
                    }
                }
            });
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            RegulaLog.d("Connection loss");
            onDeviceDisconnected(device);
        }

        @Override
        public void onError(BluetoothDevice device, final String message, final int errorCode) {
            showBTDeviceHelpDialog();
            RegulaLog.d("onError: " + message);
        }

        @Override
        public void onBatteryValueReceived(final int value) {
            RegulaLog.d("onCharacteristicNotified battery level: " + value);
            // A value of -1 is taken as no reading and leaves the display unchanged.
            if (value != -1) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isUiReady)
                            uiFragment.updateBatteryLevel(value);
                    }
                });
            }
        }

        // Flash sequence in the order the callbacks arrive. onStartFlashing disarms all flags.
        // onStartFlashingWithDelay arms UV page 0. onStopBeforeFinishFlashing locks the camera and
        // arms UV page 1. onStopFlashingWithDelay arms white page 1 and allows a new request.
        @Override
        public void onStartFlashing() {
            isReadyDetectUvL1Image = false;
            isReadyDetectUvL2Image = false;
            isReadyDetectWhiteL2Image = false;
        }

        @Override
        public void onStartFlashingWithDelay() {
            isReadyDetectUvL1Image = true;
        }

        // Locks camera settings before the second UV frame, so its exposure matches; the lock flag
        // is recorded for the disconnect path.
        @Override
        public void onStopBeforeFinishFlashing() {
            cameraFragment.cameraConfigLocker(true, false);
            isCameraSettingsLocked = true;
            isReadyDetectUvL2Image = true;
        }

        @Override
        public void onStopFlashingWithDelay() {
            RegulaLog.d("Device has stopped flashing");
            isReadyDetectWhiteL2Image = true;
            isRequestBleFlashing = false;
        }
    };

    /**
     * Checks the launch extras, resolves the scenario, reads the crop frame, capture mode and
     * camera from it, sets up sensors and the orientation listener, and attaches the camera
     * fragment; it finishes with an error when no scenario is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time, used only for the timing log at the end.
        long start = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both extras default to true, so only an explicit false sends error code 1 to the client
        // and closes the screen.
        if(intent != null) {
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                DocumentReader.Instance().notifyClient(3, new DocumentReaderException(1, getString(R.string.strApplicationDoNotHavePermission)));
                finish();
                return;
            }

            if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                DocumentReader.Instance().notifyClient(3, new DocumentReaderException(1, getString(R.string.strCameraUnavailable)));
                finish();
                return;
            }
        }

        // May be null for an unknown name; the check below handles that case.
        selectedScenario = DocumentReader.Instance().getScenario(DocumentReader.Instance().processParams().scenario);

        setContentView(R.layout.reg_activity_capture_new);

        mOverlayUIRoot = (RelativeLayout) findViewById(R.id.overlayUi);
        mCameraUi = (RelativeLayout) findViewById(R.id.cameraUi);

        // Setup runs only with a non-empty scenario name that resolves; otherwise the client gets
        // code 2 and the activity closes.
        if (!DocumentReader.Instance().processParams().getScenario().isEmpty() && selectedScenario != null) {
            // The camera is chosen from the scenario, and the crop frame depends on that camera
            // because frames differ between cameras.
            int camera = ProxyFunctionality.getDefaultCamId(this, selectedScenario);

            mCropFrame = ProxyFunctionality.getCameraFrame(
                    selectedScenario,
                    DocumentReader.Instance().processParams().isManualCropAvailable(),
                    camera);

            captureMode = ProxyFunctionality.getCaptureMode(selectedScenario);

            // Built on the application context, so it does not hold a reference to this activity.
            faceDetector = new RegFaceDetector(getApplicationContext());

            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (mSensorManager != null) {
                mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                mRawAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Linear acceleration is used only when video-capture motion control is on;
                // without it the device never counts as moving.
                if (ProxyFunctionality.isVideoCaptureMotionControl()) {
                    mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                }
            }

            // Degree readings go through orientationChanged, which maps them to the three layout
            // orientations and rebuilds the UI.
            orientationEventListener = new OrientationEventListener(CaptureActivity3.this) {
                public void onOrientationChanged(int orientation) {
                    orientationChanged(orientation);
                }
            };

            FragmentManager fm = getSupportFragmentManager();
            // On recreation the fragment manager already holds the camera fragment, so it is
            // reused and the new-camera setup below runs only when none exists.
            cameraFragment = (RegCameraFragment) fm.findFragmentByTag(FRAGMENT_TAG);

            // Number of cameras, used to cycle the swap button and to hide it when only one camera
            // exists.
            camCount = Camera.getNumberOfCameras();

            if (cameraFragment == null) {
                cameraFragment = getNewCameraFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("cameraID", camera);
                cameraFragment.setArguments(arguments);
                fm.beginTransaction().add(R.id.cameraUi, cameraFragment, FRAGMENT_TAG).commit();

                // Skip-focus and fixed-fps settings are applied here only for a new fragment;
                // switchToCamera applies them again on each switch.
                setCameraFragmentParameters();
            }

            // Preview size and zoom are applied on every create, including when an existing
            // fragment is reused.
            cameraFragment.setPreviewSize(
                    ProxyFunctionality.getPreviewWidth(),
                    ProxyFunctionality.getPreviewHeight());

            cameraFragment.setZoomRation(ProxyFunctionality.getZoomFactor());

            // Both detectors are fed from onFragmentTouchEvent and set to null in onDestroy, which
            // is why the touch handler checks for null.
            gestureDetector = new GestureDetector(this, onGestureListener);
            scaleGestureDetector = new ScaleGestureDetector(this, onScaleGestureListener);

            long finish = System.currentTimeMillis();
            long timeConsumedMillis = finish - start;

            RegulaLog.d("OnCreate finished, ms: " + timeConsumedMillis);

        } else {
            DocumentReader.Instance().notifyClient(3, new DocumentReaderException(2, "Incorrect scenario name"));
            finish();
        }
    }

    /**
     * Picks the layout orientation and either builds the overlay now or waits for the
     * accelerometer, then lets frames be recognized again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean orientationListener = false;

        // A forced orientation from the global setting or the scenario frame wins, checked in this
        // order: 1 maps to index 0, 4 to 2, 3 to 1. Value 2 forces index 2 but still goes on to
        // the listener setup in the last branch.
        if (ProxyFunctionality.getOrientation() == 1 || selectedScenario.frameOrientation == 1) {
            mCurrentOrientation = 0;
            startVideoOrientation = 0;

        } else if (ProxyFunctionality.getOrientation() == 4 || selectedScenario.frameOrientation == 4) {
            mCurrentOrientation = 2;
            startVideoOrientation = 2;

        } else if (ProxyFunctionality.getOrientation() == 3 || selectedScenario.frameOrientation == 3) {
            mCurrentOrientation = 1;
            startVideoOrientation = 1;

        } else {
            // Value 2 forces landscape yet keeps listening, and mForceUpdateWhenLandscape makes
            // the first reading rebuild the overlay.
            if (ProxyFunctionality.getOrientation() == 2 || selectedScenario.frameOrientation == 2) {
                mCurrentOrientation = 2;
                startVideoOrientation = 2;
                mForceUpdateWhenLandscape = true;
            }

            // Orientation is tracked only when an accelerometer exists and the listener can detect
            // orientation; otherwise index 0 is used.
            if (mRawAccelerometer != null && orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
                orientationListener = true;
            } else {
                mCurrentOrientation = 0;
                startVideoOrientation = 0;
            }
        }

        // While listening, the overlay is built when the first reading reaches orientationChanged;
        // without a listener it is built straight away.
        if (orientationListener) {
            mSensorManager.registerListener(this, mRawAccelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            replaceUiFragment();
        }

        // Recognition restarts unless the Bluetooth help dialog is visible; it stays paused while
        // the dialog is up.
        if (btDeviceHelpFragment == null || !btDeviceHelpFragment.isVisible()) {
            recognitionTaskFrame(true);
        }
    }

    /**
     * Stops sensors, blocks new recognitions, hides the loading indicator, turns the torch off and
     * releases the face detector.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // recognitionTaskFrame(false) both drops the cached frame and marks a task as running, so
        // onFrame starts nothing until onResume sets it back.
        unregisterAllListeners();
        recognitionTaskFrame(false);

        if (uiFragment != null) {
            uiFragment.toggleLoadingInd(false);
        }

        if (cameraFragment != null) {
            cameraFragment.flashLight(false);
        }

        if (faceDetector != null) {
            faceDetector.release();
        }
    }

    /**
     * Tears down the overlay, the torch connection, the face detector and all pending HANDLER
     * work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isUiReady && uiFragment != null) {
            uiFragment.onDestroy();
        }
        isUiReady = false;
        // From here on onCompleted returns at once, so results from threads still running are
        // ignored.
        isActivityDestroyed = true;

        // Releases the torch connection; see the base activity for what this involves.
        completeUsingBleDevice();

        if (faceDetector != null) {
            faceDetector.onDestroy();
            faceDetector = null;
        }

        // Removes every pending runnable, such as message clears, delayed capture button display
        // and torch timers, so none of them runs against a destroyed UI.
        HANDLER.removeCallbacksAndMessages(null);
        gestureDetector = null;
        scaleGestureDetector = null;
        orientationEventListener = null;
    }

    /**
     * Copies every customization setting to the overlay. It runs from onUiReady and whenever
     * customization changes, and returns early while there is no overlay fragment.
     */
    @Override
    public void performCustomization() {
        if (uiFragment == null)
            return;

        // A custom status pins the main line: setMessageText ignores main updates while
        // isCustomStatus is true. The flag is therefore cleared just long enough for the custom
        // text itself to get through, and then set again.
        String statusText = ProxyParamsCustomization.getStatus();
        if (statusText != null) {
            // A pending revert is cancelled only on the switch into custom mode, so it cannot
            // overwrite the custom text.
            if (!isCustomStatus)
                HANDLER.removeCallbacks(clearMainTextRunnable);
            isCustomStatus = false;
            setMessageText(true, statusText);
            isCustomStatus = true;
        } else
            isCustomStatus = false;

        // The same pinning applies to the result-status line through isCustomResultStatus.
        statusText = ProxyParamsCustomization.getResultStatus();
        if (statusText != null) {
            if (!isCustomResultStatus)
                HANDLER.removeCallbacks(clearCurrentTextRunnable);
            isCustomResultStatus = false;
            setMessageText(false, statusText);
            isCustomResultStatus = true;
        } else
            isCustomResultStatus = false;

        // The visibility values are stored as well as applied, because setMessageText applies them
        // again with every message.
        if (ProxyParamsCustomization.isShowStatusMessages())
            mMainTextStatusVisibility = View.VISIBLE;
        else
            mMainTextStatusVisibility = View.INVISIBLE;
        uiFragment.setMessageVisibility(true, mMainTextStatusVisibility);


        // Turning result messages off also cancels a pending hide, which would otherwise run
        // against a hidden label.
        if (!ProxyParamsCustomization.isShowResultStatusMessages()) {
            HANDLER.removeCallbacks(clearCurrentTextRunnable);
            mMessageTextStatusVisibility = View.INVISIBLE;
        } else
            mMessageTextStatusVisibility = View.VISIBLE;
        uiFragment.setMessageVisibility(false, mMessageTextStatusVisibility);


        uiFragment.setMessageColor(true, ProxyParamsCustomization.getStatusTextColor());
        uiFragment.setMessageTypeface(true, ProxyParamsCustomization.getStatusTextFont());
        uiFragment.setMessageSize(true, ProxyParamsCustomization.getStatusTextSize());
        uiFragment.setMessageBackColor(true, ProxyParamsCustomization.getStatusBackgroundColor(this));

        uiFragment.setMessageColor(false, ProxyParamsCustomization.getResultStatusTextColor());
        uiFragment.setMessageTypeface(false, ProxyParamsCustomization.getResultStatusTextFont());
        uiFragment.setMessageSize(false, ProxyParamsCustomization.getResultStatusTextSize());
        uiFragment.setMessageBackColor(false, ProxyParamsCustomization.getResultStatusBackgroundColor(this));

        uiFragment.setMultipageButtonBackgroundColor(ProxyParamsCustomization.getMultipageButtonBackgroundColor(this));
        uiFragment.setProgressBarColor(ProxyParamsCustomization.getActivityIndicatorColor(this));

        uiFragment.setStatusPositionMultiplier(ProxyParamsCustomization.getStatusPositionMultiplier());
        uiFragment.setResultStatusPositionMultiplier(ProxyParamsCustomization.getResultStatusPositionMultiplier());
        uiFragment.setBorderBackgroundImage(ProxyParamsCustomization.getBorderBackgroundImage(this));

        uiFragment.setCustomStatusText(ProxyParamsCustomization.getCustomLabelStatus());
        uiFragment.setCustomStatusPositionMultiplier(ProxyParamsCustomization.getCustomStatusPositionMultiplier());

        // The background mask depends on the scenario and current camera; when it is not shown,
        // alpha 0 makes it invisible.
        uiFragment.setBackgroundMaskAlpha(
                ProxyParamsCustomization.isShowBackgroundMask(selectedScenario, cameraFragment.getCamId())
                        ? ProxyParamsCustomization.getBackgroundMaskAlpha()
                        : 0f);

        uiFragment.setCameraFrameCornerRadius(ProxyParamsCustomization.getCameraFrameCornerRadius());
        uiFragment.setCameraFrameLineCap(ProxyParamsCustomization.getCameraFrameLineCap());
        uiFragment.setCameraFrameOffsetWidth(ProxyParamsCustomization.getCameraFrameOffsetWidth());
        uiFragment.setCameraFrameVerticalPositionMultiplier(ProxyParamsCustomization.getCameraFrameVerticalPositionMultiplier());
        uiFragment.setCameraFrameBorderWidth(ProxyParamsCustomization.getCameraFrameBorderWidth(this));
        uiFragment.setCameraFrameShapeType(ProxyParamsCustomization.getCameraFrameShapeType());
        uiFragment.setCameraFrameLineLength(ProxyParamsCustomization.getCameraFrameLineLength(this));

        uiFragment.setCloseBtnImageDrawable(ProxyParamsCustomization.getCloseButtonDrawable(this));
        uiFragment.setCameraSwapBtnImageDrawable(ProxyParamsCustomization.getCameraSwitchButtonDrawable(this));
        // The torch icon follows the real torch state, so a rebuilt overlay shows the same state
        // the camera has.
        if (cameraFragment.isFlashLightOn())
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOnDrawable(this));
        else
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOffDrawable(this));

        // The change-frame icon shows collapse while the frame is "max" and expand otherwise.
        uiFragment.setChangeFrameBtnImageDrawable(getFrameButtonImageResource(mCropFrame));
        uiFragment.setCaptureBtnImageDrawable(ProxyParamsCustomization.getCaptureButtonDrawable(this));

        // The size is a float value cast down to whole pixels.
        uiFragment.setToolbarHeight((int) ProxyParamsCustomization.getToolbarSize(this));
    }

    /**
     * Camera fragment callback after opening or switching. It resets frame skipping, recomputes
     * the crop frame for the camera now in use, registers motion and light sensors, restarts video
     * recording and, if the overlay is ready, reapplies it.
     */
    @Override
    public void onCameraOpened(boolean isOpened) {
        RegulaLog.d("switch camera, ms: " + (System.currentTimeMillis() - startCameraSwitchTime));
        // Every camera open drops its first three frames again and clears the pause set after the
        // left infrared shot.
        mSkippedFrames = 0;
        isSkipFrames = false;
        // A failed open is reported to the client as a permission error with code 1, and the
        // activity closes.
        if (!isOpened) {
            faceDetector.release();

            DocumentReader.Instance().notifyClient(3, new DocumentReaderException(1, getString(R.string.strApplicationDoNotHavePermission)));
            finish();
            return;
        }

        // The crop frame is recomputed for the camera now active, since a swap or infrared switch
        // can change it.
        int camera = cameraFragment.getCamId();

        mCropFrame = ProxyFunctionality.getCameraFrame(
                selectedScenario,
                DocumentReader.Instance().processParams().isManualCropAvailable(),
                camera);

        // The scenario is resolved again and the activity closes if it has become empty or unknown
        // in the meantime.
        if (DocumentReader.Instance().processParams().scenario.isEmpty()) {
            finish();
            return;
        }

        selectedScenario = DocumentReader.Instance().getScenario(DocumentReader.Instance().processParams().scenario);
        if (selectedScenario == null) {
            finish();
            return;
        }

        mIsCameraOpened = true;

        // Sensors are registered only once a camera is open; unregisterAllListeners removes them
        // on pause or capture.
        if (mSensorAccelerometer != null && mSensorManager != null)
            mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_UI);

        if (mLightSensor != null && mSensorManager != null)
            mSensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // A known start orientation means video can be recorded; the encoder is recreated for the
        // new camera's frame size.
        if (startVideoOrientation != -1) {
            resetEncoder();
            isStartRecording = ProxyFunctionality.doRecordProcessingVideo();
        }

        // If the overlay already exists it is reconfigured now; otherwise the overlay calls
        // onUiReady itself once it is built.
        if (isUiReady)
            onUiReady();
    }

    /**
     * Called by a new overlay fragment, and again from onCameraOpened. It makes the overlay live:
     * encoder, customization, first status text, preview geometry, button visibility, torch
     * indicators and any waiting next-page animation.
     */
    @Override
    public void onUiReady() {
        if (selectedScenario == null)
            return;

        if (uiFragment == null)
            return;

        // The encoder is set up first because it needs the camera's frame size before any frame
        // reaches addFrameToEncoder.
        setupVideoEncoderSettings();

        // From here on onFrame stores frames and setMessageText updates labels.
        isUiReady = true;
        animationShowing = false;

        performCustomization();

        // Fit-in-frame modes show the place-document prompt. Otherwise the looking prompt appears
        // only when no torch is needed or the torch is already connected, and the BLE callbacks
        // show their own texts.
        if (ProxyFunctionality.isFitDocumentIntoFrame(captureMode))
            setMessageText(true, getString(R.string.strPlaceDocumentInFrame));
        else if (!shouldUseBleDevice() || (bleManager != null && bleManager.isConnected()))
            setMessageText(true, getString(R.string.strLookingDocument));

        uiFragment.setSelectedScenario(selectedScenario);
        uiFragment.setDoublePageSpread(DocumentReader.Instance().processParams().doublePageSpread);
        // Preview geometry, frame drawing and the help animation need an open camera; if it is not
        // open yet, onCameraOpened calls this again later.
        if (mIsCameraOpened) {
            uiFragment.setCameraPreviewSize(
                    cameraFragment.getCameraOrientation(),
                    cameraFragment.getPreviewHeight(),
                    cameraFragment.getPreviewWidth());

            uiFragment.setIsFullScreenPreview(cameraFragment.isFullScreenPreview());
            uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameDefaultColor());

            // The help animation plays at most once per activity, because the flag keeps what
            // showAssistAnimation returned.
            if (ProxyParamsCustomization.isShowHelpAnimation() && !mIsHelpAnimationShowed)
                mIsHelpAnimationShowed = uiFragment.showAssistAnimation(
                        ProxyParamsCustomization.getHelpAnimationImage(this, selectedScenario),
                        ProxyParamsCustomization.getHelpAnimationImageScaleType(),
                        ProxyParamsCustomization.getHelpAnimationImageMatrix());
        }

        // A rebuilt overlay does not remember the skip button, so it is shown again from the
        // stored flag.
        if (showSkipBtn)
            uiFragment.showSkipPageBtn();

        // Schedules the capture button with the scenario's start delay; the call does nothing once
        // the button is already visible.
        setUpHandlerForShowCaptureButton(ProxyFunctionality.getShowCaptureButtonDelayFromStart(selectedScenario.seriesProcessMode));

        // Swap needs the setting and more than one camera; torch needs hardware and the setting;
        // change-frame is hidden when the frame is "none".
        uiFragment.setCameraSwapBtnVisible(ProxyFunctionality.isShowCameraSwitchButton() && camCount > 1);
        uiFragment.setLightBtnVisible(cameraFragment.checkIfTorchAvailable() && ProxyFunctionality.isShowTorchButton());
        uiFragment.setCloseBtnVisible(ProxyFunctionality.isShowCloseButton());
        uiFragment.setChangeFrameBtnVisible(ProxyFunctionality.isShowChangeFrameButton() && !mCropFrame.equals("none"));
        uiFragment.setCaptureBtnVisible(mIsCaptureBtnVisible);

        // The torch indicator is green with a battery level when connected and white otherwise;
        // the battery is not shown when CameraUtil.isWP7Device() holds.
        if (shouldUseBleDevice()) {
            uiFragment.setBleUiVisible(true);
            if (bleManager != null && bleManager.isConnected()) {
                uiFragment.setBleStateColor(Color.GREEN);

                if (!CameraUtil.isWP7Device()) {
                    uiFragment.setBatteryVisible(true);
                    uiFragment.updateBatteryLevel(bleManager.getBatteryValue());
                }
            } else {
                uiFragment.setBleStateColor(Color.WHITE);
            }
        } else {
            uiFragment.setBleUiVisible(false);
        }
        // A next page requested while the overlay was being rebuilt gets its animation now.
        showNextPageAnimation();
    }

    @Override
    protected BleManagerCallback getBleManagerCallbacks() {
        return bleManagerCallbacks;
    }

    /**
     * Needs selectedScenario to be non-null; both parts must hold, the authenticator setting and a
     * scenario that uses the UV torch.
     */
    @Override
    protected boolean shouldUseBleDevice() {
        return ProxyFunctionality.isUseAuthenticator() && selectedScenario.uvTorch;
    }

    /**
     * Dispatches overlay button presses by view id. Skip and close both finish the encoder, pass
     * the previous page's results and end the screen, with client actions 1 and 2 respectively.
     */
    @Override
    public void onButtonClicked(int buttonId) {
        if (buttonId == R.id.skipPageBtn) {
            completeVideoEncoder();
            DocumentReader.Instance().documentReaderResults = lastPageResults;
            DocumentReader.Instance().notifyClient(1, null);
            finish();
        } else if (buttonId == R.id.swapCameraBtn) {
            cameraSwapBtnClick();
        } else if (buttonId == R.id.captureBtn) {
            captureBtnClick();
        } else if (buttonId == R.id.exitBtn) {
            // Close also sets videoStatus to VIDEO_ABORTED before finishing the encoder, which is
            // not done on skip.
            RegulaLog.d("Click on close button");
            videoStatus = Encoder.VIDEO_ABORTED;
            completeVideoEncoder();
            DocumentReader.Instance().documentReaderResults = lastPageResults;
            DocumentReader.Instance().notifyClient(2, null);
            finish();
        } else if (buttonId == R.id.lightBtn) {
            lightBtnClick();
        } else if (buttonId == R.id.changeFrameBtn) {
            changeFrameBtnClick();
        }
    }

    /**
     * Toggles between the "max" frame and the scenario's default frame. It redraws in white, which
     * onCompleted later replaces with the active and default colours.
     */
    private void changeFrameBtnClick() {
        mCropFrame = mCropFrame.equals("max") ?
                ProxyFunctionality.getDefaultCameraFrame(selectedScenario, DocumentReader.Instance().processParams().isManualCropAvailable()) : "max";

        uiFragment.setChangeFrameBtnImageDrawable(getFrameButtonImageResource(mCropFrame));
        uiFragment.drawFrame(mCropFrame, Color.WHITE);
    }

    /**
     * Turns the torch to the opposite of its current state and updates the icon to match.
     */
    private void lightBtnClick() {
        boolean setOn = !cameraFragment.isFlashLightOn();
        cameraFragment.flashLight(setOn);

        if (setOn)
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOnDrawable(this));
        else
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOffDrawable(this));
    }

    /**
     * Cycles camera ids in order, wrapping at camCount: with two cameras, id 1 becomes 2, which is
     * at least 2, so it goes back to 0. The torch icon is reset, and a new core session and a new
     * video start for the new camera.
     */
    private void cameraSwapBtnClick() {

        int currentCameraId = cameraFragment.getCamId();
        int cameraID = currentCameraId + 1;
        if (cameraID >= camCount)
            cameraID = 0;
        switchToCamera(cameraID);

        uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOffDrawable(this));
        DocumentReader.Instance().startNewSession();
        interruptAndRestartVideo();
    }

    /**
     * Does nothing when no encoder exists; otherwise the current recording is cut off and a new
     * one starts with the current orientation.
     */
    private void interruptAndRestartVideo() {
        if (videoEncoder != null) {
            videoEncoder.interruptEncode();
            startVideoOrientation = mCurrentOrientation;
            resetEncoder();
        }
    }

    /**
     * Capture button press. In capture mode 1 the first press only switches to mode 0 with
     * automatic detection. In manual UV/white mode it chooses the current frame and leaves the
     * rest to onFrame. Otherwise it takes a still photo for recognition.
     */
    private void captureBtnClick() {
        if (captureMode == 1) {
            captureMode = 0;
            setMessageText(true, getString(R.string.strLookingDocument));
            return;
        }

        // Locks buttons and sensors, so motion or rotation cannot interrupt the capture.
        disableUI();

        mIsImgCapture = true;

        // Status 6 makes onFrame start torch flashing and collect UV/white frames; the frame
        // cached now later becomes the white page-0 image.
        if (isManualWhiteUvProcess()) {
            mCurrentProcessingStatus = 6;
            mInProcessFrame = mLastReceivedFrame;
            return;
        }

        // The shutter callback shows the blink and loading UI; the photo is recognized with
        // captureButtonScenario when it is set, and with the current scenario otherwise.
        cameraFragment.takePicture(new RegCameraFragment.ShutterCallback() {
            @Override
            public void onShutter() {
                blinkOnShutter();
            }
        }, new RegCameraFragment.PictureCallback() {
            @Override
            public void onPictureTaken(Bitmap drawingCache) {
                String savedScenario = DocumentReader.Instance().processParams().getScenario();
                String scenario = DocumentReader.Instance().processParams().captureButtonScenario != null
                        ? DocumentReader.Instance().processParams().captureButtonScenario
                        : savedScenario;

                processPictureTaken(drawingCache, scenario);
            }
        });
    }

    /**
     * Pinch zoom only works when the setting and the camera both allow it; taps always go to the
     * gesture detector. Both detectors are null after onDestroy.
     */
    @Override
    public void onFragmentTouchEvent(MotionEvent event) {
        if (ProxyFunctionality.isZoomEnabled(cameraFragment.isZoomSupported()) && scaleGestureDetector != null)
            scaleGestureDetector.onTouchEvent(event);
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
    }

    /**
     * When an animation ends, the current orientation is run through orientationChanged again, so
     * any change that happened during the animation can take effect.
     */
    @Override
    public void onAnimationShowing(boolean showing) {
        animationShowing = showing;

        if (!showing)
            orientationChanged(LayoutOrientation.getDegreeValue(mCurrentOrientation));
    }

    /**
     * Per-frame pipeline. Each frame is recorded, then passes a series of gates (skip count,
     * focus, UI, capture mode, status, motion, animation, torch and camera reconfiguration) and is
     * cached. The current status then decides whether normal recognition starts, UV/white images
     * are collected, or infrared frames are stored.
     */
    @Override
    public void onFrame(final byte[] data) {
        // Recording takes every frame, including ones the gates below drop, once a start
        // orientation is known.
        if (startVideoOrientation != -1)
            addFrameToEncoder(data);

        // The counter is read without the lock, but it only grows, so a late read at most drops
        // one more frame.
        if (mSkippedFrames < SKIP_FRAMES_THRESHOLD) {
            RegulaLog.d("Skipping frame " + mSkippedFrames + " of " + SKIP_FRAMES_THRESHOLD);
            synchronized (mutex) {
                mSkippedFrames++;
            }
            return;
        }

        // Focus-movement frames are dropped only when skipping is on and frame validation is
        // active, so the torch sequence is never paused by autofocus.
        if (mIsSkipFocusingFrames && cameraFragment.isFocusMoving() && isFramesValidation) {
            RegulaLog.d("Focusing pause, ignoring");
            return;
        }

        // isSkipFrames covers the short pause after the left infrared request.
        if (isSkipFrames || !isUiReady) {
            return;
        }

        if (cameraFragment.isExposureStable())
            RegulaLog.d("exposure stable");

        // generateImageData returns null when the overlay or camera view is not ready, so the
        // cached frame can be null; recognizeImageProcessing treats null as nothing to do.
        synchronized (mutex) {
            mLastReceivedFrame = generateImageData(data, 0, 0, 0);
            RegulaLog.d("onFrame: last frame saved to memory");
        }

        // In fit-in-frame capture modes at status 0, frames are only cached for the capture button
        // and no automatic recognition starts.
        if (ProxyFunctionality.isFitDocumentIntoFrame(captureMode) && mCurrentProcessingStatus == 0)
            return;

        RegulaLog.d("Frame arrived from Fragment");

        // Status 1 means the core has finished; frames arriving before the activity closes are
        // ignored.
        if (mCurrentProcessingStatus == 1) {
            RegulaLog.d("onFrame: Preview frame when completed already, ignoring");
            return;
        }

        // Motion and animation both block frames, but motion only while frame validation is on.
        if (mIsDeviceMoving && isFramesValidation) {
            RegulaLog.d("onFrame: Device is moving, ignoring");
            return;
        }

        if (animationShowing) {
            RegulaLog.d("onFrame: Animation pause, ignoring");
            return;
        }

        // With a torch scenario, frames wait until the torch manager exists, is not searching and
        // has left connection states 0 and 1. At status 6 with state 2 and a UV image missing,
        // flashing is started, and if that succeeds this frame is not used further.
        if (shouldUseBleDevice()) {
            if (bleManager == null)
                return;
            if (isSearchBTDevice()) {
                RegulaLog.d("Searching BLE device, pausing");
                return;
            }
            if (bleManager.getConnectionState() == BleWrapper.STATE_CONNECTING || bleManager.getConnectionState() == BleWrapper.STATE_DISCONNECTED) {
                RegulaLog.d("BLE device is connecting, pausing");
                return;
            }
            if (mCurrentProcessingStatus == 6 && bleManager.getConnectionState() == BleWrapper.STATE_CONNECTED
                    && (mUvL1Image == null || mUvL2Image == null)) {
                boolean flashingStarted = startUVWhiteImageProcess();
                if (flashingStarted)
                    return;
            }
        }

        // Frames taken while the camera is still applying a new resolution or settings are not
        // recognized.
        if (!cameraFragment.isUpdateResolutionCompleted() || !cameraFragment.isUpdateSettingsCompleted())
            return;

        // Status 6 collects frames as the flash flags allow. Once UV page 0, UV page 1 and white
        // page 1 are all present and no recognition is running, the frame chosen at capture
        // becomes the white page-0 image.
        if (mCurrentProcessingStatus == 6) {
            if (processFindingCoupleImages(data) && recognitionTaskFinishedWithoutFrame) {
                mWhiteL1Image = mInProcessFrame;

                // When CameraUtil.isWP7Device() holds, the series continues with infrared: status
                // 9, an infrared flash request, and a switch to camera index 2. Other devices send
                // the four images straight to recognition.
                if (CameraUtil.isWP7Device()) {
                    mCurrentProcessingStatus = 9;

                    // For scenario "Test3" the newest frame is used as the white image, and the
                    // full infrared flash is requested instead of the left one.
                    if (DocumentReader.Instance().processParams().scenario.equals("Test3")) {
                        mWhiteL1Image = mLastReceivedFrame;
                        bleManager.requestFlashingFullIR();
                    } else
                        bleManager.requestFlashingLeftIR();

                    switchToCamera(2);
                } else {
                    uiFragment.toggleLoadingInd(true);
                    recognizeSerialImages(mInProcessFrame, mUvL1Image, mUvL2Image, mWhiteL2Image);
                }

                // Frame validation comes back on after the UV/white step has used its frames.
                isFramesValidation = true;
            }

        } else if (mCurrentProcessingStatus == 0) {
            // On an infrared camera with scenario "Test" or "Test2", no recognition runs: the time
            // since startFullAuthTime is written into a new text result as one field, and the
            // client is told the read has completed.
            if (ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId())
                    && (DocumentReader.Instance().processParams().scenario.equals("Test")
                    || DocumentReader.Instance().processParams().scenario.equals("Test2"))) {
                mCurrentProcessingStatus = 1;
                long end_time = System.currentTimeMillis();

                DocumentReader.Instance().documentReaderResults.textResult = new DocumentReaderTextResult();
                DocumentReaderTextField field = new DocumentReaderTextField();
                field.fieldType = 25;
                DocumentReaderValue val = new DocumentReaderValue();
                val.sourceType = 3;
                val.value = "Time: " + (end_time - startFullAuthTime) + " ms";
                field.values.add(val);
                DocumentReader.Instance().documentReaderResults.textResult.fields.add(field);
                DocumentReader.Instance().notifyClient(1, null);
                finish();
                return;
            }

            // Normal path: recognition starts only when no other recognition is running; otherwise
            // the cached frame waits for onCompleted.
            if (recognitionTaskFinishedWithoutFrame) {
                RegulaLog.d("onFrame: starting frame processing from camera");
                recognizeImageProcessing(mLastReceivedFrame);
            }
        } else if (ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId()) && mCurrentProcessingStatus == 9) {
            // For scenario "Test3" at status 9, the elapsed time is reported as a text field, the
            // torch is turned off, the camera is closed and the screen finishes.
            if(DocumentReader.Instance().processParams().scenario.equals("Test3")){
                mCurrentProcessingStatus = 1;
                long end_time = System.currentTimeMillis();

                DocumentReader.Instance().documentReaderResults.textResult = new DocumentReaderTextResult();
                DocumentReaderTextField field = new DocumentReaderTextField();
                field.fieldType = 25;
                DocumentReaderValue val = new DocumentReaderValue();
                val.sourceType = 3;
                val.value = "Time: " + (end_time - startFullAuthTime) + " ms";
                field.values.add(val);
                DocumentReader.Instance().documentReaderResults.textResult.fields.add(field);
                bleManager.requestTurnOffAll();
                cameraFragment.closeCamera();

                DocumentReader.Instance().notifyClient(1, null);
                finish();
                return;
            }

            // First infrared frame: stored as the left image with light type 8, camera settings
            // locked for the next shot, and the right flash requested. Frames are then ignored for
            // 100 ms so the next stored frame comes after the request.
            if (mIrLImage == null) {
                RegulaLog.d("first IR frame, ms: " + (System.currentTimeMillis() - startCameraSwitchTime));
                cameraFragment.cameraConfigLocker(false, true);
                mIrLImage = mLastReceivedFrame;

                mIrLImage.getImageParams().lightType = 8;
                bleManager.requestFlashingRightIR();

                isSkipFrames = true;
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSkipFrames = false;
                    }
                }, 100);

            } else if (mIrRImage == null) {
                // Second infrared frame: the elapsed time is recorded, the frame is stored as the
                // right image with light type 16, the camera is unlocked, the torch is turned off,
                // and all six images go to recognition. isSkipFrames stays true until the next
                // camera open.
                irElapsedTime = System.currentTimeMillis() - startFullAuthTime;
                String elapsedTime = "Time: " + irElapsedTime + " ms";
                RegulaLog.d("FullAuth time: " + elapsedTime);

                mIrRImage = mLastReceivedFrame;

                mIrRImage.getImageParams().lightType = 16;
                isSkipFrames = true;

                uiFragment.toggleLoadingInd(true);
                if (cameraFragment != null) {
                    cameraFragment.cameraConfigLocker(false, false);
                    isCameraSettingsLocked = false;
                    bleManager.requestTurnOffAll();
                }

                recognizeSerialImages(mWhiteL1Image, mUvL1Image, mUvL2Image, mWhiteL2Image, mIrLImage, mIrRImage);
            }
        }
    }

    /**
     * Core completion callback. It stores the action as the processing status, fills in extra
     * result fields, runs the torch and hologram steps, and handles completion at status 1.
     * Otherwise it shows position and quality hints, reports to the client, and starts on the
     * cached frame or marks recognition as idle.
     */
    @Override
    public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
        RegulaLog.d("onFrameProcessingCompleted: action, " + action + ", error: " + error + ", isActivityDestroyed: " + isActivityDestroyed);

        // A result that arrives after onDestroy is dropped without touching views or the client.
        if (isActivityDestroyed)
            return;

        // The processing status becomes whatever action the core returned, and the steps below may
        // override it.
        synchronized (mutex) {
            mCurrentProcessingStatus = action;
        }

        // When video is being recorded, the results carry the recording session id so the client
        // can match the two.
        if (results != null && ProxyFunctionality.doRecordProcessingVideo()
                && DocumentReader.Instance().videoCaptureSessionGuid != null) {
            results.videoCaptureSessionId = DocumentReader.Instance().videoCaptureSessionGuid.toString();
        }

        // At status 6 the collected torch images are cleared, so the next capture starts from
        // empty.
        if (mCurrentProcessingStatus == 6) {
            mUvL1Image = null;
            mUvL2Image = null;
            mWhiteL2Image = null;
            mIrFImage = null;
            mIrLImage = null;
            mIrRImage = null;
            mIsSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();

        } else if (mCurrentProcessingStatus == 9 && results != null)
            results.irElapsedTime = (int) irElapsedTime;
        else if (mCurrentProcessingStatus == 7 || mCurrentProcessingStatus == 0) {
            // At status 9 the infrared elapsed time has been attached to the results in the branch
            // above. For statuses 7 and 0 with the hologram check on, the torch is switched on for
            // 7 and off for 0 through controlWhiteLight. That call pauses recognition and returns
            // early, and 700 ms later the status is reset to 0.
            if (DocumentReader.Instance().processParams().checkHologram != null && DocumentReader.Instance().processParams().checkHologram) {
                // At status 7 frame validation is turned off and focus frames are skipped, so
                // tilting the document does not block frames. If the torch is already on, the
                // status falls back to 0 and processing continues.
                switch (mCurrentProcessingStatus) {
                    case 7:
                        uiFragment.setSwapButtonEnable(false);
                        isFramesValidation = false;
                        mIsSkipFocusingFrames = true;

                        if (!cameraFragment.isFlashLightOn()) {
                            controlWhiteLight(true);
                            return;
                        }
                        mCurrentProcessingStatus = 0;
                        break;

                    case 0:
                        if (cameraFragment.isFlashLightOn()) {
                            mIsSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();

                            isFramesValidation = true;
                            controlWhiteLight(false);
                            return;
                        }
                        break;
                }

                // The tilt animation replays only when the reported hologram tilt type differs
                // from the last one shown.
                if (results != null && results.hologramTiltType != mHologramTiltType) {
                    mHologramTiltType = results.hologramTiltType;
                    uiFragment.showHologramAnimation(mHologramTiltType);
                }
            } else {
                // Without the hologram check, status 7 is treated like 0, with normal focus
                // skipping.
                mIsSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
                mCurrentProcessingStatus = 0;
            }
        }

        // At statuses 0 and 6 the frame resolution follows results.highResolution, and an action
        // of 6 starts the torch sequence. At status 1 the read ends, either with a still photo or
        // through handleCompletion, and returns before any hint or restart code below.
        switch (mCurrentProcessingStatus) {
            case 0:
            case 6:
                if (results != null) {
                    if (cameraFragment != null)
                        cameraFragment.updateFrameResolutionSize(results.highResolution);

                    if (action == 6)
                        startUVWhiteImageProcess();
                }
                break;

            case 1:
                if (ProxyFunctionality.isPictureOnBoundsReady()) {
                    // A saved scenario is restored before the still photo and the status is reset
                    // to 0, so frames are handled normally again while the photo is processed.
                    if (DocumentReader.Instance().savedScenario != null && !DocumentReader.Instance().savedScenario.isEmpty()) {
                        DocumentReader.Instance().processParams().scenario = DocumentReader.Instance().savedScenario;
                        DocumentReader.Instance().savedScenario = null;

                        mCurrentProcessingStatus = 0;
                    }

                    // The still photo is recognized with the scenario current when it is taken,
                    // which may be the one just restored.
                    disableUI();
                    mIsImgCapture = true;
                    cameraFragment.takePicture(new RegCameraFragment.ShutterCallback() {
                        @Override
                        public void onShutter() {
                            blinkOnShutter();
                        }
                    }, new RegCameraFragment.PictureCallback() {
                        @Override
                        public void onPictureTaken(Bitmap drawingCache) {
                            String scenario = DocumentReader.Instance().processParams().scenario;
                            processPictureTaken(drawingCache, scenario);
                        }
                    });
                } else
                    handleCompletion(results);

                return;
        }

        // Hints for the current page. For example, objIntAngleDev 7 is above 5 and shows
        // hold-straight. An angle of 3 with objArea 40, below 50, shows too-small. Otherwise a
        // quality result of 0 for the first check shows the glare message.
        boolean blockedValidation = false;
        boolean hasPosition = false;

        if (results != null) {
            // A page gets hints only if the core returned a position for its index; the main
            // status switches to processing-document.
            if (results.documentPosition.size() > mCurrentDocPageIdx) {
                hasPosition = true;
                ElementPosition position = results.documentPosition.get(mCurrentDocPageIdx);
                setMessageText(true, getString(R.string.strProcessingDocument));

                updateMetadataTextView("Perspective angle: " + position.objIntAngleDev);

                RegulaLog.d("Document tilt angle:" + position.objIntAngleDev);
                RegulaLog.d("Document occupied area:" + position.objArea);

                if (position.objIntAngleDev > OBJ_ANGLE_MAX) {
                    setMessageText(false, getString(R.string.strHoldDocumentStraight));
                    blockedValidation = true;
                } else if (position.objArea < OBJ_AREA_MIN) {
                    setMessageText(false, getString(R.string.strDocumentTooSmall));
                    blockedValidation = true;
                }
            }

            if (!blockedValidation) {
                if (results.getQualityResult(0, -1, mCurrentDocPageIdx) == 0)
                    setMessageText(false, getString(R.string.strGlaresOnDocument));
            }
        }

        // A detected position lights the frame in the active colour for one second and restarts
        // the capture button timer with the detection delay.
        if (hasPosition) {
            uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameActiveColor());
            HANDLER.removeCallbacks(clearFrameColor);
            HANDLER.postDelayed(clearFrameColor, SCREEN_CLEAR_DELAY);

            setUpHandlerForShowCaptureButton(ProxyFunctionality.getShowCaptureButtonDelayFromDetect(selectedScenario.seriesProcessMode));
        }

        // Action 0 reaches the client only when results with a position list exist; every other
        // action is always reported.
        if (action == 0) {
            if (results != null && results.documentPosition != null)
                DocumentReader.Instance().notifyClient(action, error);
        } else
            DocumentReader.Instance().notifyClient(action, error);

        // Chains recognitions. After action 0 the cached frame is processed at once, and a null
        // frame just marks recognition as idle. Any other action marks recognition as idle so the
        // next onFrame starts one.
        synchronized (mutex) {
            RegulaLog.d("onCompleted: finished with status " + action);

            ImageData lastReceivedFrame = mLastReceivedFrame;

            if (action == 0) {
                RegulaLog.d("onCompleted: starting to process frame from memory");

                recognizeImageProcessing(lastReceivedFrame);

                mLastReceivedFrame = null;
            } else {
                RegulaLog.d("onCompleted: finished with status " + action);
                recognitionTaskFinishedWithoutFrame = true;
            }
        }
    }


    /**
     * Two sensors share this handler. The raw accelerometer gives the first orientation once, and
     * linear acceleration drives the device-moving flag.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {

            // One-shot reading. x below -5 with y between -5 and 5 gives 90, for example x -9.8, y
            // 0.3. x above 5 with y in the same band gives -90. Any other reading gives 0.
            case Sensor.TYPE_ACCELEROMETER:
                int orientationDegree = 0;
                float x = event.values[0];
                float y = event.values[1];

                if (x < -5 && y < 5 && y > -5)
                    orientationDegree = 90;
                else if (x > 5 && y < 5 && y > -5)
                    orientationDegree = -90;

                // Only a 0-degree result is sent to orientationChanged. Either way the listener is
                // removed after this single event, leaving orientation to the orientation
                // listener.
                if (orientationDegree == 0)
                    orientationChanged(orientationDegree);

                mSensorManager.unregisterListener(this, mRawAccelerometer);
                break;

            // Shake detection on linear acceleration: the change of the axis sum is divided by the
            // time since the last used sample.
            case Sensor.TYPE_LINEAR_ACCELERATION:
                float x_val = event.values[0];
                float y_val = event.values[1];
                float z_val = event.values[2];

                long curTime = System.currentTimeMillis();

                // Only samples more than 30 ms apart are compared. A closer sample clears the
                // moving flag and does not update the stored values.
                if ((curTime - lastUpdate) > SHAKE_THRESHOLD / 5) {
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;

                    // Example: the sum goes from 0.1 to 0.9 over 40 ms, so 0.8 / 40 * 10000 = 200,
                    // above 150, which counts as moving. A change of 0.5 over 40 ms gives 125,
                    // which does not.
                    float speed = Math.abs(x_val + y_val + z_val - last_x - last_y - last_z) / diffTime * 10000;

                    // While moving, onFrame drops frames if validation is on, and a keep-still
                    // hint shows for one second.
                    if (speed > SHAKE_THRESHOLD) {
                        synchronized (mutex) {
                            mIsDeviceMoving = true;
                        }
                        setMessageText(false, getString(R.string.strKeepDeviceStill), SCREEN_CLEAR_DELAY);
                    } else {
                        synchronized (mutex) {
                            mIsDeviceMoving = false;
                        }
                    }

                    // The stored sample is updated only when a comparison was made, so the next
                    // difference is taken against this one.
                    last_x = x_val;
                    last_y = y_val;
                    last_z = z_val;
                } else {
                    synchronized (mutex) {
                        mIsDeviceMoving = false;
                    }
                }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void performRequestFromCore(RequestResponseData requestResponseData, boolean completed, String session) {
    }

    /**
     * Decides between waiting for another page and ending the read. Another page is awaited when
     * the scenario allows multipage, the result is not from a still photo, multipage processing is
     * on and the core reports more pages. Otherwise the encoder is finished, the client is told
     * the result or manual crop starts, and the screen closes.
     */
    private void handleCompletion(DocumentReaderResults results) {
        boolean isMultiPageOff = false;
        if (results != null) {
            // multiPageOff equal to 1 on the current scenario turns multipage off for this read.
            if (!DocumentReader.Instance().processParams().scenario.isEmpty()
                    && DocumentReader.Instance().getScenario(DocumentReader.Instance().processParams().getScenario()) != null) {
                DocumentReaderScenarioFull currentScenario = DocumentReader.Instance().getScenario(DocumentReader.Instance().processParams().getScenario());
                if (currentScenario != null && currentScenario.multiPageOff == 1)
                    isMultiPageOff = true;
            }

            if (!isMultiPageOff
                    && !mIsImgCapture
                    && DocumentReader.Instance().processParams().multipageProcessing != null
                    && DocumentReader.Instance().processParams().multipageProcessing
                    && results.morePagesAvailable != 0) {
                RegulaLog.d("Visual Processing finished: More pages available for document");

                // The page results are kept so skip or close can still hand them to the client.
                lastPageResults = results;

                // The client is notified with action 8, and the core starts a new page.
                DocumentReader.Instance().notifyClient(8, null);
                DocumentReader.Instance().startNewPage();

                uiFragment.toggleLoadingInd(false);

                // Rotation is frozen and swapping disabled while the next page is awaited.
                if (orientationEventListener != null && orientationEventListener.canDetectOrientation())
                    orientationEventListener.disable();

                uiFragment.setSwapButtonEnable(false);

                mIsShowNextPageAnimation = true;

                // When CameraUtil.isWP7Device() holds, after the infrared step of "FullAuth" the
                // default camera is restored first. The next-page animation then runs from
                // onUiReady when the camera reopens.
                if (CameraUtil.isWP7Device() && ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId()) && selectedScenario.name.equals("FullAuth")) {
                    switchToCamera(ProxyFunctionality.getDefaultCamId(this, selectedScenario));

                    return;
                }
                showNextPageAnimation();

                return;
            }
        }

        // The recording ends before the client is told, whatever the outcome below.
        completeVideoEncoder();

        // With manual crop on and results present, the current completion is handed to
        // startManualCrop after unregistering the receiver. Without manual crop, or without
        // results, the client gets action 1.
        if (!DocumentReader.Instance().processParams().isManualCropAvailable())
        {
            RegulaLog.d("Processing finished: sending broadcast");
            DocumentReader.Instance().notifyClient(1, null);
        }
        else if(results != null)
        {
            IDocumentReaderCompletion completion = DocumentReader.Instance().documentReaderCompletion;

            DocumentReader.Instance().unregisterReceiver();
            DocumentReader.Instance().startManualCrop(this, completion);
        }
        else
        {
            DocumentReader.Instance().notifyClient(1, null);
        }

        // The screen closes in every non-multipage case.
        RegulaLog.d("Processing finished: closing CaptureActivity");
        finish();
    }

    /**
     * Maps a degree reading to layout orientation 0, 1 or 2 and applies the change when the
     * reading has moved far enough. Applying it rebuilds the overlay, starts a new core session
     * and restarts the recording.
     */
    private void orientationChanged(int paramInt) {
        // The listener sends ORIENTATION_UNKNOWN when the device lies flat; such readings are
        // ignored.
        if (paramInt == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;

        boolean firstUpdate = false;
        int orientation;
        // The first reading ever is always applied, whatever the difference from the previous one.
        if (mPrevRotationAngle == -1) {
            mPrevRotationAngle = paramInt;
            firstUpdate = true;
        }

        // Example mapping: 100 gives 1; 270 gives 2; -90 also gives 2; 10, 180 or 330 give 0.
        if ((paramInt > 45) && (paramInt <= 135))
            orientation = 1;
        else if (((paramInt > 225) && (paramInt <= 315)) || ((paramInt < -45) && (paramInt > -135)))
            orientation = 2;
        else
            orientation = 0;

        // With landscape forced, a portrait result keeps the current orientation, so the device
        // can only move between the landscape indexes.
        if (((ProxyFunctionality.getOrientation() == 2 || selectedScenario.frameOrientation == 2)
                && orientation == 0))
            orientation = mCurrentOrientation;

        // An orientation change is applied only if the raw angle moved more than 15 degrees from
        // the last accepted one. For example, from 80 to 95 is ignored, while from 80 to 200 is
        // applied.
        if ((mCurrentOrientation != orientation) || mForceUpdateWhenLandscape) {
            mForceUpdateWhenLandscape = false;
            if ((Math.abs(mPrevRotationAngle - paramInt) > 15) || (firstUpdate)) {
                mCurrentOrientation = orientation;

                // The recording orientation is set only once; later changes restart video through
                // interruptAndRestartVideo instead.
                if (startVideoOrientation == -1)
                    startVideoOrientation = orientation;

                // The first orientation after the camera opens also starts recording, if video
                // capture is enabled.
                if (!isStartRecording && mIsCameraOpened) {
                    resetEncoder();
                    isStartRecording = ProxyFunctionality.doRecordProcessingVideo();
                }

                // The overlay rebuild is posted so it runs on the main looper after this listener
                // returns.
                HANDLER.post(new Runnable() {
                    public void run() {
                        replaceUiFragment();
                    }
                });

                mPrevRotationAngle = paramInt;

                // The cached frame belongs to the old orientation and is dropped. The new core
                // session starts on a separate single-thread executor, so this listener does not
                // wait for it.
                if (!mForceUpdateWhenLandscape) {
                    mLastReceivedFrame = null;
                    ExecutorService sessionExecutor = Executors.newSingleThreadExecutor();
                    sessionExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            DocumentReader.Instance().startNewSession();
                        }
                    });
                    sessionExecutor.shutdown();
                    interruptAndRestartVideo();
                }
            }
        }
    }

    /**
     * Replaces the overlay fragment with one built for the current orientation and the overlay
     * root's measured bounds. The new fragment calls onUiReady when ready, and isUiReady stays
     * false until then.
     */
    private void replaceUiFragment() {
        isUiReady = false;

        // Posted to the overlay root so the layout pass has run and the measured size and position
        // are filled in.
        mOverlayUIRoot.post(new Runnable() {
            public void run() {
                synchronized (mutex) {
                    uiFragment = new RglFragmentUi();
                }
                Bundle arguments = new Bundle();
                arguments.putInt("Orientation", mCurrentOrientation);
                arguments.putInt("Width", mOverlayUIRoot.getMeasuredWidth());
                arguments.putInt("Height", mOverlayUIRoot.getMeasuredHeight());
                arguments.putInt("Top", mOverlayUIRoot.getTop());
                arguments.putInt("Bottom", mOverlayUIRoot.getBottom());
                arguments.putInt("Left", mOverlayUIRoot.getLeft());
                arguments.putInt("Right", mOverlayUIRoot.getRight());

                uiFragment.setArguments(arguments);
                // commitAllowingStateLoss lets the replacement go through even when it runs after
                // the activity's state was saved.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.overlayUi, uiFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Used when a capture starts: buttons are disabled and sensors and orientation stop, so
     * nothing interrupts the photo.
     */
    private void disableUI() {
        uiFragment.setCaptureBtnEnable(false);
        uiFragment.setLightButtonEnable(false);
        uiFragment.setCloseButtonEnable(false);
        uiFragment.setSwapButtonEnable(false);

        unregisterAllListeners();
    }

    /**
     * Null checks allow this to run when onCreate skipped sensor setup; the raw accelerometer is
     * removed separately after its one reading.
     */
    private void unregisterAllListeners() {
        if (orientationEventListener != null)
            orientationEventListener.disable();
        if (mSensorAccelerometer != null)
            mSensorManager.unregisterListener(this, mSensorAccelerometer);
        if (mLightSensor != null)
            mSensorManager.unregisterListener(this, mLightSensor);
    }

    /**
     * Camera mode 2 picks the Camera2-based fragment; any other value picks the legacy one.
     */
    private RegCameraFragment getNewCameraFragment() {
        int cameraMode = ProxyFunctionality.getCameraMode();
        return cameraMode == 2 ? new Camera2Fragment() : new CameraFragment();
    }

    /**
     * Each update restarts the one-second hide timer, so the label disappears one second after the
     * last update.
     */
    private void updateMetadataTextView(String text) {
        if (!ProxyFunctionality.isDisplayMetaData())
            return;

        uiFragment.setMetaDataText(text);

        HANDLER.removeCallbacks(clearMetaDataTextRunnable);
        HANDLER.postDelayed(clearMetaDataTextRunnable, SCREEN_CLEAR_DELAY);
    }

    /**
     * Tap-to-focus, only when autofocus is available. The tap point is offset by the clipped frame
     * rectangle. In orientation 1 it is mirrored from the right and bottom edges, and in
     * orientation 0 it is converted into preview coordinates. A yellow square shows while
     * focusing, then green or red for the result.
     */
    private void onTapToFocus(float x, float y) {
        if (!cameraFragment.checkIsAutoFocusAvailable())
            return;

        Rect frameRect = uiFragment.getClippedFrameRect();

        int focusX = 0;
        int focusY = 0;

        // Example: frame rectangle left 100, top 200, right 900, bottom 1500, tap at (50, 60).
        // Orientation 2 gives (150, 260); orientation 1 gives (850, 1440).
        if (mCurrentOrientation == 1) {
            focusX = frameRect.right - (int) x;
            focusY = frameRect.bottom - (int) y;
        } else {
            focusX = frameRect.left + (int) x;
            focusY = frameRect.top + (int) y;
        }

        Point focusPoint = new Point((int) x, (int) y);

        // Orientations 1 and 2 use the offset point directly. Only portrait needs the conversion,
        // because preview coordinates are rotated by the camera orientation there.
        if (mCurrentOrientation == 2
                || mCurrentOrientation == 1) {
            focusPoint = new Point(focusX, focusY);
        } else if (mCurrentOrientation == 0) {
            focusPoint = CameraUtil.getFocusPointOnPreview(
                    new Point(focusX, focusY),
                    cameraFragment.getCameraOrientation(),
                    cameraFragment.getPreviewWidth(),
                    cameraFragment.getPreviewHeight());
        }

        uiFragment.drawAutoFocusRect(Color.YELLOW, (int) getResources().getDimension(R.dimen.reg_auto_focus_square_size), false);

        cameraFragment.autoFocus(focusPoint, new RegCameraFragment.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean isSuccess) {
                if (isSuccess) {
                    uiFragment.drawAutoFocusRect(getResources().getColor(R.color.reg_green_ok),
                            (int) getResources().getDimension(R.dimen.reg_auto_focus_square_size), true);
                } else {
                    uiFragment.drawAutoFocusRect(getResources().getColor(R.color.reg_red_fail),
                            (int) getResources().getDimension(R.dimen.reg_auto_focus_square_size), true);
                }
            }
        });
    }

    /**
     * Switches the torch through the overlay's light button, so the icon and state stay in step.
     * Recognition is paused during the switch and resumes 700 ms later with the status reset to 0,
     * so frames with the old lighting are not used.
     */
    private void controlWhiteLight(boolean setOn) {
        recognitionTaskFrame(false);

        // The button is pressed only when the torch is not already in the wanted state, because
        // each press flips it.
        if (setOn && !cameraFragment.isFlashLightOn())
            uiFragment.lightButtonCallOnClick();
        else if (!setOn && cameraFragment.isFlashLightOn())
            uiFragment.lightButtonCallOnClick();

        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                recognitionTaskFrame(true);
                mCurrentProcessingStatus = 0;
            }
        }, 700);
    }

    /**
     * Shows the capture button after a delay given in seconds, converted to milliseconds (5
     * becomes 5000). Nothing is scheduled once the button is visible or when the scenario and
     * torch settings do not allow it.
     */
    private void setUpHandlerForShowCaptureButton(final long seconds) {
        if (mIsCaptureBtnVisible
                || !ProxyFunctionality.isShowCaptureButton(shouldUseBleDevice(), selectedScenario.seriesProcessMode))
            return;

        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay may be null when the timer fires, and then the button is not shown.
                if (uiFragment == null)
                    return;

                uiFragment.setCaptureBtnVisible(true);
                mIsCaptureBtnVisible = true;
            }
        }, seconds * 1000);
    }

    /**
     * For callers that may not be on the main looper, such as the BLE callbacks; the text is
     * applied through HANDLER.
     */
    private void setMessageTextOnUIThread(final boolean isMainMessage, final String text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                setMessageText(isMainMessage, text);
            }
        });
    }

    private void setMessageText(boolean isMain, String text) {
        setMessageText(isMain, text, 0);
    }

    /**
     * Sets the main status or result status text with the stored visibility. A positive
     * hideTimeout in milliseconds schedules the matching clear runnable. Nothing happens before
     * onUiReady or while a custom text pins that line.
     */
    private void setMessageText(boolean isMain, String text, int hideTimeout) {
        if (!isUiReady)
            return;

        if ((isCustomStatus && isMain) || (isCustomResultStatus && !isMain))
            return;

        int statusVisibility = isMain ? mMainTextStatusVisibility : mMessageTextStatusVisibility;

        uiFragment.setMessageVisibility(isMain, statusVisibility);

        if (isMain)
            uiFragment.setStatusText(text);
        else
            uiFragment.setResultStatusText(text);

        // Rescheduling removes the older clear first, so only the latest timeout counts.
        if (hideTimeout > 0) {
            if (isMain) {
                HANDLER.removeCallbacks(clearMainTextRunnable);
                HANDLER.postDelayed(clearMainTextRunnable, hideTimeout);
            } else {
                HANDLER.removeCallbacks(clearCurrentTextRunnable);
                HANDLER.postDelayed(clearCurrentTextRunnable, hideTimeout);
            }
        }
    }

    /**
     * Runs once per requested page, when handleCompletion has set the flag. It shows the
     * present-next-page hint, blocks frames during the flip animation, shows the skip button if
     * configured, and moves on to the next page index with status 0.
     */
    private void showNextPageAnimation() {
        if (!mIsShowNextPageAnimation)
            return;

        mIsShowNextPageAnimation = false;

        synchronized (mutex) {
            // The hint stays for three half-flip times; if the resource held 400, it would clear
            // after 1200 ms.
            setMessageText(false, getString(R.string.strPresentNextPage), getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
            animationShowing = true;
        }

        // With the flip animation on, animationShowing is cleared by the overlay through
        // onAnimationShowing; without it, a timer of the same length clears it.
        if (ProxyParamsCustomization.isShowNextPageAnimation()) {
            uiFragment.showFlipAnimation(
                    ProxyParamsCustomization.getMultipageAnimationFrontImage(this),
                    ProxyParamsCustomization.getMultipageAnimationFrontImageScaleType(),
                    ProxyParamsCustomization.getMultipageAnimationFrontImageMatrix(),
                    ProxyParamsCustomization.getMultipageAnimationBackImage(this),
                    ProxyParamsCustomization.getMultipageAnimationBackImageScaleType(),
                    ProxyParamsCustomization.getMultipageAnimationBackImageMatrix());
        } else {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (mutex) {
                        animationShowing = false;
                    }
                }
            }, getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
        }

        if (ProxyFunctionality.isShowSkipNextPageButton()) {
            showSkipBtn = true;
            uiFragment.showSkipPageBtn();
        }

        // The next page's position is read from the next entry of results.documentPosition.
        synchronized (mutex) {
            mCurrentProcessingStatus = 0;
            mCurrentDocPageIdx++;
        }

        uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameDefaultColor());

        // Marks recognition as idle, so the next frame after the animation starts the new page.
        recognitionTaskFinishedWithoutFrame = true;
    }

    /**
     * Shutter feedback: processing text, loading indicator and a blink over the preview.
     */
    private void blinkOnShutter() {
        setMessageText(true, getString(R.string.strPhotoProcessing));
        uiFragment.toggleLoadingInd(true);
        uiFragment.showBlinkAnimation();
    }

    /**
     * Starts the torch flash sequence. It returns false without doing anything when a request is
     * already pending or the torch is flashing or writing a command. Otherwise it clears all
     * collected images, records the start time, locks the camera, turns frame validation off and
     * returns true.
     */
    private boolean startUVWhiteImageProcess() {
        if (isRequestBleFlashing || bleManager.isFlashing() || bleManager.isCommandWriting())
            return false;

        RegulaLog.d("Start request flashing");

        mUvL1Image = null;
        mUvL2Image = null;
        mWhiteL2Image = null;
        mIrFImage = null;
        mIrLImage = null;
        mIrRImage = null;

        isRequestBleFlashing = true;

        // Start time for the elapsed times reported later with the infrared results.
        startFullAuthTime = System.currentTimeMillis();
        if (cameraFragment != null) {
            // Camera settings stay fixed during the flash so the UV and white frames are taken
            // with matching settings.
            cameraFragment.cameraConfigLocker(true, true);
            isCameraSettingsLocked = true;
        }
        isFramesValidation = false;

        bleManager.requestFlashing();

        return true;
    }

    /**
     * Recognizes a still photo under the given scenario name. The previous scenario is restored
     * afterwards only when a capture-button scenario is set. Nothing is done if the overlay is not
     * ready.
     */
    private void processPictureTaken(final Bitmap drawingCache, String scenarioName) {
        if (!isUiReady)
            return;

        // The photo's own size is used, with the crop frame's position mapped into it.
        ImageInputParam params = getParams(
                mCropFrame,
                drawingCache.getWidth(),
                drawingCache.getHeight(),
                254);

        updateImageInputParamsWithFramePosition(params);
        final String prevScenario = DocumentReader.Instance().processParams().getScenario();
        DocumentReader.Instance().processParams().setScenario(scenarioName);

        DocumentReader.Instance().recognizeImage(
                drawingCache,
                params,
                new IDocumentReaderCompletion() {
                    @Override
                    public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
                        // When no capture-button scenario is set, the scenario set here stays in
                        // place, which for the onCompleted path is the one already current.
                        if (DocumentReader.Instance().processParams().captureButtonScenario != null)
                            DocumentReader.Instance().processParams().setScenario(prevScenario);

                        handleCompletion(results);
                    }
                }
        );
    }

    /**
     * Stores the current frame according to the armed flash flags and the torch state, and returns
     * true once UV page 0, UV page 1 and white page 1 are all held. For example, UV page 0 is
     * stored after onStartFlashingWithDelay, UV page 1 after onStopBeforeFinishFlashing, and white
     * page 1 once flashing has stopped.
     */
    private boolean processFindingCoupleImages(final byte[] data) {
        if (bleManager.isFlashing()) {
            if (isReadyDetectUvL1Image && mUvL1Image == null) {
                RegulaLog.d("processFindingCoupleImages: Stored UV Image with pageIndex: 0");

                // Light type 128 marks both UV images, and 6 marks the white one; the page index
                // tells the two flashes apart.
                mUvL1Image = generateImageData(data, 128, 0, 0);

                RegulaLog.d("Unlock camera settings");
                // The camera is unlocked after the first UV frame; onStopBeforeFinishFlashing
                // locks it again before the second.
                cameraFragment.cameraConfigLocker(false, false);
                isCameraSettingsLocked = false;

            } else if (isReadyDetectUvL2Image && mUvL2Image == null) {
                RegulaLog.d("processFindingCoupleImages: Stored UV Image with pageIndex: 1");

                // A fresh second UV frame clears any earlier white page-1 image, so the white
                // image always comes after it.
                mUvL2Image = generateImageData(data, 128, 0, 1);
                mWhiteL2Image = null;
            }

        } else if (isReadyDetectWhiteL2Image && mWhiteL2Image == null) {
            RegulaLog.d("processFindingCoupleImages: Stored White with pageIndex: 1");

            mWhiteL2Image = generateImageData(data, 6, 0, 1);
        }

        return mUvL1Image != null && mUvL2Image != null && mWhiteL2Image != null;
    }

    /**
     * Starts one recognition over several images on a new thread, unless one is already running.
     * Each ImageData is converted into a CoreImageData with its bytes, size, page, light, exposure
     * and type. The first image's parameters, with the previous ppmIn and torch state, go to the
     * frame or video entry of the core.
     */
    private void recognizeSerialImages(final ImageData... serialImageData) {
        RegulaLog.d("recognizeSerialImages: starting recognizing serial images");

        // This guard and the flag below make sure only one series is sent even if onFrame calls
        // again before the thread starts.
        if (!recognitionTaskFinishedWithoutFrame) {
            return;
        }

        recognitionTaskFinishedWithoutFrame = false;

        Thread recognizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                CoreImageData[] imageDatas = new CoreImageData[serialImageData.length];
                for (int i = 0; i < serialImageData.length; i++) {
                    CoreImageData coreImageData = new CoreImageData();
                    coreImageData.imgBytes = serialImageData[i].getFrame().array();
                    coreImageData.height = serialImageData[i].getImageParams().height;
                    coreImageData.width = serialImageData[i].getImageParams().width;
                    coreImageData.pageIndex = serialImageData[i].getPageIndex();
                    coreImageData.light = serialImageData[i].getImageParams().lightType;
                    coreImageData.exposure = serialImageData[i].getExposure();
                    coreImageData.type = serialImageData[i].getImageParams().type;
                    imageDatas[i] = coreImageData;

                    ImageInputParam params = serialImageData[i].getImageParams();
                    // Face metadata is computed per image when the scenario asks for faces, and
                    // each pass overwrites the shared field, so the value left is that of the last
                    // image.
                    DocumentReader.Instance().processParams().faceMetaData = selectedScenario.faceExt
                            ? faceDetector.getFaceMetadata(
                            cameraFragment.getByteBuffer(serialImageData[i].getFrame().array()),
                            params.width,
                            params.height,
                            params.format,
                            serialImageData[i].getFaceRotation(),
                            0)
                            : null;
                }

                ImageInputParam params = serialImageData[0].getImageParams();

                // ppmIn from earlier results is passed on when earlier results exist.
                if (DocumentReader.Instance().documentReaderResults != null)
                    params.ppmIn = DocumentReader.Instance().documentReaderResults.ppmIn;

                params.uvTorchEnabled = isUVTorchReady();

                // Manual UV/white capture uses the image-frame entry, and the automatic series
                // uses the video-frame entry; both report to onCompleted.
                if (isManualWhiteUvProcess())
                    DocumentReader.Instance().recognizeImageFrame(imageDatas, params, CaptureActivity3.this);
                else
                    DocumentReader.Instance().recognizeVideoFrame(imageDatas, params, CaptureActivity3.this);
            }
        });

        recognizeThread.start();

    }

    /**
     * Drops the cached frame and sets whether a new recognition may start; false pauses
     * recognition, true allows it.
     */
    private void recognitionTaskFrame(boolean isTaskFinished) {
        RegulaLog.d("Recognition task frame finished without frame: " + isTaskFinished);
        synchronized (mutex) {
            mLastReceivedFrame = null;
            recognitionTaskFinishedWithoutFrame = isTaskFinished;
        }
    }

    /**
     * Recognizes one frame on a new thread. A null frame, or one with zero width or height, marks
     * recognition as idle and returns. Otherwise the frame becomes mInProcessFrame and is sent as
     * a bitmap or as raw video bytes depending on its resolution type.
     */
    private void recognizeImageProcessing(ImageData imageData) {
        RegulaLog.d("recognizeImageProcessing");
        if (imageData == null || imageData.getFrame() == null || imageData.getImageParams().width == 0 || imageData.getImageParams().height == 0) {
            recognitionTaskFinishedWithoutFrame = true;
            return;
        }

        recognitionTaskFinishedWithoutFrame = false;
        // The worker thread reads mInProcessFrame, not the argument, so the field must hold this
        // frame until the thread starts.
        mInProcessFrame = imageData;

        Thread recognizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ImageInputParam imageInputParam = mInProcessFrame.getImageParams();
                imageInputParam.uvTorchEnabled = isUVTorchReady();

                DocumentReader.Instance().processParams().faceMetaData = selectedScenario.faceExt
                        ? faceDetector.getFaceMetadata(
                        mInProcessFrame.getFrame(),
                        imageInputParam.width,
                        imageInputParam.height,
                        imageInputParam.format,
                        mInProcessFrame.getFaceRotation(),
                        0)
                        : null;

                // high resolution frames are decoded to a bitmap before recognition
                if (imageInputParam.resolutionType == 1) {
                    Bitmap bmp = CameraUtil.decodeSampledBitmapFromByteArray(
                            mInProcessFrame.getFrame().array(),
                            cameraFragment.getPictureWidth(),
                            cameraFragment.getPictureHeight());

                    if (bmp == null)
                        return;

                    boolean isProcessCompleted = DocumentReader.Instance().recognizeImageFrame(bmp, imageInputParam, CaptureActivity3.this);
                    // After a high-resolution frame is processed at status 0, the camera goes back
                    // to normal frame resolution until the core asks for high resolution again.
                    if (isProcessCompleted && mCurrentProcessingStatus == 0)
                        cameraFragment.updateFrameResolutionSize(false);
                } else
                    DocumentReader.Instance().recognizeVideoFrame(mInProcessFrame.getFrame().array(), imageInputParam, CaptureActivity3.this);
            }
        });

        recognizeThread.start();
    }

    /**
     * Builds an ImageData from a preview frame. It returns null before onUiReady or when the
     * camera view or overlay is missing. The result holds a copy of the bytes, input parameters
     * with crop position, light and resolution type, the page index, the exposure value and a face
     * rotation.
     */
    private ImageData generateImageData(byte[] data, int lightCase, int pageIndex, int exposure) {
        if (!isUiReady)
            return null;

        if (cameraFragment == null || uiFragment == null || cameraFragment.getView() == null)
            return null;

        ImageInputParam imageInputParam;
        byte[] frame;

        // At maximum preview size the frame is decoded to a bitmap only to get its real
        // dimensions; decoding failure returns null.
        boolean isMaxPreviewSize = cameraFragment.isMaxPreviewSize();

        if (isMaxPreviewSize) {
            int width = cameraFragment.getPictureWidth();
            int height = cameraFragment.getPictureHeight();
            int format = 254;

            Bitmap bitmapFrame = CameraUtil.decodeSampledBitmapFromByteArray(data, width, height);
            if (bitmapFrame == null)
                return null;

            imageInputParam = getParams(mCropFrame, bitmapFrame.getWidth(), bitmapFrame.getHeight(), format);
        } else
            imageInputParam = getParams(mCropFrame, cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight(), cameraFragment.getFrameFormat());

        // The stored frame gets its own copy of the bytes instead of keeping the array passed in.
        frame = Arrays.copyOf(data, data.length);

        // A light case of 0 keeps the light type chosen in getParams; UV and white captures pass
        // their own value.
        if (lightCase != 0)
            imageInputParam.lightType = lightCase;

        // Resolution type 1 makes recognizeImageProcessing decode the bytes to a bitmap before
        // recognition.
        imageInputParam.resolutionType = isMaxPreviewSize
                ? 1
                : 0;

        imageInputParam.uvTorchEnabled = isUVTorchReady();
        imageInputParam.format = cameraFragment.getFrameFormat();

        updateImageInputParamsWithFramePosition(imageInputParam);

        // Face rotation in quarter turns, sign dropped. For example, layout degrees 0 against
        // camera orientation 90 gives 1, and a difference of 360 gives 4, which is treated as 0.
        int angle = (LayoutOrientation.getDegreeValue(mCurrentOrientation) - cameraFragment.getCameraOrientation()) / 90;
        if (angle < 0)
            angle = -angle;
        if (angle == 4)
            angle = 0;

        ImageData imageData = new ImageData();
        imageData.setFrame(cameraFragment.getByteBuffer(frame));
        imageData.setImageParams(imageInputParam);
        imageData.setPageIndex(pageIndex);
        imageData.setExposure(exposure);
        imageData.setFaceRotation(angle);

        return imageData;
    }

    /**
     * Creates input parameters of the given size and format, filled with camera sensor data,
     * rotation and light type. The frame argument is not used in this body.
     */
    private ImageInputParam getParams(String frame, int width, int height, int imageFormat) {
        ImageInputParam imageInputParam = new ImageInputParam(width, height, imageFormat);

        imageInputParam.sensorSensitivity = cameraFragment.getSensorSensitivity();
        imageInputParam.frameDuration = cameraFragment.getSensorFrameDuration();
        imageInputParam.exposureTime = cameraFragment.getSensorExposureTime();

        // Front camera rotation is (layout degrees - camera orientation) % 360; back camera
        // rotation is -(camera orientation) - layout degrees. For example, a back camera at 90
        // with layout degrees 0 gives -90.
        int cameraFacing = cameraFragment.getCameraFacing();
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int degreeValue = LayoutOrientation.getDegreeValue(mCurrentOrientation);
            int cameraOrientation = cameraFragment.getCameraOrientation();
            imageInputParam.rotation = (degreeValue - cameraOrientation) % 360;

        } else {
            int degreeValue = LayoutOrientation.getDegreeValue(mCurrentOrientation);
            int cameraOrientation = cameraFragment.getCameraOrientation();
            imageInputParam.rotation = -cameraOrientation - degreeValue;
        }

        // An infrared camera with a connected torch gets light type 24. Otherwise the value
        // depends on whether the camera's own torch is on, with 6 when it is off.
        boolean useBtLightSource = bleManager != null && bleManager.isConnected();

        imageInputParam.lightType = ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId()) && useBtLightSource
                ? 24
                : cameraFragment.isFlashLightOn()
                ? 67108870
                : 6;

        return imageInputParam;
    }

    /**
     * Writes the crop frame position into the frame's coordinate space. The clipped frame
     * rectangle is swapped for non-portrait layouts, converted from overlay to camera view
     * coordinates, and scaled to the frame. It does nothing when the frame is "none" or a view is
     * missing.
     */
    private void updateImageInputParamsWithFramePosition(ImageInputParam params) {
        View surface = cameraFragment.getView();
        RglFragmentUi fragment = uiFragment;

        Rect halfOrFullSizeRect = null;
        boolean updateParams = !mCropFrame.equals("none")
                && surface != null
                && fragment != null;

        if (!updateParams)
            return;

        // In portrait the rectangle is used as it is; in other layouts its axes are swapped by
        // rebuilding it with top and left exchanged.
        if (mCurrentOrientation == 0) {
            Rect frameRect = fragment.getClippedFrameRect();
            halfOrFullSizeRect = new Rect(frameRect);
        } else {
            Rect frameRect = fragment.getClippedFrameRect();
            if (frameRect != null)
                halfOrFullSizeRect = new Rect(frameRect.top, frameRect.left, frameRect.bottom, frameRect.right);
        }

        if (halfOrFullSizeRect == null)
            return;

        int camOri = cameraFragment.getCameraOrientation();
        // Common.convertRect maps from the overlay root to the camera view, with an extra flag for
        // a camera orientation of 270.
        Rect rect = Common.convertRect(halfOrFullSizeRect, mOverlayUIRoot, mCameraUi, camOri == 270);

        // The frame is in sensor orientation, so view width matches frame height. For example, a
        // 1920x1080 frame in a 540x960 view gives scale 2 on both axes.
        float scaleX = (float) cameraFragment.getFrameHeight() / surface.getWidth();
        float scaleY = (float) cameraFragment.getFrameWidth() / surface.getHeight();

        // The axes are swapped on output: view top and bottom become frame left and right. With
        // the scales above, a rectangle left of 100 becomes frameTop 200.
        params.frameLeft = (int) (rect.top * scaleY);
        params.frameRight = (int) (rect.bottom * scaleY);

        params.frameTop = (int) (rect.left * scaleX);
        params.frameBottom = (int) (rect.right * scaleX);
    }

    /**
     * Torch light counts only when the manager exists, is connected and the scenario wants the
     * torch.
     */
    private boolean isUVTorchReady() {
        return bleManager != null && bleManager.isConnected() && shouldUseBleDevice();
    }

    /**
     * Manual UV/white capture is capture mode 2 with the torch ready; in that mode the capture
     * button starts the flash sequence instead of taking a photo.
     */
    private boolean isManualWhiteUvProcess() {
        return captureMode == 2 && isUVTorchReady();
    }

    private Drawable getFrameButtonImageResource(String frame) {
        return frame.equals("max") ?
                ProxyParamsCustomization.getChangeFrameCollapseButtonDrawable(this) :
                ProxyParamsCustomization.getChangeFrameExpandButtonDrawable(this);
    }

    /**
     * Applies the skip-focus setting and, when the authenticator is used, fixed frame rate; does
     * nothing without a camera fragment.
     */
    protected void setCameraFragmentParameters() {
        if (cameraFragment == null)
            return;

        mIsSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
        cameraFragment.setFixedFps(ProxyFunctionality.isUseAuthenticator());
    }

    /**
     * The switch start time is logged in onCameraOpened once the new camera is open.
     */
    private void switchToCamera(int camIndex) {
        startCameraSwitchTime = System.currentTimeMillis();
        setCameraFragmentParameters();
        cameraFragment.switchCamera(camIndex);
    }

    /**
     * Creates and starts the encoder only when video recording is enabled, the start orientation
     * is known, neither frame side is over 1920, and no encoder exists yet. For example, 1920x1080
     * qualifies and 2560x1440 does not.
     */
    @Override
    protected void setupVideoEncoderSettings() {
        if (ProxyFunctionality.doRecordProcessingVideo()
                && startVideoOrientation != -1
                && Math.max(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight()) <= 1920
                && videoEncoder == null) {
            videoEncoder = new VideoEncoder(this, false, DocumentReader.Instance().processingVideoPath);
            super.setupVideoEncoderSettings();

            videoEncoder.startEncode(new Encoder.EncoderListener() {
                @Override
                public void videoEncodingFinished(int state, String path) {
                    // A canceled encoding and a missing output file are both ignored; otherwise the
                    // client's video completion, if there is one, gets the session id and file.
                    if (state == Encoder.STATE_CANCELED)
                        return;

                    File file = new File(path);
                    if (!file.exists())
                        return;

                    IVideoEncoderCompletion completion =
                            DocumentReader.Instance().videoEncoderCompletion != null
                                    ? DocumentReader.Instance().videoEncoderCompletion.get()
                                    : null;

                    if (completion != null)
                        completion.onVideoRecorded(DocumentReader.Instance().videoCaptureSessionGuid.toString(), file);
                }
            });

            // Marks recording as started, so orientationChanged does not reset the encoder again.
            isStartRecording = true;
        }
    }

    /**
     * Drops the current encoder reference so setupVideoEncoderSettings can create a new one for
     * the current frame size and orientation.
     */
    private void resetEncoder() {
        videoEncoder = null;
        setupVideoEncoderSettings();
    }
}
