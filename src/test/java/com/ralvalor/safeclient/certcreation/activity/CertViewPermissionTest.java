/*
 * Checks the dialog that the certificate list shows when it starts without permissions. Both
 * fields are initialised for each test instance, so every test gets a freshly set-up activity and
 * the dialog it just showed. The list stays empty until the permissions are granted and a CA
 * server can be reached.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.Dialog;
import android.view.ViewGroup;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertViewPermissionTest {
    private final CertViewActivity activity = Robolectric.buildActivity(CertViewActivity.class).setup().get();
    /**
     * Relies on field initialisers running in order: the activity's setup has already shown its
     * dialog when getLatestDialog is called.
     */
    private final Dialog dialog = ShadowDialog.getLatestDialog();

    /** 缺权限：确定后经 AdvisePermission 申请缺少的权限，授予后列表显示设备 */
    @Test
    public void missingPermissionsAskedAndListShownWhenGranted() throws Exception {
        String[] all = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"};
        ViewGroup list = activity.findViewById(R.id.recyclerview);
        assertEquals(0, list.getChildCount());
        // button1 is the dialog's positive button; clicking it is what makes the activity request
        // the permissions.
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(all, request.requestedPermissions);
        // The permissions are granted in the shadow application first, so any check the activity
        // makes after the callback sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(all);
        CaServer server = CertStart.startServer();
        try {
            // Codes 0 are PERMISSION_GRANTED. The server runs only around this callback and is
            // stopped in finally even if the callback throws.
            activity.onRequestPermissionsResult(request.requestCode, all, new int[]{0, 0, 0});
            CertStart.idle(2000);
        } finally {
            CertStart.stop(server);
        }
        assertEquals(1, list.getChildCount());
    }

    /** 取消：关闭证书列表 */
    @Test
    public void cancelFinishes() {
        assertTrue(dialog.isShowing());
        // button2 is the negative button, which finishes the activity.
        dialog.findViewById(android.R.id.button2).performClick();
        assertTrue(activity.isFinishing());
    }
}
