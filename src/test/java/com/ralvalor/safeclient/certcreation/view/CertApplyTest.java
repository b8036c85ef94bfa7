/*
 * Runs the whole certificate application from the list in phone-only mode against the CA server.
 * The card is wiped and rescanned before and after each test by freshDevice. A test launches the
 * list, opens the phone screen with apply, calls submit, and then uses expect to poll the first
 * row until the wanted text appears. Server switches such as setApproval, setCertState,
 * setCertRule and stop choose the branch under test. deviceCert reads container 0 slot 0 straight
 * from the card to see what was written, and assertShows checks every certificate field the row
 * shows.
 */
package com.ralvalor.safeclient.certcreation.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalor.caserver.CaServer;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.driver.chipmanager.ChipManagerDriver;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;
import com.ralvalor.safeclient.certcreation.activity.PhoneInputActivity;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import static com.ralvalor.cryptodev.CryptoDevType.DEV_TYPE_SdCard;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.apply;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.follow;
import static com.ralvalor.safeclient.certcreation.activity.ApplyWithPhotosTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 仅手机号方式（liveCompany 3）从证书列表申请证书，及第一版代码处理的各分支 */
@RunWith(RobolectricTestRunner.class)
public class CertApplyTest {
    /**
     * A number the server approves; the first test shows it leads to an issued certificate.
     */
    private static final String ZHANG = "13800000001";
    private CaServer server;

    @Before
    public void setUp() throws Exception {
        // The card is reset before the server starts, so the first list launch sees a card with no
        // certificate.
        freshDevice();
        server = CertStart.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
        freshDevice();
    }

    /** 申请全程：空号码提示；张三的号码经服务器校验、登记、审批通过（DN），设备上生成P10，证书签发写入，
     *  列表项显示证书正常；重新打开列表时从设备读出，按服务器的状态显示，正在使用的证书有标记 */
    @Test
    public void applyWithPhoneWritesCertAndListShowsIt() throws Exception {
        CertViewActivity list = CertStart.launch();
        PhoneInputActivity phone = apply(list, 0);
        // An empty number gives a toast and leaves the screen open.
        submit(phone, "");
        assertEquals(phone.getString(R.string.cert_creation_not_null_phone_num), ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());

        submit(phone, ZHANG);
        expect(list, R.id.tv_cert_state, list.getString(R.string.cert_creation_normal_state_item));
        // After a successful application the phone screen has finished itself.
        assertTrue(phone.isFinishing());
        CertDetailInfo cert = deviceCert();
        // The subject holds the holder name and identity number that approval produced. The first
        // argument prints the subject if the check fails.
        assertTrue(cert.subjectCn, cert.subjectCn.contains("CN=张三") && cert.subjectCn.contains("110101199003071234"));
        // The server's issue record for this serial number must name the card's ID, which shows
        // the certificate was requested from this card.
        assertEquals(DeviceWrapper.getInstance().getCardID(DEV_TYPE_SdCard), server.issued(cert.sn).cardId);
        assertShows(list, R.string.cert_creation_normal_state_item, cert);

        // Marks this serial number as in use, so a fresh list launch reads the certificate from
        // the card and shows the in_use view. The empty string afterwards clears the mark.
        DeviceWrapper.getInstance().setInUse(cert.sn);
        CertViewActivity again = CertStart.launch();
        assertShows(again, R.string.cert_creation_normal_state_item, cert);
        assertEquals(View.VISIBLE, row(again).findViewById(R.id.in_use).getVisibility());
        DeviceWrapper.getInstance().setInUse("");
    }

    /** 审批待定（李四）：等待审核；仅手机号方式下"刷新"不问服务器，回到申请按钮。
     *  其他方式（liveCompany 1，身份证号已存）刷新再问服务器，审批通过后申请并写入证书 */
    @Test
    public void waitingApprovalAndRefresh() throws Exception {
        CertViewActivity list = CertStart.launch();
        String refresh = list.getString(R.string.cert_item_refresh);
        // This number stays pending, so the row shows refresh. In phone-only mode refresh returns
        // to the apply button without asking the server.
        submit(apply(list, 0), "13800000002");
        expect(list, R.id.refresh, refresh);
        row(list).findViewById(R.id.refresh).performClick();
        expect(list, R.id.apply_cert_btn, list.getString(R.string.cert_creation_apply_cert));
        submit(apply(list, 0), "13800000002");
        expect(list, R.id.refresh, refresh);

        // Switches to live company 1 and saves an ID number for the card type, then approves that
        // ID on the server with state "1". Refresh now asks the server and goes on to write a
        // certificate.
        AppConfig.getInstance().setLiveCompany(1);
        SharePreferencesUtil.saveIDCardNo(list, DEV_TYPE_SdCard.getType(), "11010119850615002X");
        server.setApproval("11010119850615002X", "1", "");
        row(list).findViewById(R.id.refresh).performClick();
        expect(list, R.id.tv_cert_state, list.getString(R.string.cert_creation_normal_state_item));
        assertTrue(deviceCert().subjectCn.contains("CN=李四"));
    }

