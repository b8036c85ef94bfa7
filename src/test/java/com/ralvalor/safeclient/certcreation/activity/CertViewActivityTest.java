package com.ralvalor.safeclient.certcreation.activity;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.cryptodev.CryptoDevType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CertViewActivityTest {
    private CaServer server;

    @Before
    public void setUp() {
        server = CertStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 证书列表：插入的TF卡、卡号，没有证书时显示申请按钮 */
    @Test
    public void listShowsDeviceWithoutCertAndApplyButton() throws Exception {
        CertViewActivity activity = CertStart.launch();
        ViewGroup list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getChildCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(activity.getString(R.string.cert_creation_tf_cert), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(DeviceWrapper.getInstance().getCardID(CryptoDevType.DEV_TYPE_SdCard),
                ((TextView) row.findViewById(R.id.card_num)).getText().toString());
        assertEquals(activity.getString(R.string.cert_creation_apply_cert),
                ((Button) row.findViewById(R.id.apply_cert_btn)).getText().toString());
    }
}
