/*
 * Wraps one static Otto Bus so any class can register, unregister and post without holding a bus
 * instance. A post from a background thread is handed to a main-looper Handler, so subscribers run
 * on the main thread in both cases.
 */
package com.aircert;

import android.os.Handler;
import android.os.Looper;

import com.aircert.util.ModuleLog;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局唯一的Otto总线，事件总在主线程分发给订阅者
 */
public class BusProvider {

    /**
     * ANY turns off Otto's own thread check, because post below does the switch to the main
     * thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unRegister(Object object) {
        try {
            BUS.unregister(object);
        } catch (IllegalArgumentException e) {
            // 未注册或已注销
            ModuleLog.d(e.getMessage());
        }
    }

    /**
     * 主线程直接分发，其他线程切到主线程后分发
     */
    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            // A new Handler is made for each such call, and the event is delivered later, after
            // the caller has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }
}
