/*
 * Handles only broadcasts whose action is "com.ralvalor.result" and routes them on the "type"
 * extra. Type "kuangshi" forwards the boolean "result" extra to OttoUtil.postKuangshiResult. Any
 * other type copies five string extras into an IDCardHeadResult, which is posted through
 * OttoUtil.post.
 */
package com.ralvalor.safeclient.certcreation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvalor.a3rdplugin.demo.event.IDCardHeadResult;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

public class ResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Requires a non-null action, since equals is called on it directly; other actions fall
        // through with no effect.
        if (intent.getAction().equals("com.ralvalor.result")) {
            // The "type" extra must be present, since equals is invoked on it.
            if (intent.getStringExtra("type").equals("kuangshi")) {
                // A missing "result" extra counts as false.
                boolean isSuccess = intent.getBooleanExtra("result", false);
                OttoUtil.postKuangshiResult(isSuccess);
            } else {
                // Copies the name, cardNum, address, birth and nation extras in that order into
                // setXm, setSfzh, setCsdz, setCsrq and setMz. Any absent extra arrives as null.
                IDCardHeadResult headResult = new IDCardHeadResult();
                headResult.setXm(intent.getStringExtra("name"));
                headResult.setSfzh(intent.getStringExtra("cardNum"));
                headResult.setCsdz(intent.getStringExtra("address"));
                headResult.setCsrq(intent.getStringExtra("birth"));
                headResult.setMz(intent.getStringExtra("nation"));
                OttoUtil.post(headResult);
            }
        }
    }
}
