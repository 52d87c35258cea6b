/*
 * Camera fragment on the legacy android.hardware.Camera API (used unless camera mode 2 asks for
 * Camera2Fragment). The camera opens on resume with an NV21 preview of the size nearest to the one
 * asked for, and each preview frame goes to the host. Like Camera2Fragment, a still picture is the
 * next preview frame turned into a bitmap. Tap-to-focus uses focus and metering areas; zoom,
 * torch, exposure compensation and the white-balance/exposure locks use the camera parameters.
 */
package com.ralnevio.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.RegulaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one legacy camera through the lifecycle that the base fragment calls. openCameraAndPreview
 * resolves and opens the camera, and setupParameters applies size, format, focus, zoom and frame
 * rate in a single setParameters call. The preview is attached to the TextureView by whichever
 * comes last, camera opening or surface readiness. Each frame from the preview callback either
 * goes to the host or, while a picture is pending, becomes that picture. The camera handle and
 * frame size are shared by all the control methods, and those that touch the camera first check it
 * for null, so calls before onResume or after onPause change nothing.
 */
public class CameraFragment extends RegCameraFragment {

    private Camera mCamera;
    private TextureView mTextureView;
    /**
     * Size of the NV21 frames the camera delivers, set in setupParameters and used to decode
     * pictures and size the preview's parent; it stays 0 until the camera has opened once.
     */
    private int frameWidth;
    private int frameHeight;
    private boolean isFlashOn;
    /**
     * Set by makePhoto and cleared by the next preview frame, which becomes the picture instead of
     * going to the host.
     */
    private boolean isPictureRequested;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null)
                return;
            // The frame that answers a picture request is returned early, so the host never
            // receives it through onFrame.
            if (isPictureRequested) {
                isPictureRequested = false;
                // Decoding as NV21 relies on setupParameters having set that preview format and on
                // frameWidth and frameHeight matching the size actually set.
                Bitmap bitmap = CameraUtil.nv21toBitmap(data, frameWidth, frameHeight);
                onPictureTaken(bitmap);
                return;
            }
            notifyWithFrame(data);
        }
    };

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            // Covers the case where the camera opened before the surface existed;
            // attachPreviewTexture returns at once if no camera is open yet.
            attachPreviewTexture();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Returning true lets the TextureView release the surface texture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextureView = view.findViewById(R.id.texture);
        previewParent = view.findViewById(R.id.previewParent);
        mTextureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    @Override
    protected void openCameraAndPreview() {
        // A camera that is already open is kept, so a repeated onResume neither reopens it nor
        // re-runs setup.
        if (mCamera != null)
            return;
        if (getContext() == null || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            postCameraOpened(false);
            return;
        }

        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // -1 means the first back camera; without one, camera 0.
            if (mCameraId == -1) {
                // The resolved index is written back into mCameraId, so getCamId afterwards
                // reports the real camera, not -1.
                mCameraId = 0;
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mCameraId = i;
                        break;
                    }
                }
            }
            Camera.getCameraInfo(mCameraId, info);
            cameraOrientation = info.orientation;
            cameraFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;

            mCamera = Camera.open(mCameraId);
            setupParameters();
            // The screen stays in portrait; the front camera's preview is mirrored.
            mCamera.setDisplayOrientation(cameraFacing == 1 ? (360 - cameraOrientation) % 360 : cameraOrientation);
            mCamera.setPreviewCallback(previewCallback);
            // Attaching here handles a surface that was already available before opening; the
            // surface-listener call handles the reverse order.
            attachPreviewTexture();
            mCamera.startPreview();

            // These flags are set only after startPreview succeeds; any exception before this
            // point skips them, and releaseCamera then resets the state.
            isCameraOpened = true;
            isPreviewReady = true;
            isExposureStable = true;
            postCameraOpened(true);
        } catch (Exception e) {
            RegulaLog.e(e);
            // Releasing on failure leaves mCamera null, so a later onResume or switchCamera can
            // try again.
            releaseCamera();
            postCameraOpened(false);
        }
    }

    private void setupParameters() {
        Camera.Parameters parameters = mCamera.getParameters();

        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            frameWidth = size.width;
            frameHeight = size.height;
            parameters.setPreviewSize(frameWidth, frameHeight);
        } else {
            // With no supported-size list, the camera's current preview size is kept and recorded,
            // so frameWidth and frameHeight still match the frames.
            frameWidth = parameters.getPreviewSize().width;
            frameHeight = parameters.getPreviewSize().height;
        }
        parameters.setPreviewFormat(ImageFormat.NV21);

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // Tap-to-focus is offered only when the camera accepts focus areas, which tryAutoFocus
        // needs.
        isAutoFocusAvailable = parameters.getMaxNumFocusAreas() > 0;

        List<String> flashModes = parameters.getSupportedFlashModes();
        isTorchAvailable = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        isFlashOn = false;

        isZoomSupported = parameters.isZoomSupported();
        mZoomRatios = isZoomSupported && parameters.getZoomRatios() != null ? parameters.getZoomRatios() : new ArrayList<Integer>();
        mMaxZoom = parameters.getMaxZoom();
        if (isZoomSupported && !mZoomRatios.isEmpty()) {
            // mCurrentZoomValue is an index into mZoomRatios; for example, a requested ratio of
            // 2.0 picks the step nearest 200, capped at mMaxZoom.
            mCurrentZoomValue = Math.min(getDefaultZoom(), mMaxZoom);
            parameters.setZoom(mCurrentZoomValue);
        }

        mMinExposure = parameters.getMinExposureCompensation();
        mMaxExposure = parameters.getMaxExposureCompensation();
        mExposureStep = parameters.getExposureCompensationStep();

        // A fixed frame rate is the fastest range whose lower and upper bounds are equal.
        List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
        if (isFixedFps && fpsRanges != null) {
            int[] fixed = null;
            for (int[] range : fpsRanges) {
                // Legacy fps ranges are scaled by 1000, so from [7500,30000], [15000,15000] and
                // [30000,30000] the chosen range is [30000,30000]; variable ranges are never
                // chosen.
                if (range[0] == range[1] && (fixed == null || range[0] > fixed[0]))
                    fixed = range;
            }
            if (fixed != null)
                parameters.setPreviewFpsRange(fixed[0], fixed[1]);
        }

        mCamera.setParameters(parameters);
    }

    /**
     * The size asked for if the camera has it, else the largest one of the same ratio, else the
     * camera's first size.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty())
            return null;
        Camera.Size suitable = null;
        for (Camera.Size size : sizes) {
            if (size.width == previewWidth && size.height == previewHeight)
                return size;
            // The ratio is compared by cross-multiplication in long, which avoids float rounding
            // and int overflow: for 1280x720 asked, 1920x1080 matches because 1920*720 =
            // 1280*1080. With previewHeight 0 no ratio match is possible.
            if (previewHeight > 0 && size.height > 0
                    && (long) size.width * previewHeight == (long) previewWidth * size.height
                    && (suitable == null || size.width > suitable.width))
                suitable = size;
        }
        return suitable != null ? suitable : sizes.get(0);
    }

    private void attachPreviewTexture() {
        if (mCamera == null || mTextureView == null || !mTextureView.isAvailable())
            return;
        try {
            mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
            mCamera.startPreview();
        } catch (Exception e) {
            RegulaLog.e(e);
        }
    }

    private void postCameraOpened(final boolean isOpened) {
        // Posted to the main thread because it changes layout params and calls the host; if the
        // view has not been laid out, its 0 size makes setupPreviewLayoutParams return early.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                View view = getView();
                if (isOpened && view != null)
                    setupPreviewLayoutParams(previewParent, view.getWidth(), view.getHeight(), frameWidth, frameHeight);
                if (mCallbacks != null)
                    mCallbacks.onCameraOpened(isOpened);
            }
        });
    }

    @Override
    protected void releaseCamera() {
        // Stops the delayed return to continuous focus from firing after the camera is gone.
        removePendingContinuousFocusReset();
        if (mCamera != null) {
            // The callback is cleared before stopPreview so no frame arrives while the camera is
            // being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        isCameraOpened = false;
        isPreviewReady = false;
        // Clearing takingPicture here means a picture request cut short by onPause does not block
        // the next takePicture.
        takingPicture = false;
        isPictureRequested = false;
        isFlashOn = false;
    }

    @Override
    protected void makePhoto(final ShutterCallback shutterCallback) {
        if (mCamera == null) {
            // Resetting the flag set by takePicture keeps its guard from refusing every later
            // request.
            takingPicture = false;
            return;
        }
        if (shutterCallback != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    shutterCallback.onShutter();
                }
            });
        }
        // The picture is taken from the next preview frame, so this returns before the picture
        // exists.
        isPictureRequested = true;
    }

    @Override
    protected void tryAutoFocus(List<Area> areas) {
        if (mCamera == null || !isAutoFocusAvailable || areas == null || areas.isEmpty())
            return;
        try {
            List<Camera.Area> cameraAreas = new ArrayList<>();
            // Area rectangles are already in the -1000..1000 space that Camera.Area expects, so
            // they are passed on unchanged.
            for (Area area : areas)
                cameraAreas.add(new Camera.Area(area.rect, area.weight));

            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFocusAreas(cameraAreas);
            if (parameters.getMaxNumMeteringAreas() > 0)
                parameters.setMeteringAreas(cameraAreas);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(parameters);

            // Marks focus as moving until continuousFocusReset, which autoFocusCompleted schedules
            // 3000 ms after the result.
            setupFocusFlags(false);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    autoFocusCompleted(success);
                }
            });
        } catch (Exception e) {
            RegulaLog.e(e);
        }
    }

    @Override
    public void cancelAutoFocus() {
        super.cancelAutoFocus();
        // super clears the pending reset and the host's callback; this stops the camera's own
        // scan.
        if (mCamera != null)
            mCamera.cancelAutoFocus();
    }

    @Override
    public void continuousFocusReset() {
        cancelAutoFocus();
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
        }
        // Focus stops counting as moving even when continuous-picture mode is unsupported and the
        // camera keeps its last mode.
        setupFocusFlags(true);
    }

    @Override
    public int getViewResourceId() {
        return R.layout.reg_fragment_camera2;
    }

    @Override
    public int getFrameFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public int getFrameWidth() {
        return frameWidth;
    }

    @Override
    public int getFrameHeight() {
        return frameHeight;
    }

    @Override
    public int getPictureWidth() {
        // A picture is a preview frame, so it has the frame size.
        return getFrameWidth();
    }

    @Override
    public int getPictureHeight() {
        return getFrameHeight();
    }

    /**
     * The legacy API reports no per-frame sensor values.
     */
    @Override
    public double getSensorExposureTime() {
        return 0;
    }

    @Override
    public double getSensorFrameDuration() {
        return 0;
    }

    @Override
    public int getSensorSensitivity() {
        return 0;
    }

    @Override
    public void flashLight(boolean enable) {
        if (!checkIfTorchAvailable() || mCamera == null)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
        // Tracks only what this class set; opening and releasing the camera reset it to false.
        isFlashOn = enable;
    }

    @Override
    public boolean isFlashLightOn() {
        return isFlashOn;
    }

    @Override
    public boolean isUpdateResolutionCompleted() {
        // Always complete, because updateFrameResolutionSize never starts a change.
        return true;
    }

    @Override
    public boolean isMaxPreviewSize() {
        return false;
    }

    @Override
    public boolean isUpdateSettingsCompleted() {
        return true;
    }

    /**
     * The legacy preview keeps the size chosen on opening.
     */
    @Override
    public void updateFrameResolutionSize(boolean maxPreviewSize) {
    }

    @Override
    public void cameraConfigLocker(boolean awbLocker, boolean aeLocker) {
        if (mCamera == null)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        // Each lock is applied only where supported; an unsupported one is ignored.
        if (parameters.isAutoWhiteBalanceLockSupported())
            parameters.setAutoWhiteBalanceLock(awbLocker);
        if (parameters.isAutoExposureLockSupported())
            parameters.setAutoExposureLock(aeLocker);
        mCamera.setParameters(parameters);
    }

    @Override
    public void setZoom(int zoomValue) {
        // zoomValue is a step index from 0 to mMaxZoom; values outside that range are ignored and
        // mCurrentZoomValue keeps its value.
        if (mCamera == null || !isZoomSupported || zoomValue < 0 || zoomValue > mMaxZoom)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setZoom(zoomValue);
        mCamera.setParameters(parameters);
        mCurrentZoomValue = zoomValue;
    }

    @Override
    public void setExposureCompensation(int compensation) {
        if (mCamera == null)
            return;
        // Clamped to the camera's range; for example, with -12..12 a request of 20 becomes 12.
        compensation = Math.max(mMinExposure, Math.min(mMaxExposure, compensation));
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setExposureCompensation(compensation);
        mCamera.setParameters(parameters);
    }

    @Override
    public int getCurrentExposure() {
        // Reads the value back from the camera and returns 0 while no camera is open.
        return mCamera == null ? 0 : mCamera.getParameters().getExposureCompensation();
    }

    /**
     * ISO and exposure time have no setting in the legacy API; the camera keeps its automatic
     * values.
     */
    @Override
    public void setIso(int iso) {
    }

    @Override
    public void setExposureTime(long exposureTime) {
    }
}
