/*
 * Puts one externally issued certificate on the SD-card device before each test, then checks the
 * screens that show it or act on it. These are the list-to-detail path, plus the update and
 * revocation-reason screens, which are opened through ARouter with a card number and a ChipBean.
 * After each test the device directory is emptied and the bus listener removed. revoke holds the
 * last RevokeResultEvent received while the test was registered.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.Activity;
import android.content.ContextWrapper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aircert.BusProvider;
import com.squareup.otto.Subscribe;
import com.ralvalor.caserver.CaServer;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.ChipBean;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.RevokeResultEvent;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 设备中有一张他人CA签发的证书（序列号 ab12cd） */
@RunWith(RobolectricTestRunner.class)
public class CertScreensTest {
    private static final CryptoDevType TF = CryptoDevType.DEV_TYPE_SdCard;
    private CaServer server;
    private RevokeResultEvent revoke;

    @Before
    public void setUp() throws Exception {
        server = CertStart.startServer();
        // A new 1024-bit RSA key pair supplies the certificate's public key and also signs it,
        // while the issuer name is a different one.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair key = g.generateKeyPair();
        // The serial is hex ab12cd and validity runs from now for 86400000 ms, one day. The detail
        // test expects the names printed with O before CN, the reverse of the order they are built
        // in here.
        byte[] cert = new JcaX509v3CertificateBuilder(new X500Name("CN=Other CA,O=Elsewhere"), new BigInteger("ab12cd", 16),
                new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=赵六,O=Ralvalor"),
                key.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())).getEncoded();
        // The device is given the Base64 DER followed by a # suffix, and writeCert must return 0.
        assertEquals(0, DeviceWrapper.getInstance().writeCert(TF, Base64.encodeToString(cert, Base64.NO_WRAP) + "#ralvalor"));
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
        BusProvider.unRegister(this);
        // 还原为没有证书的新设备
        File dir = new File(System.getProperty("cryptodev.dir"), "SdCard");
        // Removes the files and then the directory, returning the card to a never-written state
        // for the next test.
        for (File file : dir.listFiles()) file.delete();
        dir.delete();
    }

    private static <T extends Activity> T follow(ContextWrapper from, Class<T> cls) {
        // Unlike the follow in ApplyWithPhotosTest, this one does not check which class was
        // started.
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 按路由打开，带卡号和证书 */
    private static <T extends Activity> T route(String path, String cardKey, Class<T> cls) {
        ChipBean bean = new ChipBean();
        bean.setType(TF.getType());
        // Reads back the certificate setUp wrote, so the screen receives it inside the ChipBean.
        bean.setCertDetailInfo(DeviceWrapper.getInstance().readCertFromContainer(TF, 0, 0));
        ContextWrapper app = RuntimeEnvironment.getApplication();
        // Navigating from the application context records the started Intent on the application's
        // shadow, which is why follow is given app. The card key name differs per screen: cardNum
        // or cardId.
        ARouter.getInstance().build(path).withString(cardKey, "CARD01").withSerializable("chipBean", bean).navigation(app);
        return follow(app, cls);
    }

    /** 点击列表中显示了证书的设备，证书详情显示设备和证书的各项 */
    @Test
    public void listItemWithCertOpensDetailShowingCert() throws Exception {
        CertViewActivity list = CertStart.launch();
        ((ViewGroup) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        String detail = text(follow(list, CertDetailInfoActivity.class), R.id.detail);
        // The serial appears as lowercase hex, exactly as it was given to BigInteger.
        assertTrue(detail, detail.startsWith("设备：TF卡证书（未使用）")
                && detail.contains("证书持有者：O=Ralvalor,CN=赵六") && detail.contains("颁发者：O=Elsewhere,CN=Other CA")
                && detail.contains("证书序列号：ab12cd") && detail.contains("算法：SHA256withRSA"));
    }

    /** 更新证书界面显示卡号和证书 */
    @Test
    public void updateShowsCardNumAndCert() {
        String detail = text(route(ActivityPath.ACTIVITY_UPDATE_CERT, "cardNum", UpdateCertActivity.class), R.id.detail);
        assertTrue(detail, detail.startsWith("设备卡号：CARD01\n证书持有者：O=Ralvalor,CN=赵六") && detail.contains("证书序列号：ab12cd"));
    }

    /** 原因界面：空原因不提交；输入的原因随证书以撤销结果事件发出 */
    @Test
    public void reasonPostedAsRevokeResult() {
        BusProvider.register(this);
        ReasonActivity reason = route(ActivityPath.ACTIVITY_REASON, "cardId", ReasonActivity.class);
        assertEquals("设备卡号：CARD01\n", text(reason, R.id.card_id));
        reason.findViewById(R.id.submit).performClick();
        // An empty reason stops at a toast and posts no event, so revoke is still null.
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(revoke);
        ((EditText) reason.findViewById(R.id.et_reason)).setText(" 设备丢失 ");
        reason.findViewById(R.id.submit).performClick();
        // Surrounding spaces are trimmed before posting, and the event carries the ChipBean whose
        // certificate serial is setUp's ab12cd.
        assertEquals("设备丢失", revoke.getReason());
        assertEquals("ab12cd", revoke.getChipBean().getCertBean().sn);
        assertTrue(reason.isFinishing());
    }

    @Subscribe
    public void onRevoke(RevokeResultEvent event) {
        revoke = event;
    }
}
