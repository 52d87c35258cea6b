/*
 * Thin wrappers over the AndroidX permission checks: one reports whether a permission is held, the
 * other whether it is denied with no rationale to show.
 */
package com.ralnevio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static boolean isPermissionGranted(final Context context,
                                              final String permission) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionsDenied(final Activity activity,
                                              final String permission) {
        // The rationale flag is false both before the first request and after the user has refused
        // further prompts, so only those denied cases reach the final check.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return false;
        }
        return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED);
    }
}
