/*
 * Base of the reader's screens. It finishes the screen on the reader's "finishActivity" broadcast
 * (stopScanner / stopRFIDReader) and re-applies the look on the ParamsCustomization broadcast
 * (applyImmediately). It also holds the camera fragment and the session video: the encoder, the
 * orientation recording started with (-1 = not known yet) and the status the recording ends with.
 */
package com.ralnevio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.common.video.Encoder;
import com.ralnevio.common.video.VideoEncoder;

public abstract class CommonBaseActivity extends AppCompatActivity {

    private static final String FINISH_ACTION = "finishActivity";
    private static final String CUSTOMIZATION_ACTION = "com.ralnevio.documentreader.api.params.ParamsCustomization";

    protected final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected RegCameraFragment cameraFragment;
    protected VideoEncoder videoEncoder;
    protected int startVideoOrientation = -1;
    protected boolean isStartRecording;
    /**
     * Handed to the encoder when the recording ends; Encoder.VIDEO_ABORTED when the user closed
     * the screen.
     */
    protected int videoStatus = Encoder.VIDEO_DEFAULT;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FINISH_ACTION.equals(intent.getAction()))
                finish();
            else if (CUSTOMIZATION_ACTION.equals(intent.getAction()))
                performCustomization();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(FINISH_ACTION);
        filter.addAction(CUSTOMIZATION_ACTION);
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            RegulaLog.e(e);
        }
    }

    /**
     * Applies the current ParamsCustomization to the screen; screens with customizable views
     * override it.
     */
    public void performCustomization() {
    }

    /**
     * Gives a newly created encoder the size of the camera frames it will receive.
     */
    protected void setupVideoEncoderSettings() {
        if (videoEncoder != null && cameraFragment != null)
            videoEncoder.setOutputSize(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
    }

    /**
     * Records a camera frame while recording, with the rotation that shows it upright in the
     * orientation the recording started with.
     */
    protected void addFrameToEncoder(byte[] data) {
        if (!isStartRecording || videoEncoder == null || cameraFragment == null)
            return;

        int degrees = LayoutOrientation.getDegreeValue(startVideoOrientation);
        boolean isFrontCamera = cameraFragment.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int rotation = isFrontCamera
                ? (cameraFragment.getCameraOrientation() + degrees + 360) % 360
                : (cameraFragment.getCameraOrientation() - degrees + 360) % 360;
        videoEncoder.addFrame(data, rotation, isFrontCamera);
    }

    /**
     * Ends the recording: frames already added are still encoded, then the encoder reports the
     * file to its listener.
     */
    protected void completeVideoEncoder() {
        if (videoEncoder != null)
            videoEncoder.finishEncode(videoStatus);
        isStartRecording = false;
    }
}
