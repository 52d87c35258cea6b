/*
 * Holds the reader screens' settings as a mutable bean: every private field has a getter and a
 * setter, and the preview size is set as a pair. The setters store what they are given without
 * checks. Defaults include camera id -1, zoom 1, the close, torch and skip-next-page buttons
 * shown, and capture button delays of 10 and 5 seconds. CoreProcessParams reads captureMode,
 * orientation and manualMultipageMode from it when building the engine's options.
 */
package com.ralnevio.documentreader.api.params;

/**
 * What the reader's screens offer and how they behave: buttons shown, orientation (0 free,
 * 1 portrait, 2 landscape, 3/4 fixed landscape sides), camera and its frame, capture mode and the
 * optional Bluetooth device. Read through ProxyFunctionality.
 */
public class Functionality {
    private int orientation;
    private int cameraMode;
    /**
     * Starts at -1 rather than 0, because 0 is a real Android camera index.
     */
    private int cameraId = -1;
    private String cameraFrame;
    private int captureMode;
    /**
     * Both stay 0 until setPreviewSize is called. There is no setter for width or height alone, so
     * they always change together.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Starts at 1f, the factor that leaves the preview unscaled.
     */
    private float zoomFactor = 1f;
    private boolean zoomEnabled;
    private boolean showCloseButton = true;
    private boolean showTorchButton = true;
    private boolean showCameraSwitchButton;
    private boolean showChangeFrameButton;
    private boolean showCaptureButton;
    private boolean showSkipNextPageButton = true;
    /**
     * There are two separate delays: 10 by default counted from the scanner's start, and 5 counted
     * from a detection.
     */
    private long showCaptureButtonDelayFromStart = 10;
    private long showCaptureButtonDelayFromDetect = 5;
    private boolean useAuthenticator;
    private boolean videoCaptureMotionControl;
    /**
     * The only flag apart from the button switches that starts true.
     */
    private boolean skipFocusingFrames = true;
    private boolean pictureOnBoundsReady;
    private boolean doRecordProcessingVideo;
    private boolean displayMetaData;
    private boolean manualMultipageMode;
    private boolean startDocReaderForResult;

    public int getOrientation() { return orientation; }
    /**
     * No range check, so an orientation of 5 is stored as it is.
     */
    public void setOrientation(int orientation) { this.orientation = orientation; }
    /** 2 selects the camera2 screen, else the legacy camera. */
    public int getCameraMode() { return cameraMode; }
    public void setCameraMode(int cameraMode) { this.cameraMode = cameraMode; }
    /** -1: the default back camera. */
    public int getCameraId() { return cameraId; }
    public void setCameraId(int cameraId) { this.cameraId = cameraId; }
    /** "max", "none", "document" or null for the scenario's own. */
    public String getCameraFrame() { return cameraFrame; }
    public void setCameraFrame(String cameraFrame) { this.cameraFrame = cameraFrame; }
    /** 0 automatic, 1 press to start, 2 manual UV/white series. */
    public int getCaptureMode() { return captureMode; }
    /**
     * No range check here either, so any int is kept and later sent to the engine by
     * CoreProcessParams.
     */
    public void setCaptureMode(int captureMode) { this.captureMode = captureMode; }
    public int getPreviewWidth() { return previewWidth; }
    public int getPreviewHeight() { return previewHeight; }
    /**
     * Takes width first, then height.
     */
    public void setPreviewSize(int width, int height) { previewWidth = width; previewHeight = height; }
    public float getZoomFactor() { return zoomFactor; }
    public void setZoomFactor(float zoomFactor) { this.zoomFactor = zoomFactor; }
    public boolean isZoomEnabled() { return zoomEnabled; }
    public void setZoomEnabled(boolean zoomEnabled) { this.zoomEnabled = zoomEnabled; }
    public boolean isShowCloseButton() { return showCloseButton; }
    public void setShowCloseButton(boolean show) { showCloseButton = show; }
    public boolean isShowTorchButton() { return showTorchButton; }
    public void setShowTorchButton(boolean show) { showTorchButton = show; }
    public boolean isShowCameraSwitchButton() { return showCameraSwitchButton; }
    public void setShowCameraSwitchButton(boolean show) { showCameraSwitchButton = show; }
    public boolean isShowChangeFrameButton() { return showChangeFrameButton; }
    public void setShowChangeFrameButton(boolean show) { showChangeFrameButton = show; }
    public boolean isShowCaptureButton() { return showCaptureButton; }
    public void setShowCaptureButton(boolean show) { showCaptureButton = show; }
    public boolean isShowSkipNextPageButton() { return showSkipNextPageButton; }
    public void setShowSkipNextPageButton(boolean show) { showSkipNextPageButton = show; }
    /** Seconds. */
    public long getShowCaptureButtonDelayFromStart() { return showCaptureButtonDelayFromStart; }
    public void setShowCaptureButtonDelayFromStart(long seconds) { showCaptureButtonDelayFromStart = seconds; }
    /** Seconds. */
    public long getShowCaptureButtonDelayFromDetect() { return showCaptureButtonDelayFromDetect; }
    public void setShowCaptureButtonDelayFromDetect(long seconds) { showCaptureButtonDelayFromDetect = seconds; }
    /** Use the Bluetooth device (torch, RFID reader). */
    public boolean isUseAuthenticator() { return useAuthenticator; }
    public void setUseAuthenticator(boolean use) { useAuthenticator = use; }
    public boolean isVideoCaptureMotionControl() { return videoCaptureMotionControl; }
    public void setVideoCaptureMotionControl(boolean on) { videoCaptureMotionControl = on; }
    public boolean isSkipFocusingFrames() { return skipFocusingFrames; }
    public void setSkipFocusingFrames(boolean skip) { skipFocusingFrames = skip; }
    public boolean isPictureOnBoundsReady() { return pictureOnBoundsReady; }
    public void setPictureOnBoundsReady(boolean ready) { pictureOnBoundsReady = ready; }
    /**
     * Unlike the other boolean getters it has neither an is nor a get prefix, so JavaBeans
     * introspection does not see it as a property.
     */
    public boolean doRecordProcessingVideo() { return doRecordProcessingVideo; }
    public void setDoRecordProcessingVideo(boolean record) { doRecordProcessingVideo = record; }
    public boolean isDisplayMetaData() { return displayMetaData; }
    public void setDisplayMetaData(boolean display) { displayMetaData = display; }
    public boolean isManualMultipageMode() { return manualMultipageMode; }
    public void setManualMultipageMode(boolean manual) { manualMultipageMode = manual; }
    /**
     * The boolean getter uses the get prefix rather than is.
     */
    public boolean getStartDocReaderForResult() { return startDocReaderForResult; }
    public void setStartDocReaderForResult(boolean forResult) { startDocReaderForResult = forResult; }

    /**
     * The manager of the optional Bluetooth device (ble.BleWrapper) is part of this library, so
     * its API is always there; whether a device is found is up to the manager.
     */
    public boolean isBTDeviceApiPresent() {
        return true;
    }
}
