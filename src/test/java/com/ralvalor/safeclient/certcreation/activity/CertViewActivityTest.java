/*
 * Drives the certificate list screen under Robolectric against a CA server started by CertStart
 * and a card directory under the cryptodev.dir property. setUp starts the server, then wipes the
 * SdCard directory and rescans, so each test begins with a card that holds no certificate.
 * tearDown stops the server, clears the cryptodev.devices property and wipes the card again. The
 * static helpers freshCard, row and apply are shared with other test classes in this package,
 * which use them to reset the card, reach a list row and follow a row's apply button into the
 * phone-number screen.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.deleteAll;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertViewActivityTest {
    private CaServer server;

    @Before
    public void setUp() throws Exception {
        server = CertStart.startServer();
        freshCard();
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
        // The device list set by listShowsEachInsertedDevice would otherwise stay in the JVM's
        // system properties for the tests that run after it.
        System.clearProperty("cryptodev.devices");
        deleteAll(new File(System.getProperty("cryptodev.dir"), "SdCard"));
    }

    /** 一张新的TF卡：删掉卡内数据后重新扫描 */
    static void freshCard() throws InterruptedException {
        deleteAll(new File(System.getProperty("cryptodev.dir"), "SdCard"));
        rescan();
    }

    /**
     * Registers the driver again and then polls isScanning every 20 ms. Callers therefore continue
     * only once the scan has finished; without the wait, the list could be built before the card
     * or chip is found.
     */
    private static void rescan() throws InterruptedException {
        CryptoDevManager.getInstance().registerDriver(new ChipManagerDriver());
        while (CryptoDevManager.getInstance().isScanning()) {
            Thread.sleep(20);
        }
    }

    /**
     * getChildAt returns null when fewer than index + 1 rows are laid out, so callers must expect
     * null while the list is still filling.
     */
    static View row(CertViewActivity list, int index) {
        return ((ViewGroup) list.findViewById(R.id.recyclerview)).getChildAt(index);
    }

    /** 点第一行的申请按钮，返回启动手机号界面的 Intent */
    static Intent apply(CertViewActivity list) throws InterruptedException {
        // Waiting 500 ms lets the click handler start its activity. getNextStartedActivity then
        // returns that intent, or null if nothing was started, and callers build
        // PhoneInputActivity from it.
        row(list, 0).findViewById(R.id.apply_cert_btn).performClick();
        CertStart.idle(500);
        return shadowOf(list).getNextStartedActivity();
    }

    /** 证书列表：插入的TF卡、卡号，没有证书时显示申请按钮 */
    @Test
    public void listShowsDeviceWithoutCertAndApplyButton() throws Exception {
        CertViewActivity activity = CertStart.launch();
        ViewGroup list = activity.findViewById(R.id.recyclerview);
        // Exactly one row is expected, because with cryptodev.devices unset only the card scanned
        // in setUp is listed.
        assertEquals(1, list.getChildCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(activity.getString(R.string.cert_creation_tf_cert), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(DeviceWrapper.getInstance().getCardID(CryptoDevType.DEV_TYPE_SdCard),
                ((TextView) row.findViewById(R.id.card_num)).getText().toString());
        assertEquals(activity.getString(R.string.cert_creation_apply_cert),
                ((Button) row.findViewById(R.id.apply_cert_btn)).getText().toString());
    }

    /** TF卡和安全芯片都插着：每个设备一行 */
    @Test
    public void listShowsEachInsertedDevice() throws Exception {
        // Lists both device types before rescanning, so the manager picks up the chip as well as
        // the card.
        System.setProperty("cryptodev.devices", "SdCard,Chip");
        rescan();
        CertViewActivity list = CertStart.launch();
        assertEquals(2, ((ViewGroup) list.findViewById(R.id.recyclerview)).getChildCount());
        // The names are compared as sets because the test does not fix which device lands in row
        // 0.
        assertEquals(new HashSet<>(Arrays.asList(list.getString(R.string.cert_creation_tf_cert),
                list.getString(R.string.cert_creation_chip_cert))),
                new HashSet<>(Arrays.asList(text(row(list, 0), R.id.name), text(row(list, 1), R.id.name))));
    }

    /** 证书状态：申请到的证书显示正常；服务器吊销后，下拉刷新显示已吊销，刷新结束 */
    @Test
    public void pullToRefreshShowsCertStateFromServer() throws Exception {
        CertViewActivity list = CertStart.launch();
        PhoneInputActivity phone = Robolectric.buildActivity(PhoneInputActivity.class, apply(list)).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000001");
        phone.findViewById(R.id.btn_submit).performClick();
        // 生成密钥、签发、写卡
        for (int i = 0; i < 300 && row(list, 0).findViewById(R.id.tv_cert_state) == null; i++) {
            CertStart.idle(100);
        }
        assertEquals(list.getString(R.string.cert_creation_normal_state_item), text(row(list, 0), R.id.tv_cert_state));

        // Sets state "1" on the server for the serial number just written to the card; the
        // assertion after the refresh shows that this state is displayed as revoked.
        server.setCertState(DeviceWrapper.getInstance().readCertFromContainer(CryptoDevType.DEV_TYPE_SdCard,
                AppConfig.getInstance().getContainerID(), AppConfig.getInstance().getCertType()).sn, "1", "");
        View swipe = list.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        // The drag from y 10 to y 400 pulls the SwipeRefreshLayout down far enough to start its
        // refresh. All three events share one timestamp, because only the distance matters here.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        CertStart.idle(2000);
        assertEquals(list.getString(R.string.cert_creation_revoke_success), text(row(list, 0), R.id.tv_cert_state));
        // Checks that the spinner stops once the refreshed state has been shown, not only that the
        // text changed.
        assertFalse(((SwipeRefreshLayout) swipe).isRefreshing());
    }
}
