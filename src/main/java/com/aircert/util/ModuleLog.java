/*
 * Thin wrappers over android.util.Log that use one fixed tag, at debug, error and info levels.
 */
package com.aircert.util;

import android.util.Log;

/**
 * 模块日志
 */
public class ModuleLog {

    private static final String TAG = "cert_creation";

    public static void d(Object... messages) {
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // A Throwable is logged with its full stack trace. Other values go through
            // String.valueOf, so null prints as "null". The parts are joined with single spaces.
            builder.append(message instanceof Throwable
                    ? Log.getStackTraceString((Throwable) message) : String.valueOf(message));
        }
        Log.d(TAG, builder.toString());
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    // 耗时打点，带当前毫秒时间
    public static void time(String message) {
        // Appends the current epoch milliseconds, so the difference between two lines gives the
        // time elapsed.
        Log.i(TAG, message + " @" + System.currentTimeMillis());
    }
}
