/*
 * Keeps one process-wide Context in a static field, and getContext returns null until setContext
 * has been called.
 */
package com.aircert;

import android.content.Context;

/**
 * 保存模块的Application上下文
 */
public class ApplicationContext {

    private static Context context;

    public static void setContext(Context context) {
        ApplicationContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
