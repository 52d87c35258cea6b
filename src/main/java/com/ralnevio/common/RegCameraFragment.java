/*
 * Base of the camera fragments (Camera2Fragment on android.hardware.camera2, CameraFragment on
 * android.hardware.Camera). It keeps what both share: the camera id from the "cameraID" argument
 * (-1 = first back camera), the host as CameraCallbacks, opening in onResume and releasing in
 * onPause, frames to the host, still pictures, tap-to-focus with a delayed return to continuous
 * focus, zoom steps, the preview size asked for and the preview's place in its parent.
 */
package com.ralnevio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RegCameraFragment extends Fragment {

    /**
     * Time after a tap-to-focus result before the camera goes back to continuous focus.
     */
    private static final int CONTINUOUS_FOCUS_RESET_DELAY = 3000;
    /**
     * Half side of the tap-to-focus area in the -1000..1000 focus space.
     */
    private static final int FOCUS_AREA_HALF_SIZE = 100;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public interface AutoFocusCallback {
        void onAutoFocus(boolean isSuccess);
    }

    /**
     * A focus or metering area: a rectangle in the -1000..1000 space of the whole preview and its
     * weight.
     */
    public static class Area {
        public final Rect rect;
        public final int weight;

        public Area(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    protected final Handler HANDLER = new Handler(Looper.getMainLooper());
    protected final Object lock = new Object();

    protected CameraCallbacks mCallbacks;
    protected View previewParent;

    protected int mCameraId = -1;
    protected int cameraOrientation;
    protected int cameraFacing;

    protected boolean isCameraOpened;
    protected boolean isPreviewReady;
    protected boolean takingPicture;
    protected volatile boolean isExposureStable;
    protected volatile boolean isFocusMoving;
    protected boolean isAutoFocusAvailable;
    protected boolean isTorchAvailable;
    protected boolean isZoomSupported;
    protected boolean isFixedFps;
    protected boolean isFullScreenPreview;

    protected int mMinExposure;
    protected int mMaxExposure;
    protected float mExposureStep;
    protected float mHorizontalViewAngle;
    protected float mVerticalViewAngle;
    protected float mFocalLength;

    /**
     * Zoom steps in percent (100 = 1.0x); mCurrentZoomValue is the index of the step in use.
     */
    public List<Integer> mZoomRatios = new ArrayList<>();
    public int mCurrentZoomValue;
    protected int mMaxZoom;
    private float zoomRation = 1f;

    protected int previewWidth;
    protected int previewHeight;
    protected int previewSizeType;

    private PictureCallback pictureCallback;
    private AutoFocusCallback autoFocusCallback;

    private final Runnable continuousFocusResetRunnable = new Runnable() {
        @Override
        public void run() {
            continuousFocusReset();
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CameraCallbacks)
            mCallbacks = (CameraCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
            mCameraId = arguments.getInt("cameraID", -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getViewResourceId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        openCameraAndPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    protected abstract void openCameraAndPreview();

    protected abstract void releaseCamera();

    protected abstract void makePhoto(ShutterCallback shutterCallback);

    protected abstract void tryAutoFocus(List<Area> areas);

    public abstract int getViewResourceId();

    public abstract int getFrameFormat();

    public abstract int getFrameWidth();

    public abstract int getFrameHeight();

    public abstract int getPictureWidth();

    public abstract int getPictureHeight();

    public abstract double getSensorExposureTime();

    public abstract double getSensorFrameDuration();

    public abstract int getSensorSensitivity();

    public abstract void flashLight(boolean enable);

    public abstract boolean isFlashLightOn();

    public abstract boolean isUpdateResolutionCompleted();

    public abstract boolean isMaxPreviewSize();

    public abstract boolean isUpdateSettingsCompleted();

    public abstract void updateFrameResolutionSize(boolean maxPreviewSize);

    public abstract void cameraConfigLocker(boolean awbLocker, boolean aeLocker);

    public abstract void setZoom(int zoomValue);

    public abstract void setExposureCompensation(int compensation);

    public abstract int getCurrentExposure();

    public abstract void setIso(int iso);

    public abstract void setExposureTime(long exposureTime);

    public abstract void continuousFocusReset();

    /**
     * Sizes the preview's parent to the preview's aspect ratio, fitted inside the view and
     * centred; the preview counts as full screen when it fills the view. Sides are swapped for a
     * camera turned by 90 or 270 degrees, whose frames are landscape on a portrait screen.
     */
    protected void setupPreviewLayoutParams(View parent, int viewWidth, int viewHeight, int previewWidth, int previewHeight) {
        if (parent == null || viewWidth <= 0 || viewHeight <= 0 || previewWidth <= 0 || previewHeight <= 0)
            return;

        if (cameraOrientation == 90 || cameraOrientation == 270) {
            int width = previewWidth;
            previewWidth = previewHeight;
            previewHeight = width;
        }

        float scale = Math.min((float) viewWidth / previewWidth, (float) viewHeight / previewHeight);
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.width = Math.round(previewWidth * scale);
        params.height = Math.round(previewHeight * scale);
        parent.setLayoutParams(params);
        isFullScreenPreview = params.width >= viewWidth && params.height >= viewHeight;
    }

    protected void notifyWithFrame(byte[] data) {
        if (mCallbacks != null)
            mCallbacks.onFrame(data);
    }

    public void takePicture(ShutterCallback shutterCallback, PictureCallback pictureCallback) {
        if (takingPicture)
            return;
        takingPicture = true;
        this.pictureCallback = pictureCallback;
        makePhoto(shutterCallback);
    }

    protected void onPictureTaken(Bitmap bitmap) {
        takingPicture = false;
        PictureCallback callback = pictureCallback;
        pictureCallback = null;
        if (callback != null)
            callback.onPictureTaken(bitmap);
    }

    /**
     * Focuses on a point given in preview coordinates (previewWidth x previewHeight): a square
     * area around it, clamped to the focus space.
     */
    public void autoFocus(Point point, AutoFocusCallback callback) {
        if (!isAutoFocusAvailable)
            return;

        removePendingContinuousFocusReset();
        autoFocusCallback = callback;

        int x = previewWidth > 0 ? point.x * 2000 / previewWidth - 1000 : 0;
        int y = previewHeight > 0 ? point.y * 2000 / previewHeight - 1000 : 0;
        int left = clampFocus(x - FOCUS_AREA_HALF_SIZE);
        int top = clampFocus(y - FOCUS_AREA_HALF_SIZE);
        Rect rect = new Rect(left, top, clampFocus(left + 2 * FOCUS_AREA_HALF_SIZE), clampFocus(top + 2 * FOCUS_AREA_HALF_SIZE));

        tryAutoFocus(Collections.singletonList(new Area(rect, 1000)));
    }

    private static int clampFocus(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    protected void autoFocusCompleted(boolean success) {
        AutoFocusCallback callback = autoFocusCallback;
        autoFocusCallback = null;
        if (callback != null)
            callback.onAutoFocus(success);

        HANDLER.postDelayed(continuousFocusResetRunnable, CONTINUOUS_FOCUS_RESET_DELAY);
    }

    protected void removePendingContinuousFocusReset() {
        HANDLER.removeCallbacks(continuousFocusResetRunnable);
    }

    public void cancelAutoFocus() {
        removePendingContinuousFocusReset();
        autoFocusCallback = null;
    }

    /**
     * Continuous focus is on while no tap-to-focus runs; during a tap-to-focus the focus counts as
     * moving.
     */
    protected void setupFocusFlags(boolean continuousFocus) {
        isFocusMoving = !continuousFocus;
    }

    public void closeCamera() {
        releaseCamera();
    }

    public void switchCamera(int cameraId) {
        releaseCamera();
        mCameraId = cameraId;
        openCameraAndPreview();
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * The zoom asked for at start, as a ratio (1.0 = no zoom); getDefaultZoom picks the nearest
     * step.
     */
    public void setZoomRation(float zoomRation) {
        this.zoomRation = zoomRation;
    }

    protected int getDefaultZoom() {
        int best = 0;
        for (int i = 0; i < mZoomRatios.size(); i++) {
            if (Math.abs(mZoomRatios.get(i) - zoomRation * 100) < Math.abs(mZoomRatios.get(best) - zoomRation * 100))
                best = i;
        }
        return best;
    }

    public float getZoomRatio() {
        if (mZoomRatios.isEmpty() || mCurrentZoomValue >= mZoomRatios.size())
            return 1f;
        return mZoomRatios.get(mCurrentZoomValue) / 100f;
    }

    public void setFixedFps(boolean fixedFps) {
        isFixedFps = fixedFps;
    }

    public ByteBuffer getByteBuffer(byte[] data) {
        return ByteBuffer.wrap(data);
    }

    public int getCamId() {
        return mCameraId;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public boolean isFullScreenPreview() {
        return isFullScreenPreview;
    }

    public boolean checkIfTorchAvailable() {
        return isTorchAvailable;
    }

    public boolean checkIsAutoFocusAvailable() {
        return isAutoFocusAvailable;
    }

    public boolean isZoomSupported() {
        return isZoomSupported;
    }

    public boolean isFocusMoving() {
        return isFocusMoving;
    }

    public boolean isExposureStable() {
        return isExposureStable;
    }
}
