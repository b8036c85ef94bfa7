/*
 * Forwards a broadcast to OttoUtil.postBaiduResult with the boolean "success" extra, which is
 * false when absent. It passes the "photo" extra only on success and an empty string otherwise.
 */
package com.ralvalor.safeclient.certcreation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvalor.safeclient.certcreation.util.OttoUtil;

public class FaceResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean success = intent.getBooleanExtra("success", false);
        // On success the photo can still be null if the sender left that extra out.
        OttoUtil.postBaiduResult(success, success ? intent.getStringExtra("photo") : "");
    }
}
