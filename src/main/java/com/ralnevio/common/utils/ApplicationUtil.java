package com.ralnevio.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application's context, for code that has no Context of its own at hand. Nothing sets it:
 * it is the running process's application.
 */
public class ApplicationUtil {

    @SuppressLint("PrivateApi")
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            RegulaLog.e(e);
            return null;
        }
    }
}