    /** 其他方式（liveCompany 1）审批待定，但没有存身份证号：服务器没有证书时显示申请按钮 */
    @Test
    public void waitingWithoutIdNumberOffersApply() throws Exception {
        AppConfig.getInstance().setLiveCompany(1);
        // Check result 0 is saved for the card type while no ID number is stored. The row ends on
        // the apply button.
        SharePreferencesUtil.saveCheckResult(RuntimeEnvironment.getApplication(), DEV_TYPE_SdCard.getType(), 0);
        CertViewActivity list = CertStart.launch();
        expect(list, R.id.apply_cert_btn, list.getString(R.string.cert_creation_apply_cert));
    }

    /** 审批拒绝（王五）显示原因和重新申请；重新申请后不在登记库的号码显示 identity_not_police 的文字 */
    @Test
    public void refusedAndUnknownPhone() throws Exception {
        CertViewActivity list = CertStart.launch();
        submit(apply(list, 0), "13800000003");
        // A refusal shows the server's reason text and turns the bottom button into reapply.
        expect(list, R.id.fail_reason, "身份信息与登记不符");
        assertEquals(list.getString(R.string.cert_creation_reapply), text(row(list), R.id.tv_apply));

        // Clicking the bottom layout starts PhoneInputActivity, and follow builds it. An
        // unregistered number then ends with the identity_not_phone_user text and nothing written
        // to the card.
        row(list).findViewById(R.id.bottom_button_layout).performClick();
        submit(follow(list, PhoneInputActivity.class), "13900000009");
        expect(list, R.id.fail_reason, list.getString(R.string.cert_creation_identity_not_phone_user));
        assertNull(deviceCert());
    }

    /** 服务器不通：重试界面；服务器恢复后下拉刷新，查到状态，显示申请按钮 */
    @Test
    public void serverDownShowsRetry() throws Exception {
        // The server is stopped before launch, so the status query fails and the row shows
        // net_timeout with a retry button.
        server.stop();
        CertViewActivity list = CertStart.launch();
        expect(list, R.id.fail_reason, list.getString(R.string.net_timeout));
        assertEquals(list.getString(R.string.cert_creation_retry), text(row(list), R.id.tv_apply));

        // Assigned to the field so that tearDown stops the new instance.
        server = CertStart.startServer();
        View swipe = list.findViewById(R.id.swipe);
        // The events go straight to onTouchEvent with a 1000 px drop between down and up, which
        // starts the refresh.
        swipe.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        swipe.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        expect(list, R.id.apply_cert_btn, list.getString(R.string.cert_creation_apply_cert));
    }

