/*
 * Shows a short toast through the application context. It runs the toast directly when called on
 * the main thread, and otherwise posts it to a Handler on the main looper.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示，任意线程调用都在主线程显示
 */
public class ModuleToast {

    public static void show(final Context context, final String text) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Using the application context keeps the toast from holding on to an activity
                // that may finish first.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void show(Context context, int resId) {
        // The string resource is resolved on the caller's thread, before the switch to the main
        // thread.
        show(context, context.getString(resId));
    }
}
