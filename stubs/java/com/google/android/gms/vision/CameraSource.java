/*
 * Stand-in for Google Play services vision (not served by the registry): runs the device camera
 * (android.hardware.Camera, kept in a private field) into a SurfaceHolder preview and hands each preview
 * frame to a Detector on a worker thread, at most the requested number of frames per second (a frame that
 * comes while the last one is still being read is skipped). takePicture gives the JPEG bytes.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    public static class Builder {
        private final CameraSource source = new CameraSource();

        /**
         * This Builder ignores the context and checks neither argument, while the Play services
         * Builder throws IllegalArgumentException when the context or the detector is null.
         */
        public Builder(Context context, Detector<?> detector) {
            source.detector = detector;
        }

        /**
         * Any value is kept here, while the Play services Builder throws IllegalArgumentException
         * for a facing other than back or front.
         */
        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        /**
         * No range check is made, while the Play services Builder throws IllegalArgumentException
         * for a width or height of zero or less.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocus) {
            source.autoFocus = autoFocus;
            return this;
        }

        /**
         * No check is made, while the Play services Builder throws IllegalArgumentException for a
         * rate of zero or less; here a rate of 0 makes the frame gap infinite, so no frame ever
         * reaches the detector.
         */
        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    private Detector<?> detector;
    private int facing = CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private boolean autoFocus;
    private float fps = 30f;

    private Camera camera;
    private ExecutorService worker;
    private final AtomicBoolean busy = new AtomicBoolean();
    private long lastFrameAt;

    private CameraSource() {
    }

    /** Opens the camera, shows its preview in the holder and starts feeding the detector. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        Camera c;
        try {
            c = openCamera();
            Camera.Parameters params = c.getParameters();
            Camera.Size size = closestPreviewSize(params);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            } else {
                params.setPreviewSize(requestedWidth, requestedHeight);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (autoFocus && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            c.setParameters(params);
        } catch (RuntimeException e) {
            throw new IOException("Could not open the camera", e);
        }
        camera = c;
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "CameraSource detector");
            t.setDaemon(true);
            return t;
        });
        c.setPreviewDisplay(holder);
        c.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                feed(data, cam);
            }
        });
        c.startPreview();
        return this;
    }

    /** Stops the preview and frees the camera. */
    public void stop() {
        Camera c = camera;
        camera = null;
        if (c != null) {
            c.setPreviewCallback(null);
            c.stopPreview();
            c.release();
        }
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    /** Takes a picture; the callback gets the JPEG bytes. */
    public void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        Camera c = camera;
        if (c == null) {
            return;
        }
        c.takePicture(shutter == null ? null : new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                shutter.onShutter();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (jpeg != null) {
                    jpeg.onPictureTaken(data);
                }
                // taking a picture stops the preview: start it again
                if (camera == cam) {
                    cam.startPreview();
                }
            }
        });
    }

    private Camera openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return Camera.open(id);
            }
        }
        // When no camera has the requested facing, this stub falls back to the default camera,
        // while Play services fails to start instead of opening a camera with another facing.
        Camera c = Camera.open();
        if (c == null) {
            throw new RuntimeException("No camera facing " + facing);
        }
        return c;
    }

    private Camera.Size closestPreviewSize(Camera.Parameters params) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                int diff = Math.abs(s.width - requestedWidth) + Math.abs(s.height - requestedHeight);
                if (diff < bestDiff) {
                    best = s;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private void feed(byte[] data, Camera cam) {
        ExecutorService w = worker;
        long now = System.currentTimeMillis();
        if (data == null || w == null || now - lastFrameAt < 1000f / fps || !busy.compareAndSet(false, true)) {
            return;
        }
        lastFrameAt = now;
        Camera.Size size = cam.getParameters().getPreviewSize();
        final Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data.clone()), size.width, size.height,
                        cam.getParameters().getPreviewFormat())
                .build();
        w.execute(() -> {
            try {
                detector.receiveFrame(frame);
            } finally {
                busy.set(false);
            }
        });
    }
}
