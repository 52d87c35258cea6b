package com.ralnevio.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application's context, for code that has no Context of its own at hand. Nothing sets it:
 * it is taken from the running process the first time it is asked for.
 */
public class ApplicationUtil {

    private static Context applicationContext;

    @SuppressLint("PrivateApi")
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                applicationContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                RegulaLog.e(e);
            }
        }
        return applicationContext;
    }
}
