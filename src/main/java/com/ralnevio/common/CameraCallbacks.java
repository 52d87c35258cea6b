/*
 * Events a camera fragment sends to its host activity: whether the camera opened, and each preview
 * frame as NV21 bytes.
 */
package com.ralnevio.common;

public interface CameraCallbacks {
    void onCameraOpened(boolean isOpened);

    void onFrame(byte[] data);
}