    /** 写卡失败（服务器按双证书规则签发，客户端为单证书）：上报服务器，显示重试；
     *  服务器已作废该证书，所以再次申请能签发并写入 */
    @Test
    public void failedWriteIsReportedAndApplyWorksAgain() throws Exception {
        // The server issues under the double-certificate rule while the client keeps the single
        // rule, so writing to the card fails. The row shows the rule mismatch and retry, a toast
        // reports the failed import, and the card stays empty.
        server.setCertRule(1);
        CertViewActivity list = CertStart.launch();
        submit(apply(list, 0), ZHANG);
        expect(list, R.id.fail_reason, list.getString(R.string.cert_creation_client_sercer_certrule_different));
        assertEquals(list.getString(R.string.cert_creation_import_cert_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(list.getString(R.string.cert_creation_retry), text(row(list), R.id.tv_apply));
        assertNull(deviceCert());

        // With the server back on the single rule, retry and a new application succeed, because
        // the failed certificate was voided on the server.
        server.setCertRule(0);
        row(list).findViewById(R.id.bottom_button_layout).performClick();
        submit(apply(list, 0), ZHANG);
        expect(list, R.id.tv_cert_state, list.getString(R.string.cert_creation_normal_state_item));
    }

    /** 读不到设备卡号：提示读取失败；设备恢复后点重试，读设备、查服务器，显示申请按钮 */
    @Test
    public void unreadableDeviceRetry() throws Exception {
        // The cardid file is deleted so the card ID cannot be read, and its bytes are kept to
        // restore it. Clicking tv_apply after restoring acts as retry.
        File id = new File(new File(System.getProperty("cryptodev.dir"), "SdCard"), "cardid");
        byte[] cardId = Files.readAllBytes(id.toPath());
        assertTrue(id.delete());
        CertViewActivity list = CertStart.launch();
        expect(list, R.id.fail_reason, list.getString(R.string.cert_creation_card_not_exist));
        Files.write(id.toPath(), cardId);
        row(list).findViewById(R.id.tv_apply).performClick();
        expect(list, R.id.apply_cert_btn, list.getString(R.string.cert_creation_apply_cert));
    }

    /** 启动时的证书状态查询：已吊销、已冻结、服务器没有该证书 */
    @Test
    public void stateQueryOnStart() throws Exception {
        CertViewActivity list = CertStart.launch();
        submit(apply(list, 0), ZHANG);
        expect(list, R.id.tv_cert_state, list.getString(R.string.cert_creation_normal_state_item));
        CertDetailInfo cert = deviceCert();
        // Pairs server states with their texts: "1" is revoked, "5" is frozen and "4" is no
        // certificate on the server. Each state is checked on a new list launch, because the query
        // runs at start.
        String[] states = {"1", "5", "4"};
        int[] texts = {R.string.cert_creation_revoke_success, R.string.cert_creation_be_frozen,
                R.string.cert_creation_server_nocert};
        for (int i = 0; i < states.length; i++) {
            server.setCertState(cert.sn, states[i], "");
            assertShows(CertStart.launch(), texts[i], cert);
        }
    }

    private static void submit(PhoneInputActivity phone, String number) throws InterruptedException {
        ((EditText) phone.findViewById(R.id.et_phone)).setText(number);
        phone.findViewById(R.id.btn_submit).performClick();
        // The 100 ms wait only lets the click start its work; callers wait for the result with
        // expect.
        CertStart.idle(100);
    }

    /** 等列表项的 id 显示 expected（设备、网络在后台进行），到时不符则失败 */
    private static void expect(CertViewActivity list, int id, String expected) throws InterruptedException {
        String shown = null;
        // Polls every 100 ms for up to 30 s and looks up the row again each time, because it may
        // not exist yet or may be rebound. The final assertEquals reports the last text seen.
        for (long end = System.currentTimeMillis() + 30000; !expected.equals(shown) && System.currentTimeMillis() < end; ) {
            CertStart.idle(100);
            View view = row(list) == null ? null : row(list).findViewById(id);
            shown = view == null ? null : ((TextView) view).getText().toString();
        }
        assertEquals(expected, shown);
    }

    private static ViewGroup row(CertViewActivity list) {
        // Only row 0 is used, since these tests list the single card.
        return (ViewGroup) ((ViewGroup) list.findViewById(R.id.recyclerview)).getChildAt(0);
    }

    private static CertDetailInfo deviceCert() {
        return DeviceWrapper.getInstance().readCertFromContainer(DEV_TYPE_SdCard, 0, 0);
    }

    /** 列表项显示证书：状态、容器、序列号、持有者、有效期 */
    private static void assertShows(CertViewActivity list, int state, CertDetailInfo cert) throws InterruptedException {
        expect(list, R.id.tv_cert_state, list.getString(state));
        View row = row(list);
        // Each row field is a label followed by a value, so only the ending is compared: #0 for
        // the container, then a space before the serial number, the holder and the validity
        // period.
        assertTrue(text(row, R.id.tv_container).endsWith("#0"));
        assertTrue(text(row, R.id.tv_sn).endsWith(" " + cert.sn));
        assertTrue(text(row, R.id.tv_user).endsWith(" 张三"));
        assertTrue(text(row, R.id.tv_peroid).endsWith(" " + cert.indate));
    }

    /** 设备回到没有证书的状态并重新扫描 */
    private static void freshDevice() throws Exception {
        // Waits for any scan in progress before deleting, so the deletion does not race with a
        // scan of the same directory.
        while (CryptoDevManager.getInstance().isScanning()) {
            Thread.sleep(20);
        }
        File dir = new File(System.getProperty("cryptodev.dir"), "SdCard");
        if (dir.exists()) {
            // Reverse path order deletes files before their parent directories, because
            // File.delete fails on a directory that is not empty.
            Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
        }
        // Registering the driver again rescans, and the loop below waits for that scan to finish
        // so the next test starts with the card listed and empty.
        CryptoDevManager.getInstance().registerDriver(new ChipManagerDriver());
        while (CryptoDevManager.getInstance().isScanning()) {
            Thread.sleep(20);
        }
    }
}
