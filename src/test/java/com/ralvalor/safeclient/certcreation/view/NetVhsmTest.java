package com.ralvalor.safeclient.certcreation.view;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;
import com.ralvalor.safeclient.certcreation.activity.PhoneInputActivity;
import com.ralvalor.safeclient.certcreation.device.NetVHSMHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.apply;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.deleteAll;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.fresh;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.text;
import static com.ralvalor.host.CertStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 网络VHSM软设备：未初始化时列出，申请时先初始化再申请证书 */
@RunWith(RobolectricTestRunner.class)
public class NetVhsmTest {
    private CaServer server;

    @Before
    public void setUp() throws Exception {
        server = CertStart.startServer();
        deleteAll(new File(Environment.getExternalStorageDirectory(), "xdja/vhsm/net"));
        fresh("Soft");
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
    }

    @Test
    public void applyInitialisesSoftDeviceThenIssues() throws Exception {
        AppConfig.getInstance().setShowDeviceType(1);
        CertViewActivity list = CertStart.launch();
        ViewGroup rows = list.findViewById(R.id.recyclerview);
        View soft = rows.getChildAt(0);
        assertEquals(list.getString(R.string.cert_creation_soft_cert), text(soft, R.id.name));
        assertEquals(list.getString(R.string.cert_creation_no_init), text(soft, R.id.cert_item_top_one_content));
        assertEquals(list.getString(R.string.cert_creation_vhsm_init_apply_cert1), text(soft, R.id.apply_cert_btn));
        PhoneInputActivity phone = apply(list, 0);
        ((TextView) phone.findViewById(R.id.et_phone)).setText("13800000001");
        phone.findViewById(R.id.btn_submit).performClick();
        idle(4000);
        assertTrue(NetVHSMHandle.isNetVHSMCanUse());
        assertEquals(list.getString(R.string.cert_creation_normal_state_item), text(rows.getChildAt(0), R.id.tv_cert_state));
    }
}
