/*
 * Permission step in front of a camera screen: asks for the CAMERA permission when it is not held
 * yet, then starts the screen given as "camActivityType" with the launch extras (e.g. "cameraID")
 * and the booleans "PermissionGranted" and "AnyCameraAvailable", and closes.
 */
package com.ralnevio.common;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralnevio.common.utils.PermissionUtil;

public class CameraPermissionsActivity extends CommonBaseActivity {

    private static final int CAMERA_PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated screen has its request still pending; the answer comes to this instance.
        if (savedInstanceState != null)
            return;

        if (PermissionUtil.isPermissionGranted(this, Manifest.permission.CAMERA))
            startCameraActivity();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST)
            startCameraActivity();
    }

    private void startCameraActivity() {
        Class<?> activityType = (Class<?>) getIntent().getSerializableExtra("camActivityType");
        if (activityType != null) {
            Intent intent = new Intent(this, activityType);
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
            intent.removeExtra("camActivityType");
            intent.putExtra("PermissionGranted", PermissionUtil.isPermissionGranted(this, Manifest.permission.CAMERA));
            intent.putExtra("AnyCameraAvailable", Camera.getNumberOfCameras() > 0);
            startActivity(intent);
        }
        finish();
    }
}
