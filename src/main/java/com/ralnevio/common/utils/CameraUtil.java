/*
 * Camera helpers shared by the camera fragments and the capture screen: the device check for the
 * authenticator handset with the infrared camera, frame conversions (YUV_420_888 to NV21, NV21 to
 * Bitmap), bitmap decoding with sampling, tap-to-focus coordinates and focus areas.
 */
package com.ralnevio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.os.Build;

import com.ralnevio.common.RegCameraFragment;

import java.nio.ByteBuffer;

public class CameraUtil {

    /**
     * The authenticator handset (model "WP7"), whose camera 2 is the infrared camera and whose
     * torch is the Bluetooth device.
     */
    public static boolean isWP7Device() {
        return "WP7".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * Turns a point on the portrait screen into the preview's own coordinates, which are rotated
     * by the camera orientation.
     */
    public static Point getFocusPointOnPreview(Point point, int cameraOrientation, int previewWidth, int previewHeight) {
        switch (cameraOrientation) {
            case 90:
                return new Point(point.y, previewHeight - point.x);
            case 180:
                return new Point(previewWidth - point.x, previewHeight - point.y);
            case 270:
                return new Point(previewWidth - point.y, point.x);
            default:
                return new Point(point);
        }
    }

    /**
     * Decodes encoded image bytes, sampled down by powers of two while both sides stay at least
     * the requested size; null when the bytes are no image.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
                inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Exposure in nanoseconds as a shutter-speed text, e.g. 33333333 gives "1/30 s".
     */
    public static String getExposureTimeString(long exposureTime) {
        double seconds = exposureTime / 1000000000.0;
        if (seconds <= 0)
            return "0 s";
        if (seconds >= 1)
            return String.format(java.util.Locale.US, "%.1f s", seconds);
        return "1/" + Math.round(1 / seconds) + " s";
    }

    /**
     * Copies the three planes of a YUV_420_888 image into one NV21 array (Y, then V,U pairs),
     * honouring the planes' row and pixel strides.
     */
    public static byte[] convertYUV420888ToNV21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();

        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            y.position(row * yRowStride);
            y.get(nv21, pos, width);
            pos += width;
        }

        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                nv21[pos++] = v.get(index);
                nv21[pos++] = u.get(index);
            }
        }
        return nv21;
    }

    /**
     * Converts an NV21 frame to an ARGB bitmap with the BT.601 integer formulas.
     */
    public static Bitmap nv21toBitmap(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int yValue = Math.max((0xff & nv21[j * width + i]) - 16, 0);
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * yValue;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }

    /**
     * Maps a focus area given in the -1000..1000 space onto the viewable sensor rectangle.
     */
    public static MeteringRectangle convertAreaToMeteringRectangle(Rect viewableRect, RegCameraFragment.Area area) {
        int left = viewableRect.left + (area.rect.left + 1000) * viewableRect.width() / 2000;
        int top = viewableRect.top + (area.rect.top + 1000) * viewableRect.height() / 2000;
        int right = viewableRect.left + (area.rect.right + 1000) * viewableRect.width() / 2000;
        int bottom = viewableRect.top + (area.rect.bottom + 1000) * viewableRect.height() / 2000;
        return new MeteringRectangle(new Rect(left, top, right, bottom), area.weight);
    }
}
