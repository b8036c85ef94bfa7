/*
 * A Handler on the main looper that holds its target only through a WeakReference. It passes each
 * message to the subclass together with the target. Once the target has been garbage-collected,
 * messages are dropped, so queued messages never keep the target alive.
 */
package com.aircert.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，弱引用持有对象，对象回收后不再处理消息
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once into a local variable, so the target cannot be collected between the null
        // check and the call.
        T t = reference.get();
        if (t != null) {
            handleMessage(t, msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
