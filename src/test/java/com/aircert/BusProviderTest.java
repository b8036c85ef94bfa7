/*
 * Checks under Robolectric when and where the bus delivers events. An event posted from a worker
 * thread reaches the subscriber only once the main looper runs, while one posted on the main
 * thread arrives at once. The two counters record which thread each delivery ran on.
 */
package com.aircert;

import android.os.Looper;

import com.ralvalor.safeclient.certcreation.event.FinishYishuNFC;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BusProviderTest {
    private int onMain, offMain;

    @Subscribe
    public void on(FinishYishuNFC event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMain++;
        } else {
            offMain++;
        }
    }

    /** 工作线程的事件在主线程送到，主线程的当即送到 */
    @Test
    public void eventsReachSubscriberOnMainThread() throws Exception {
        BusProvider.register(this);
        Thread worker = new Thread(OttoUtil::postFinishYishuNFC);
        worker.start();
        worker.join();
        assertEquals(0, onMain);
        // Running the queued main-looper work delivers the worker's event here, not at join.
        ShadowLooper.idleMainLooper();
        assertEquals(1, onMain);
        OttoUtil.postFinishYishuNFC();
        assertEquals(2, onMain);
        BusProvider.unRegister(this);
        assertEquals(0, offMain);
    }
}
