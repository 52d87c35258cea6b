package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.documentreader.api.ble.BleWrapper;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;

/**
 * Resolves each functionality setting the screens read, in the manner of ProxyParamsCustomization:
 * every method reads DocumentReader.Instance().functionality() on each call and adds what the
 * scenario, the camera or the Bluetooth device decide.
 */
class ProxyFunctionality {

    private static Functionality functionality() {
        return DocumentReader.Instance().functionality();
    }

    static boolean isShowCloseButton() {
        return functionality().isShowCloseButton();
    }

    static boolean isShowTorchButton() {
        return functionality().isShowTorchButton();
    }

    static boolean isShowCameraSwitchButton() {
        return functionality().isShowCameraSwitchButton();
    }

    static boolean isShowChangeFrameButton() {
        return functionality().isShowChangeFrameButton();
    }

    static boolean isShowSkipNextPageButton() {
        return functionality().isShowSkipNextPageButton();
    }

    /**
     * The capture button shows when it is asked for, except while the Bluetooth torch takes the
     * series of frames itself.
     */
    static boolean isShowCaptureButton(boolean useBleDevice, boolean seriesProcessMode) {
        return functionality().isShowCaptureButton() && !(useBleDevice && seriesProcessMode);
    }

    /**
     * Seconds; a scenario that takes a series of frames waits twice as long.
     */
    static long getShowCaptureButtonDelayFromStart(boolean seriesProcessMode) {
        return functionality().getShowCaptureButtonDelayFromStart() * (seriesProcessMode ? 2 : 1);
    }

    static long getShowCaptureButtonDelayFromDetect(boolean seriesProcessMode) {
        return functionality().getShowCaptureButtonDelayFromDetect() * (seriesProcessMode ? 2 : 1);
    }

    static boolean isUseAuthenticator() {
        return functionality().isUseAuthenticator();
    }

    static boolean isBTDeviceApiPresent() {
        return functionality().isBTDeviceApiPresent();
    }

    /**
     * The chip is read through the Bluetooth device when it is to be used and its API is there.
     */
    static boolean isUseAuthenticatorForReadRfid() {
        return isUseAuthenticator() && isBTDeviceApiPresent();
    }

    static boolean isBleDeviceWithRfid(BleWrapper bleManager) {
        return isUseAuthenticatorForReadRfid() && bleManager != null && bleManager.isConnected();
    }

    static boolean isBleDeviceWithBattery(BleWrapper bleManager) {
        return bleManager != null && bleManager.isConnected();
    }

    /**
     * The infrared camera is camera 2 of the device that has one.
     */
    static boolean isInfraredCamera(int cameraId) {
        return cameraId == 2 && CameraUtil.isWP7Device();
    }

    static boolean doRecordProcessingVideo() {
        return functionality().doRecordProcessingVideo();
    }

    static boolean isPictureOnBoundsReady() {
        return functionality().isPictureOnBoundsReady();
    }

    static boolean isVideoCaptureMotionControl() {
        return functionality().isVideoCaptureMotionControl();
    }

    static boolean isSkipFocusingFrames() {
        return functionality().isSkipFocusingFrames();
    }

    static boolean isDisplayMetaData() {
        return functionality().isDisplayMetaData();
    }

    static int getOrientation() {
        return functionality().getOrientation();
    }

    static int getCameraMode() {
        return functionality().getCameraMode();
    }

    static int getPreviewWidth() {
        return functionality().getPreviewWidth();
    }

    static int getPreviewHeight() {
        return functionality().getPreviewHeight();
    }

    static float getZoomFactor() {
        return functionality().getZoomFactor();
    }

    static boolean isZoomEnabled(boolean cameraSupportsZoom) {
        return cameraSupportsZoom && functionality().isZoomEnabled();
    }

    /**
     * The camera the screen was started with ("cameraID", -1 for none), else the configured one;
     * -1 is the default back camera.
     */
    static int getDefaultCamId(Context context, DocumentReaderScenarioFull scenario) {
        int cameraId = context instanceof Activity && ((Activity) context).getIntent() != null
                ? ((Activity) context).getIntent().getIntExtra("cameraID", -1) : -1;
        return cameraId != -1 ? cameraId : functionality().getCameraId();
    }

    /**
     * 0 automatic, 1 press to start, 2 manual UV/white series; a series needs a scenario that
     * takes one.
     */
    static int getCaptureMode(DocumentReaderScenarioFull scenario) {
        int mode = functionality().getCaptureMode();
        return mode == 2 && (scenario == null || !scenario.seriesProcessMode) ? 0 : mode;
    }

    /**
     * The document is fitted into the frame in every capture mode but the automatic one (0).
     */
    static boolean isFitDocumentIntoFrame(int captureMode) {
        return captureMode != 0;
    }

    /**
     * The configured frame, else the scenario's default; the infrared camera always shows the
     * whole image.
     */
    static String getCameraFrame(DocumentReaderScenarioFull scenario, boolean manualCrop, int cameraId) {
        if (isInfraredCamera(cameraId)) return "max";
        String frame = functionality().getCameraFrame();
        return frame != null ? frame : getDefaultCameraFrame(scenario, manualCrop);
    }

    /**
     * No frame when the document is cropped by hand afterwards; a frame in the scenario's own
     * ratios when it gives them, else the plain document-shaped frame.
     */
    static String getDefaultCameraFrame(DocumentReaderScenarioFull scenario, boolean manualCrop) {
        if (manualCrop) return "none";
        if (scenario != null && (scenario.frameKWHLandscape > 0 || scenario.frameKWHPortrait > 0)) return "scenario";
        return "document";
    }
}
