package com.ralnevio.documentreader.api.params;

/**
 * Describes an image handed to the engine: its size, type (254 = ARGB pixels of a bitmap,
 * otherwise the camera's frame format such as 17 for NV21), rotation and lighting (6 = white),
 * camera sensor data and the frame area on it.
 */
public class ImageInputParam {
    public int width;
    public int height;
    public int type;
    public int format;
    public int rotation;
    public int lightType = 6;
    public int resolutionType;
    public boolean uvTorchEnabled;
    public int ppmIn;
    public int sensorSensitivity;
    public double frameDuration;
    public double exposureTime;
    public int frameLeft;
    public int frameRight;
    public int frameTop;
    public int frameBottom;

    public ImageInputParam(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }
}
