/*
 * Runs device tasks on fresh background threads that all synchronize on one static lock, so tasks
 * from every instance run one at a time. sendMessage passes results to a Handler.
 */
package com.ralvalor.safeclient.certcreation.service;

import android.os.Handler;

/**
 * 在后台线程中操作安全设备，结果通过 Handler 回到主线程
 */
public class ChipExecutorService {

    // 设备操作依次进行
    private static final Object DEVICE_LOCK = new Object();

    /**
     * 每个任务一个新线程（任务中可能调用 Looper.prepare()），同一时刻只有一个任务操作设备
     */
    public void exe(final Runnable runnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waiting threads acquire the lock in no guaranteed order, so tasks may not run in
                // submission order.
                synchronized (DEVICE_LOCK) {
                    runnable.run();
                }
            }
        }, "chip-executor").start();
    }

    /**
     * obtainMessage sets what and obj on a message targeted at this handler, which then delivers
     * it on its own thread.
     */
    public void sendMessage(Handler handler, int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
