/*
 * Shows an install or update prompt whose confirm button runs a callback supplied by the caller.
 * The callback interface shares its name with Android's DialogInterface, so the click listener
 * uses the fully qualified platform type.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.ralvalor.safeclient.certcreation.R;

public class DialogUtil {

    public interface DialogInterface {
        void onSuccess(Object... objects);
    }

    /**
     * 提示安装（或更新）所需应用，确认后回调
     */
    public static void install(Activity activity, String text, final DialogInterface callback) {
        // A finishing activity may no longer have a usable window, so no dialog is shown and the
        // callback never runs.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_tip_title)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.dialog_install, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (callback != null) {
                            // onSuccess is called here with no arguments.
                            callback.onSuccess();
                        }
                    }
                })
                .show();
    }
}
