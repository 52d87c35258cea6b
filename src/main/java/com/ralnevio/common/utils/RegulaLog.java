/*
 * Logcat wrapper switched by the public isEnableLog flag, which is off by default. Each call tags
 * the entry with the calling class and prefixes the message with the calling method, both read
 * from a fresh stack trace.
 */
package com.ralnevio.common.utils;

import android.util.Log;

public class RegulaLog {

    public static boolean isEnableLog = false;

    private static String getTag() {
        // Index 2 skips getTag itself and the d or e method that called it, landing on RegulaLog's
        // caller; a call from any other depth would name the wrong frame.
        StackTraceElement[] trace = new Exception().getStackTrace();
        return "[" + trace[2].getClassName() + "]";
    }

    private static String getMessage(String message) {
        StackTraceElement[] trace = new Exception().getStackTrace();
        return "{" + trace[2].getMethodName() + "} " + message;
    }

    public static void d(String str, Exception e) {
        if (isEnableLog)
            Log.d(RegulaLog.getTag(), RegulaLog.getMessage(str), e);
    }

    public static void d(String str) {
        if (isEnableLog)
            Log.d(RegulaLog.getTag(), RegulaLog.getMessage(str));
    }

    public static void d(Exception e) {
        if (isEnableLog)
            Log.d(RegulaLog.getTag(), RegulaLog.getMessage(""));
    }

    public static void e(Exception e) {
        if (isEnableLog)
            Log.d(RegulaLog.getTag(), RegulaLog.getMessage(""), e);
    }

    public static void e(String str, Exception e) {
        if (isEnableLog)
            Log.d(RegulaLog.getTag(), RegulaLog.getMessage(str), e);
    }

    /**
     * Unlike the other overloads, this one does not check isEnableLog and always writes.
     */
    public static void e(String str) {
        Log.d(RegulaLog.getTag(), RegulaLog.getMessage(str));
    }
}
