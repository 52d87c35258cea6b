/*
 * Decodes images from app resources or files. calculateInSampleSize and
 * decodeSampledBitmapFromResource work together to shrink large resources while decoding, while
 * getBitmap and getBitmapLow read whole files and return null on any failure.
 */
package com.torleza.mg.torleza.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;

public class BitmapUtil {

    /**
     * Doubles the factor while half of each side, divided by it, still exceeds the request.
     * Example: 4000x3000 with 1000x750 requested gives halves 2000 and 1500; factor 1 passes,
     * factor 2 stops since 1500/2 equals 750, so 2 is returned and decoding yields 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, giving
        // calculateInSampleSize its input; the flag must be cleared before the second, real
        // decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap getBitmap(String path) {
        Bitmap d = null;
            try {
                try (FileInputStream is = new FileInputStream(path)) {
                    d = BitmapFactory.decodeStream(is);
                }
                // Doubles both sides without filtering. An unreadable file leaves d null, so the
                // exception lands in the catch and null is returned.
                d = Bitmap.createScaledBitmap(d, d.getWidth() * 2, d.getHeight() * 2, false);
            } catch (Exception e) {
                e.printStackTrace();
                d = null;
            }
            return d;
    }

    public static Bitmap getBitmapLow(String path)
    {
        Bitmap d = null;
        try {
            try (FileInputStream is = new FileInputStream(path)) {
                d = BitmapFactory.decodeStream(is);
            }
            // Rescales to the same size, keeping the original dimensions.
            d = Bitmap.createScaledBitmap(d, d.getWidth(), d.getHeight(), false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            d = null;
        }
        return d;
    }

}
