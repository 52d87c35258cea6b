package com.ralnevio.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.RegulaLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Camera2Fragment extends RegCameraFragment {

    private int mCurrentState;
    private CameraCharacteristics mCharacteristics;
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_AUTO_FOCUS = 2;
    private static final int STATE_PICTURE_TAKEN = 3;

    private CameraCaptureSession mCameraCaptureSession;
    private CameraDevice mCameraDevice;
    private Surface previewSurface;

    private TextureView mTextureView;

    private CaptureRequest.Builder mPreviewRequestBuilder;

    private boolean isReadyToNextFrame = true;

    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundThread;

    private Size mPreviewSize;

    private final CameraSettings mCameraSettings = new CameraSettings();

    private ImageReader mImageReader;

    private static final int mPreviewFormat = ImageFormat.YUV_420_888;

    private int exposureCounter = 0;
    private final int EXPOSURE_ATTEMPTS_CONST = 3;
    private int prevExposure;
    private boolean hasReceivedFrame = false;

    private Size[] mOutputSizes;

    private class CameraSettings {
        private MeteringRectangle[] afRegions;
        private MeteringRectangle[] aeRegions;
        private Rect scalarCropRegion;

        private void setCropRegion(CaptureRequest.Builder requestBuilder) {
            if (scalarCropRegion != null) {
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, scalarCropRegion);
            }
        }

        private void setAFRegions(CaptureRequest.Builder requestBuilder) {
            if (afRegions != null && mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
            }
        }

        private void setAERegions(CaptureRequest.Builder requestBuilder) {
            if (aeRegions != null && mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0) {
                requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
            }
        }
    }

    private CameraManager mCameraManager;
    private double mExposureTime;
    private double mFrameDuration;
    private int mSensorSensitivity;

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {

        }
    };

    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            mCameraDevice = camera;
            createPreviewSession();
            // The session is configured on its own later, so isPreviewReady turns true after this
            // flag, not together with it.
            isCameraOpened = true;
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Layout changes must run on the UI thread. They use the measured texture size
                    // taken in onViewCreated.
                    setupPreviewLayoutParams(previewParent, originalTextureViewWidth, originalTextureViewHeight, mPreviewSize.getWidth(), mPreviewSize.getHeight());
                    if (mCallbacks != null) {
                        mCallbacks.onCameraOpened(isCameraOpened);
                    }
                }
            });

        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            isPreviewReady = false;
            isCameraOpened = false;
            mCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            isPreviewReady = false;
            isCameraOpened = false;
            mCameraDevice = null;
        }
    };

    private int originalTextureViewWidth;

    private int originalTextureViewHeight;

    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {

        private int lastAfState = -1;

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);

            RegulaLog.d("iso: " + iso + " exposure time: " + (exposureTime != null ? CameraUtil.getExposureTimeString(exposureTime) : "null") + " af: " + aeState);

            // Exposure counts as stable only after the same ISO is seen in more than
            // EXPOSURE_ATTEMPTS_CONST results in a row. With the value 3, that is a fifth matching
            // result after the first. A null ISO resets the run and is stored as 0.
            if (iso != null && iso == prevExposure) {
                if (++exposureCounter > EXPOSURE_ATTEMPTS_CONST) {
                    isExposureStable = true;
                    RegulaLog.d("exposure completed");
                }
                prevExposure = iso;
            } else {
                prevExposure = iso != null
                        ? iso
                        : 0;
                exposureCounter = 0;
                isExposureStable = false;
            }

            if (mCurrentState != STATE_AUTO_FOCUS) {
                // Despite its name, this flag follows the AE state (SEARCHING), not the AF state.
                // It is not updated while a tap-to-focus is running.
                isFocusMoving = aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_SEARCHING;
                if (isFocusMoving) {
                    RegulaLog.d("Camera is focusing");
                }
            }

            switch (mCurrentState) {
                case STATE_PREVIEW: {

                    List<CaptureResult.Key<?>> results = result.getKeys();
                    if (results.contains(CaptureResult.SENSOR_EXPOSURE_TIME) && result.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
                        synchronized (lock) {
                            // Exposure time and frame duration come in nanoseconds and are stored
                            // in seconds. For example, 33,333,333 ns becomes 0.0333 s.
                            mExposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME) / 1000000000.0;
                            RegulaLog.d("mExposureTime: " + mExposureTime);
                        }
                    }
                    if (results.contains(CaptureResult.SENSOR_FRAME_DURATION) && result.get(CaptureResult.SENSOR_FRAME_DURATION) != null) {
                        synchronized (lock) {
                            mFrameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION) / 1000000000.0;
                            RegulaLog.d("mFrameDuration: " + mFrameDuration);
                        }
                    }
                    if (results.contains(CaptureResult.SENSOR_SENSITIVITY)) {
                        Integer sensorSensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
                        if (sensorSensitivity != null) {
                            synchronized (lock) {
                                mSensorSensitivity = sensorSensitivity;
                                RegulaLog.d("mSensorSensitivity: " + mSensorSensitivity);
                            }
                        }
                    }
                    break;
                }

                case STATE_WAITING_LOCK: {

                    if (afState != null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {
                        if (aeState == null) {

                        } else if (aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {

                        } else {

                        }
                    }

                    break;
                }

                case STATE_AUTO_FOCUS: {

                    // PASSIVE_SCAN means the lens is still moving, so the result is not final. A
                    // null AF state ends the focus run as successful, because there is nothing to
                    // wait for.
                    if (afState == null || afState != CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN) {

                        if (afState == null) {
                            internalAutoFocusCompleted(true);
                        } else if (afState != lastAfState) {

                            boolean successful = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
                            if (successful || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                                internalAutoFocusCompleted(successful);
                            }
                        }
                    }

                    break;
                }


            }

            // lastAfState is updated after the switch so the STATE_AUTO_FOCUS branch compares
            // against the previous result and not the current one.
            if (afState != null && afState != lastAfState) {
                lastAfState = afState;
            }
        }
    };

    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(final ImageReader reader) {
            RegulaLog.d("onImageAvailable");
            if (!hasReceivedFrame) {
                hasReceivedFrame = true;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTextureView.getVisibility() == View.INVISIBLE) {
                            mTextureView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Every acquired image must be closed on each path, or the ImageReader runs out of its
            // three buffers and stops delivering frames.
            Image image = reader.acquireNextImage();
            // Only one frame is in flight at a time. Frames that arrive while the previous one is
            // still queued on the UI thread are closed at once, so the reader's three buffers are
            // never all held.
            if (!isReadyToNextFrame) {
                image.close();
                return;
            }
            isReadyToNextFrame = false;

            long startNV21Time = System.currentTimeMillis();
            final byte[] yuv = CameraUtil.convertYUV420888ToNV21(image);
            long endNV21Time = System.currentTimeMillis();
            image.close();
            // mCurrentState is read once here because the capture callback can change it on the
            // background thread before the posted runnable runs. The bitmap path and the runnable
            // must agree on one state.
            final int state = mCurrentState; //keeping copy to be used on ui thread, because after producing bitmap from frame mCurrentState may become STATE_PREVIEW

            Bitmap bitmap = null;
            if (state == STATE_PICTURE_TAKEN) {
                try {
                    bitmap = CameraUtil.nv21toBitmap(yuv, getFrameWidth(), getFrameHeight());
                } catch (Exception e) {
                    RegulaLog.d(e);
                }

                // If conversion failed in picture state, the method returns without posting, and
                // isReadyToNextFrame is set again so later frames are still handled.
                if (bitmap == null) {
                    isReadyToNextFrame = true;
                    return;
                }
            }
            final Bitmap finalBitmap = bitmap;
            RegulaLog.d(String.format("onImageAvailable: Getting camera frame: %1$d ms", (endNV21Time - startNV21Time)));
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_PICTURE_TAKEN && finalBitmap != null) {
                        onPictureTaken(finalBitmap);
                    } else {
                        // Pads the frame up to the next multiple of 4 bytes, and always adds at
                        // least one byte: a 10-byte frame gets a 12-byte buffer, and a 12-byte
                        // frame gets a 16-byte buffer. The extra tail bytes stay zero.
                        ByteBuffer buffer = ByteBuffer.wrap(new byte[yuv.length + 4 - yuv.length % 4]);
                        buffer.put(yuv);
                        byte[] arr = buffer.array();
                        notifyWithFrame(arr);
                    }
                    // The flag is cleared only after the UI thread has handled the frame. If it is
                    // not cleared, every later frame is dropped.
                    isReadyToNextFrame = true;
                }
            });


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextureView = (TextureView) view.findViewById(R.id.texture);
        previewParent = view.findViewById(R.id.previewParent);
        mTextureView.post(new Runnable() {
            @Override
            public void run() {
                originalTextureViewHeight = mTextureView.getMeasuredHeight();
                originalTextureViewWidth = mTextureView.getMeasuredWidth();
            }
        });
    }

    @Override
    protected void openCameraAndPreview() {
        openBackgroundThread();
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    protected void releaseCamera() {
        if (mCameraCaptureSession != null) {
            try {
                mCameraCaptureSession.stopRepeating();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }

        // Targets are removed before the reader is closed, because the reader surface is read here
        // and mImageReader is nulled further down.
        if (mPreviewRequestBuilder != null) {
            mPreviewRequestBuilder.removeTarget(previewSurface);
            mPreviewRequestBuilder.removeTarget(mImageReader.getSurface());
            mPreviewRequestBuilder = null;
            previewSurface = null;
        }
        mCharacteristics = null;
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }

        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        removePendingContinuousFocusReset();
        // The texture is hidden until the first frame of the next session arrives, which
        // hasReceivedFrame tracks.
        mTextureView.setVisibility(View.INVISIBLE);
        isCameraOpened = false;
        takingPicture = false;
        hasReceivedFrame = false;
        isReadyToNextFrame = true;
        mOutputSizes = null;
        closeBackgroundThread();
        exposureCounter = 0;
        prevExposure = 0;
    }

    @Override
    protected void makePhoto(final ShutterCallback shutterCallback) {
        if (shutterCallback != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    shutterCallback.onShutter();
                }
            });
        }
        captureStillPicture();
    }

    @Override
    protected void tryAutoFocus(List<Area> areas) {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null || mCharacteristics == null
                || !isAutoFocusAvailable || areas == null || areas.size() == 0) {
            return;
        }
        mCurrentState = STATE_AUTO_FOCUS;
        setupFocusFlags(false);
        boolean shouldSetRepeatingRequest = false;
        //start AF at AE areas
        Rect viewableRect = getViewableRect();

        if ((mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0)) {
            mCameraSettings.afRegions = new MeteringRectangle[areas.size()];
            int i = 0;
            for (Area area : areas) {
                // The same viewable rectangle is used for both the AF and AE regions. It is the
                // crop region when zoom is set, otherwise the whole sensor area.
                mCameraSettings.afRegions[i] = CameraUtil.convertAreaToMeteringRectangle(viewableRect, area);
                ++i;
            }
            mCameraSettings.setAFRegions(mPreviewRequestBuilder);
            shouldSetRepeatingRequest = true;
        } else {
            mCameraSettings.afRegions = null;
        }

        if ((mCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0)) {
            mCameraSettings.aeRegions = new MeteringRectangle[areas.size()];
            int i = 0;
            for (Area area : areas) {
                mCameraSettings.aeRegions[i] = CameraUtil.convertAreaToMeteringRectangle(viewableRect, area);
                ++i;
            }
            mCameraSettings.setAERegions(mPreviewRequestBuilder);
            shouldSetRepeatingRequest = true;
        } else {
            mCameraSettings.aeRegions = null;
        }
        if (shouldSetRepeatingRequest) {
            setRepeatingRequest();
        }

        // AF regions go in first. Then an IDLE repeating request runs in AUTO mode, then a single
        // START trigger is sent, and the trigger is put back to IDLE. If the builder kept START,
        // every repeated frame would restart the focus scan.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);

        setRepeatingRequest();

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        buildCaptureSession();
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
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
        return mPreviewSize.getWidth();
    }

    @Override
    public int getFrameHeight() {
        return mPreviewSize.getHeight();
    }

    @Override
    public int getPictureWidth() {
        return getFrameWidth();
    }

    @Override
    public int getPictureHeight() {
        return getFrameHeight();
    }

    @Override
    public double getSensorExposureTime() {
        return mExposureTime;
    }

    @Override
    public double getSensorFrameDuration() {
        return mFrameDuration;
    }

    @Override
    public int getSensorSensitivity() {
        return mSensorSensitivity;
    }

    @Override
    public void flashLight(boolean enable) {
        if (!checkIfTorchAvailable() || !isPreviewReady)
            return;

        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null) {
            return;
        }

        mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, enable
                ? CaptureRequest.FLASH_MODE_TORCH
                : CaptureRequest.FLASH_MODE_OFF);
        setRepeatingRequest();
    }

    @Override
    public boolean isFlashLightOn() {
        Integer i = mPreviewRequestBuilder.get(CaptureRequest.FLASH_MODE);
        return i != null && i.equals(CaptureRequest.FLASH_MODE_TORCH);
    }

    @Override
    public boolean isUpdateResolutionCompleted() {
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

    @Override
    public void updateFrameResolutionSize(boolean maxPreviewSize) {
        // isMaxPreviewSize always returns false here, so this runs only when the maximum size is
        // asked for. It builds a new reader and session at that size.
        if (maxPreviewSize != isMaxPreviewSize()) {
            Size size = chooseOutputSize(mOutputSizes, maxPreviewSize);
            mPreviewSize = size;
            if (mImageReader != null) {
                mImageReader.close();
            }
            mImageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 3);
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
            createPreviewSession();
        }
    }

    @Override
    public void cameraConfigLocker(boolean awbLocker, boolean AELocker) {
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, awbLocker);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, AELocker);
        setRepeatingRequest();
    }

    @Override
    public void setZoom(int zoomValue) {
        if (isZoomSet(zoomValue)) {
            setRepeatingRequest();
        }
    }

    @Override
    public void setExposureCompensation(int compensation) {
        // The requested compensation is clamped into the range the device reports.
        if (compensation < mMinExposure)
            compensation = mMinExposure;
        else if (compensation > mMaxExposure)
            compensation = mMaxExposure;

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation);
        setRepeatingRequest();
    }

    @Override
    public int getCurrentExposure() {
        return mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION) == null
                ? 0
                : mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
    }

    @Override
    public void setIso(int iso) {
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        mPreviewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
        setRepeatingRequest();
    }

    @Override
    public void setExposureTime(long exposureTime) {
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        // The value is written into SENSOR_EXPOSURE_TIME, in nanoseconds, and AE is turned off.
        mPreviewRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
        setRepeatingRequest();
    }

    @Override
    public void cancelAutoFocus() {
        super.cancelAutoFocus();
        // CANCEL is sent as a one-shot capture and then reset to IDLE, so the repeating request
        // never carries the cancel trigger.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        buildCaptureSession();
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        mCurrentState = STATE_PREVIEW;
        setRepeatingRequest();
        setupFocusFlags(true);
    }

    @Override
    public void continuousFocusReset() {
        cancelAutoFocus();
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        setRepeatingRequest();
    }

    @Override
    public void closeCamera() {
        super.closeCamera();
        View view;
        if ((view = getView()) != null) {
            View backgroundMaskView = view.findViewById(R.id.backgroundMaskView);
            if (backgroundMaskView != null) {
                backgroundMaskView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openCamera() {
        if (mCameraDevice != null)
            return;
        Context context;
        if ((context = getContext()) != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                CameraCharacteristics characteristics = null;
                // The value -1 means no camera was chosen yet, so the first back-facing camera is
                // used. If none is found, the last camera in the list is used.
                if (mCameraId == -1) {
                    for (String cameraId : mCameraManager.getCameraIdList()) {
                        characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                        mCameraId = Integer.parseInt(cameraId);
                        Integer lensFacingBack;
                        if ((lensFacingBack = characteristics.get(CameraCharacteristics.LENS_FACING)) != null && lensFacingBack == CameraMetadata.LENS_FACING_BACK) {
                            break;
                        }
                    }
                } else {
                    characteristics = mCameraManager.getCameraCharacteristics(String.valueOf(mCameraId));
                }
                cameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // cameraFacing is 1 only for a front lens. Back and external lenses both map to 0.
                cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING) != CameraMetadata.LENS_FACING_FRONT ? 0 : 1;
                int infoSupportedHardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                RegulaLog.d("Hardware level (full == 1, legacy == 2, limited == 0): " + infoSupportedHardwareLevel);
                StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                mOutputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
                mPreviewSize = chooseOutputSize(mOutputSizes, false);
                RegulaLog.d("Chosen size: " + mPreviewSize.getWidth() + "*" + mPreviewSize.getHeight());

                // The reader has the same size as the preview, so getFrameWidth and getFrameHeight
                // describe both the NV21 frames and the texture buffer.
                mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), mPreviewFormat, 3);
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);

                initCameraFeatures(characteristics);
                mCameraManager.openCamera(String.valueOf(mCameraId), mStateCallback, mBackgroundHandler);
            } catch (Exception e) {
                RegulaLog.e(e);
            }
        }
    }

    private void initCameraFeatures(CameraCharacteristics characteristics) {
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        isTorchAvailable = available == null ? false : available;

        //AF point availability
        Integer allowedAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        isAutoFocusAvailable = allowedAfRegions != null && allowedAfRegions >= 1;

        float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        isZoomSupported = maxZoom > 0;
        if (isZoomSupported) {
            // This gives 20 zoom steps per doubling of magnification. For example, maxZoom 4 gives
            // 40 steps, each about 1.035 times the last. The 1e-11 keeps a maxZoom of exactly 1
            // from rounding down badly.
            int n_steps = (int)((20 * Math.log(maxZoom + 1e-11)) / Math.log(2));
            double scale_factor = Math.pow(maxZoom, 1.0 / ((double)(n_steps)));
            RegulaLog.d("n_steps: " + n_steps);
            RegulaLog.d("scale_factor: " + scale_factor);
            mZoomRatios = new ArrayList<>();
            // The list starts at 100 (1.0x) and ends at maxZoom×100. mMaxZoom is the index of the
            // last entry, not a ratio.
            mZoomRatios.add(100);
            double zoom = 1.0;
            for(int i = 0; i < n_steps-1; i++) {
                zoom *= scale_factor;
                int z = (int)(100*zoom);
                mZoomRatios.add(z);
            }
            mZoomRatios.add((int)(100*maxZoom));
            mMaxZoom = mZoomRatios.size() - 1;
        }
        Range<Integer> exposureRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        mMinExposure = exposureRange.getLower();
        mMaxExposure = exposureRange.getUpper();
        mExposureStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();

        float[] aperture = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if(aperture != null && aperture.length > 0) {
            SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if(physicalSize != null) {
                float w = physicalSize.getWidth();
                float h = physicalSize.getHeight();
                // Field of view is 2·atan(sensor size / (2·focal length)). For example, a 6.4 mm
                // wide sensor with a 4.0 mm lens gives about 77.3° horizontally.
                float viewAngleX = (float)(2.0 * Math.atan(w / (aperture[0] * 2.0f)));
                float viewAngleY = (float)(2.0 * Math.atan(h / (aperture[0] * 2.0f)));
                mHorizontalViewAngle = (float)Math.toDegrees(viewAngleX);
                mVerticalViewAngle = (float)Math.toDegrees(viewAngleY);
            }
            mFocalLength = aperture[0];
        }
    }

    private void createPreviewSession() {
        try {
            SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            previewSurface  = new Surface(surfaceTexture);
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(previewSurface);
            mPreviewRequestBuilder.addTarget(mImageReader.getSurface());

            // Continuous AF is turned on for every camera except id 2 on the device that
            // CameraUtil.isWP7Device detects. For that case, ISO and exposure are set by hand once
            // the session is configured.
            if (mCameraId != 2 || !CameraUtil.isWP7Device()) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }

            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // The camera may have been released while configuration was still
                            // pending. In that case the new session is not kept.
                            if (mCameraDevice == null) {
                                return;
                            }
                            // Zoom must be set after the builder exists, because isZoomSet also
                            // fills in mCharacteristics, which focus code reads later.
                            isZoomSet();
                            mCameraCaptureSession = session;

                            setRepeatingRequest();

                            if (mCameraId == 2 && CameraUtil.isWP7Device()) {
                                setIso(120);
                                setExposureTime(10000000L);
                            }

                            mCurrentState = STATE_PREVIEW;

                            isPreviewReady = true;
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            isPreviewReady = false;
                        }
                    }, mBackgroundHandler
            );
        } catch (Exception e) {
            RegulaLog.e(e);
        }
    }

    private void captureStillPicture() {
        if (mCameraDevice == null)
            return;

        try {
            // The preview stream is paused for the still request. When the capture completes, the
            // state switches to STATE_PICTURE_TAKEN, so the next reader frame is turned into a
            // bitmap.
            mCameraCaptureSession.stopRepeating();

            CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(mImageReader.getSurface());

            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getCameraOrientation());


            CameraCaptureSession.CaptureCallback CaptureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    try {

                        mCurrentState = STATE_PICTURE_TAKEN;
                        mCameraCaptureSession.stopRepeating();

                    } catch (CameraAccessException e) {
                        RegulaLog.e(e);
                    }
                }
            };

            mCameraCaptureSession.capture(captureBuilder.build(), CaptureCallback, mBackgroundHandler);
            // Preview resumes straight after the still request is queued. The completed-capture
            // callback then stops it again.
            setRepeatingRequest();
        } catch (CameraAccessException e) {
            RegulaLog.e(e);
        }
    }

    private static class CompareSizesByArea implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            // Area is computed in long and reduced to its sign, so large resolutions cannot
            // overflow int.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    private Size chooseOutputSize(Size[] sizes, boolean maxSize) {
        RegulaLog.d("Getting best suitable size for video frames");
        float targetAspect = (float) previewWidth / previewHeight;
        RegulaLog.d("List of available sizes: ");

        Size suitableSize = null, lastSize = null;
        for (Size size : sizes) {
            float curAspect = (float) size.getWidth() / size.getHeight();
            RegulaLog.d(size.getWidth() + "*" + size.getHeight());
            // Only sizes with exactly the same float aspect ratio as the requested preview are
            // considered. If none match, the first size from the camera's list is used.
            if (targetAspect != curAspect) {
                continue;
            }
            // An exact match wins at once unless the largest size was asked for.
            if (!maxSize && size.getWidth() == previewWidth && size.getHeight() == previewHeight) {
                return size;
            }
            if (suitableSize == null) {
                suitableSize = size;
                lastSize = size;
                continue;
            }
            // previewSizeType picks the rule applied to later sizes that have the right aspect
            // ratio. The result depends on the order in which the camera lists its sizes.
            switch (previewSizeType) {
                case 3:
                    // first size covering the requested preview size
                    if (size.getWidth() >= previewWidth && size.getHeight() >= previewHeight) {
                        return size;
                    }
                    break;
                case 1:
                    // largest size
                    if (size.getWidth() >= suitableSize.getWidth() && size.getHeight() >= suitableSize.getHeight()) {
                        suitableSize = size;
                    }
                    break;
                case 4:
                    // last size not exceeding the requested preview size
                    if (size.getWidth() >= previewWidth
                            && size.getHeight() >= previewHeight
                            && lastSize.getWidth() <= previewWidth
                            && lastSize.getHeight() <= previewHeight) {
                        return lastSize;
                    }
                    break;
                case 2:
                    // smallest size
                    if (size.getWidth() <= suitableSize.getWidth() && size.getHeight() <= suitableSize.getHeight()) {
                        suitableSize = size;
                    }
                    break;
            }
            lastSize = size;
        }

        return suitableSize == null
                ? sizes[0]
                : suitableSize;
    }

    private void lockFocus() {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null) {
            return;
        }

        mCurrentState = STATE_WAITING_LOCK;

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        buildCaptureSession();
    }

    private void unlockFocus() {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null) {
            return;
        }

        mCurrentState = STATE_PREVIEW;

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        buildCaptureSession();
    }

    private void buildCaptureSession() {
        if (mPreviewRequestBuilder == null || mCameraCaptureSession == null)
            return;

        try {
            mCameraCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            RegulaLog.e(e);
        }
    }

    private void setRepeatingRequest() {
        if (mCameraCaptureSession == null || mPreviewRequestBuilder == null)
            return;

        try {
            mCameraCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            RegulaLog.e(e);
        }
    }

    private void openBackgroundThread() {
        mBackgroundThread = new HandlerThread("camera_background_thread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    private void closeBackgroundThread() {
        // quitSafely lets queued camera callbacks finish before the looper stops.
        if (mBackgroundHandler != null) {
            mBackgroundThread.quitSafely();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
    }

    private boolean isZoomSet() {
        return isZoomSet(getDefaultZoom());
    }

    private boolean isZoomSet(int zoom) {
        if (mZoomRatios.size() == 0) {
            RegulaLog.d("Zoom not supported");
            return false;
        }
        if (mPreviewRequestBuilder == null) {
            return false;
        }
        if (zoom >= mZoomRatios.size()) {
            RegulaLog.e("invalid zoom value" + zoom);
            return false;
        }

        try {
            // Characteristics are re-fetched here because releaseCamera clears them. tryAutoFocus
            // and getViewableRect rely on this having run once the session is configured.
            mCharacteristics = mCameraManager.getCameraCharacteristics(String.valueOf(mCameraId));
        } catch (CameraAccessException e) {
            RegulaLog.e("Could not get camera characteristics: " + e.getMessage());
            return false;
        }

        float zoom_ratio = mZoomRatios.get(zoom) / 100.0f;
        Rect sensor_rect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensor_rect == null)
            return false;

        int cx = sensor_rect.width() / 2;
        int cy = sensor_rect.height() / 2;
        // The crop is centred on the active array with half-size equal to the sensor half-size
        // divided by the zoom ratio. For example, a 4000×3000 array at 2.0x gives (1000, 750,
        // 3000, 2250). The coordinates are relative to the array, not offset by its left and top.
        int hwidth = (int)((sensor_rect.width() / (2.0*zoom_ratio)));
        int hheight = (int)((sensor_rect.height() / (2.0*zoom_ratio)));
        int left = cx - hwidth;
        int right = cx + hwidth;
        int top = cy - hheight;
        int bottom = cy + hheight;

        RegulaLog.d("Zoom: " + zoom_ratio + " hwidth: " + hwidth + " hheight: " + hheight + " sensor_rect left: " + sensor_rect.left + " sensor_rect top: " +
                sensor_rect.top + " sensor_rect right: " + sensor_rect.right + " sensor_rect bottom: " + sensor_rect.bottom + " left: " + left + " top: " + top
                + " right: " + right + " bottom: " + bottom);
        mCameraSettings.scalarCropRegion = new Rect(left, top, right, bottom);
        mCameraSettings.setCropRegion(mPreviewRequestBuilder);
        mCurrentZoomValue = zoom;
        return true;
    }

    private Rect getViewableRect() {
        Rect previewRect = mPreviewRequestBuilder != null
                ? mPreviewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION)
                : null;
        if (previewRect != null) {
            return previewRect;
        }
        // full active sensor area, moved to the origin
        Rect sensorRect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Moves the active array rectangle to the origin so the metering areas share the crop
        // region's coordinate space.
        sensorRect.right -= sensorRect.left;
        sensorRect.left = 0;
        sensorRect.bottom -= sensorRect.top;
        sensorRect.top = 0;
        return sensorRect;
    }

    protected void internalAutoFocusCompleted(final boolean success) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                autoFocusCompleted(success);
            }
        });
        // The state goes back to preview right away on the background thread, while the completion
        // callback runs later on the UI thread.
        mCurrentState = STATE_PREVIEW;
    }
}
