/*
 * Stand-in for Google Play services vision (not served by the registry): one image for a detector,
 * either a Bitmap or a camera preview buffer (NV21: the first width*height bytes are the grey levels).
 * Each form can be read as the other.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

public class Frame {

    /** Size of the image. */
    public static class Metadata {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap.getWidth();
            frame.metadata.height = bitmap.getHeight();
            return this;
        }

        /** A camera buffer in an android.graphics.ImageFormat (NV21, YV12, NV16: grey plane first). */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }

    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;
    private ByteBuffer data;

    public Metadata getMetadata() {
        return metadata;
    }

    /** The image as a bitmap (a grey one made from the buffer when the frame came from the camera). */
    public Bitmap getBitmap() {
        if (bitmap == null && data != null) {
            int w = metadata.width, h = metadata.height;
            byte[] grey = getGrayscaleImageData().array();
            int[] pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                int y = grey[i] & 0xff;
                pixels[i] = Color.rgb(y, y, y);
            }
            bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /** The grey level of each pixel, row by row (width*height bytes). */
    public ByteBuffer getGrayscaleImageData() {
        int w = metadata.width, h = metadata.height;
        byte[] grey = new byte[w * h];
        if (data != null) {
            ByteBuffer d = data.duplicate();
            d.rewind();
            d.get(grey, 0, Math.min(grey.length, d.remaining()));
        } else if (bitmap != null) {
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                grey[i] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        return ByteBuffer.wrap(grey);
    }
}
