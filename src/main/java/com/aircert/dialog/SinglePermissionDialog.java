/*
 * Wraps an AlertDialog built by one of two build overloads. One is a plain tip with an OK button.
 * The other is a missing-permission notice whose positive button opens this app's system settings
 * page. build must be called before show. show does nothing when no dialog has been built or when
 * the Activity context is finishing.
 */
package com.aircert.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralvalor.safeclient.certcreation.R;

/**
 * 单条提示对话框：普通提示，或缺少权限时引导去设置中开启
 */
public class SinglePermissionDialog {

    private static final int TYPE_CAMERA = 1;

    private AlertDialog dialog;
    private Context context;

    /**
     * 普通提示
     */
    public void build(Context context, String message) {
        this.context = context;
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_tip_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * 缺少权限提示
     *
     * @param type 0 电话权限，1 相机权限
     */
    public void build(final Context context, int type) {
        this.context = context;
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_permission_title)
                .setMessage(type == TYPE_CAMERA ? R.string.dialog_permission_camera : R.string.dialog_permission_phone)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.dialog_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // Starting an activity from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .create();
    }

    public void show() {
        // Showing a dialog on a finishing Activity can fail because its window is going away, so
        // that case is skipped.
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog.show();
    }
}
