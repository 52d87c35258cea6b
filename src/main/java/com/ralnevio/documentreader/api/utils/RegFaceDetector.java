/*
 * Finds faces on a camera frame for scenarios that look for the holder's photo, with
 * android.media.FaceDetector. The frame (NV21, or ARGB bytes for type 254) is turned upright by
 * its rotation in quarter turns and scaled down to at most 320 pixels a side, as FaceDetector
 * needs an RGB_565 bitmap of even width; each face's box (eye distance around the eyes' midpoint)
 * is given in the upright frame's pixels.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.params.FaceMetaData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RegFaceDetector {

    private static final int MAX_FACES = 3;
    private static final int MAX_SIDE = 320;
    private static final int ARGB_BITMAP = 254;

    private FaceDetector detector;
    private int detectorWidth;
    private int detectorHeight;

    public RegFaceDetector(Context context) {
    }

    /**
     * @param rotation quarter turns that make the frame upright
     * @param pageIndex page of the frame in a series; faces are looked for the same way on every
     *                  page
     */
    public synchronized FaceMetaData[] getFaceMetadata(ByteBuffer frame, int width, int height, int format, int rotation, int pageIndex) {
        if (frame == null || width <= 0 || height <= 0)
            return null;
        try {
            byte[] data = frame.array();
            Bitmap bitmap;
            if (format == ARGB_BITMAP) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 4));
            } else {
                bitmap = CameraUtil.nv21toBitmap(data, width, height);
            }

            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation * 90);
            matrix.postScale(scale, scale);
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            int evenWidth = upright.getWidth() & ~1;
            Bitmap rgb565 = Bitmap.createBitmap(evenWidth, upright.getHeight(), Bitmap.Config.RGB_565);
            new android.graphics.Canvas(rgb565).drawBitmap(upright, 0, 0, null);

            if (detector == null || detectorWidth != rgb565.getWidth() || detectorHeight != rgb565.getHeight()) {
                detector = new FaceDetector(rgb565.getWidth(), rgb565.getHeight(), MAX_FACES);
                detectorWidth = rgb565.getWidth();
                detectorHeight = rgb565.getHeight();
            }
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            int found = detector.findFaces(rgb565, faces);

            List<FaceMetaData> result = new ArrayList<>();
            PointF mid = new PointF();
            for (int i = 0; i < found; i++) {
                FaceDetector.Face face = faces[i];
                if (face == null)
                    continue;
                face.getMidPoint(mid);
                float eyes = face.eyesDistance();
                FaceMetaData metaData = new FaceMetaData();
                metaData.id = i;
                metaData.rollAngle = (int) face.pose(FaceDetector.Face.EULER_Z);
                metaData.left = (int) ((mid.x - eyes) / scale);
                metaData.top = (int) ((mid.y - eyes) / scale);
                metaData.right = (int) ((mid.x + eyes) / scale);
                metaData.bottom = (int) ((mid.y + 2 * eyes) / scale);
                metaData.confidence = face.confidence();
                result.add(metaData);
            }
            return result.toArray(new FaceMetaData[0]);
        } catch (Exception e) {
            RegulaLog.e(e);
            return null;
        }
    }

    /**
     * Frees the detector while the screen is paused; the next frame makes a new one.
     */
    public synchronized void release() {
        detector = null;
    }

    public void onDestroy() {
        release();
    }
}
