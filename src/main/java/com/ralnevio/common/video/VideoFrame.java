/*
 * One recorded camera frame: NV21 bytes, the rotation that shows it upright, whether it came from
 * the front camera, its size and the colour format the encoder wants it in.
 */
package com.ralnevio.common.video;

public class VideoFrame {
    private byte[] data;
    private int orientation;
    private boolean frontCamera;
    private int width;
    private int height;
    private int colorFormat;

    public VideoFrame() {
    }

    public VideoFrame(byte[] data, int orientation, boolean frontCamera, int width, int height) {
        this.data = data;
        this.orientation = orientation;
        this.frontCamera = frontCamera;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getColorFormat() {
        return colorFormat;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }
}
