/*
 * Exercises DeviceWrapper and PKCS10Utils on the SdCard device under cryptodev.dir, with a CA
 * server from CertStart. Results are checked independently with BouncyCastle: P10 subjects, keys
 * and signatures, and certificates built and signed in the test. setUp empties container 0 and
 * starts the server, and tearDown stops it and deletes every file in the card directory. issue and
 * post give the tests a real issued answer: they register the identity and apply over HTTPS with
 * the card ID header, returning the server's cert string in cert#label form.
 */
package com.ralvalor.safeclient.certcreation.device;

import com.alibaba.fastjson.JSON;
import com.ralvalor.caserver.CaServer;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.RSAPubkey;
import com.ralvalor.cryptodev.devapi.SM2Pubkey;
import com.ralvalor.host.CertStart;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.ApplicationInit;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;
import com.ralvalor.safeclient.certcreation.util.FidUtil;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.*;

/** 设备上的 P10、证书写入与读回、根证书校验、PIN 校验（替身设备：一张TF卡） */
@RunWith(RobolectricTestRunner.class)
public class DeviceWrapperTest {
    private static final CryptoDevType TF = CryptoDevType.DEV_TYPE_SdCard;
    /**
     * Every P10 uses this subject; its OU repeats the identity number that issue registers and
     * applies with.
     */
    private static final String DN = "CN=张三,OU=110101199003071234,O=Ralvalor,C=CN";
    private final DeviceWrapper device = DeviceWrapper.getInstance();
    private CaServer server;

    @Before
    public void setUp() {
        // The container is emptied before each test so certificates from earlier tests cannot be
        // read back.
        device.clearContainer(TF);
        server = CertStart.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CertStart.stop(server);
        // 不把证书和密钥留给别的测试：清空TF卡，下次应用启动时扫描出一张新卡
        File[] files = new File(System.getProperty("cryptodev.dir"), "SdCard").listFiles();
        // listFiles returns null when the directory does not exist, so an empty array is used in
        // its place.
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /** SM2 P10：设备上还没有密钥时为空；BouncyCastle 能解析，主题为给定 DN，公钥为设备公钥，
     *  签名（DER 编码）按 P10 自己的公钥和算法验签通过 */
    @Test
    public void sm2P10IsSignedByDeviceKey() throws Exception {
        // With the last argument false and no key on the card, the result is an empty string. The
        // call with true returns Base64 of a DER request, which the parser below accepts.
        assertEquals("", PKCS10Utils.getInstance().getP10RequestBC(TF, DN, false));
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(
                Base64.decode(PKCS10Utils.getInstance().getP10RequestBC(TF, DN, true)));
        assertEquals(new X500Name(DN), p10.getSubject());
        SM2Pubkey pub = new SM2Pubkey();
        // Reads the public key of key pair 0 from the card; 0 means the read succeeded.
        assertEquals(0, DeviceWrapper.getCryptoInstance(TF).readSM2Pubkey(FidUtil.getKeyPairFid(0)[0], pub));
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        // Rebuilds the point from X and Y as unsigned big-endian numbers and encodes it
        // uncompressed: 0x04 followed by X and Y, 65 bytes. This must match the raw key bits in
        // the P10.
        assertArrayEquals(curve.getCurve().createPoint(new BigInteger(1, pub.getX()), new BigInteger(1, pub.getY()))
                .getEncoded(false), p10.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
        // Verifying with the P10's own public key shows that the card's private key signed the
        // request.
        assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
                .build(p10.getSubjectPublicKeyInfo())));
    }

    /** RSA P10（CA 算法切到 RSA）：主题为给定 DN，公钥为设备的 2048 位 RSA 公钥，签名按 P10 自己的公钥验签通过 */
    @Test
    public void rsaP10IsSignedByDeviceKey() throws Exception {
        // The RSA setting stays in AppConfig for the rest of this test, so the P10 below is built
        // with an RSA key.
        AppConfig.getInstance().setCaAlg(AppConfig.CA_ALG_RSA);
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(
                Base64.decode(PKCS10Utils.getInstance().getP10RequestBC(TF, DN, true)));
        assertEquals(new X500Name(DN), p10.getSubject());
        RSAPubkey pub = new RSAPubkey();
        assertEquals(0, DeviceWrapper.getCryptoInstance(TF).readRSAPubKey(FidUtil.getKeyPairFid(0)[0], pub));
        RSAPublicKey key = RSAPublicKey.getInstance(p10.getSubjectPublicKeyInfo().parsePublicKey());
        // The card's modulus bytes are read as an unsigned number, so a leading byte of 0x80 or
        // more is not taken as negative.
        assertEquals(new BigInteger(1, pub.getM()), key.getModulus());
        assertEquals(2048, key.getModulus().bitLength());
        assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
                .build(p10.getSubjectPublicKeyInfo())));
    }

    /** 服务器签发的证书：writeCert 与 importCert 写入后都读回同一序列号、主题、有效期；交换证书写入第二个位置 */
    @Test
    public void issuedCertWrittenAndImportedReadsBack() throws Exception {
        String answer = issue();
        // The answer is Base64 DER, then #, then a label; only the part before # is the
        // certificate.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(answer.split("#")[0])));
        assertEquals(0, device.writeCert(TF, answer));
        assertReadsBack(cert);
        assertEquals(0, device.clearContainer(TF));
        // After clearContainer, reading container 0 type 0 gives null rather than an old
        // certificate.
        assertNull(device.readCertFromContainer(TF, 0, 0));
        assertEquals(0, device.importCert(TF, answer));
        assertReadsBack(cert);

        // With certificate type 1, writeCert puts the certificate in the second slot, read with
        // last argument 1. The serial number is compared in BigInteger.toString(16) form,
        // lowercase hex without leading zeros.
        AppConfig.getInstance().setCertType(1);
        assertEquals(0, device.clearContainer(TF));
        assertEquals(0, device.writeCert(TF, answer));
        assertEquals(cert.getSerialNumber().toString(16), device.readCertFromContainer(TF, 0, 1).sn);
    }

    /** 双证书规则：writeCert 写入签名证书和加密证书；RSA 没有双证书的导入，importCert 报错 */
    @Test
    public void doubleCertRule() throws Exception {
        // The rule is set on both sides, so the answer holds a signing and an encryption
        // certificate and writeCert fills slots 0 and 1.
        server.setCertRule(1);
        AppConfig.getInstance().setCertRule(1);
        String answer = issue();
        assertEquals(0, device.writeCert(TF, answer));
        assertNotNull(device.readCertFromContainer(TF, 0, 0));
        assertNotNull(device.readCertFromContainer(TF, 0, 1));
        AppConfig.getInstance().setCaAlg(AppConfig.CA_ALG_RSA);
        // Switching to RSA after writing makes importCert return -1 for the same
        // double-certificate answer.
        assertEquals(-1, device.importCert(TF, answer));
    }

    /** 根证书校验：assets 根证书签发的为真；同名但另一把密钥的 CA 签发的为假，导入该 CA 的根证书后每次都为真 */
    @Test
    public void verifyCertByRootTellsRootFromOtherCa() throws Exception {
        assertEquals(0, device.writeCert(TF, issue()));
        // A certificate issued by the server verifies against the root that the app loaded at
        // startup.
        assertTrue(device.verifyCertByRoot(AppConfig.getInstance().getContext(), TF, 0));

        BouncyCastleProvider bc = new BouncyCastleProvider();
        // Builds a certificate whose issuer has the same name as the test root but is signed by a
        // new SM2 key, valid for one day (86400000 ms) with serial 10. Verification must therefore
        // check the signature, not just the issuer name.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", bc);
        gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair other = gen.generateKeyPair();
        Date now = new Date();
        X500Name ca = new X500Name("CN=Ralvalor Test Root CA, O=Ralvalor, C=CN");
        ContentSigner signer = new JcaContentSignerBuilder("SM3withSM2").setProvider(bc).build(other.getPrivate());
        byte[] der = new JcaX509v3CertificateBuilder(ca, BigInteger.TEN, now, new Date(now.getTime() + 86400000L),
                new X500Name(DN), other.getPublic()).build(signer).getEncoded();
        // A label after # is appended so the DER fits the cert#label form that writeCert expects.
        assertEquals(0, device.writeCert(TF, new String(Base64.encode(der)) + "#ralvalor"));
        assertFalse(device.verifyCertByRoot(AppConfig.getInstance().getContext(), TF, 0));

        // A self-signed root with the same name and the new public key is loaded through
        // initRootCer. Verification then succeeds, and the second call checks that it keeps
        // succeeding on repeat.
        ApplicationInit.initRootCer(new ByteArrayInputStream(new JcaX509v3CertificateBuilder(ca, BigInteger.ONE, now,
                new Date(now.getTime() + 86400000L), ca, other.getPublic()).build(signer).getEncoded()));
        assertTrue(device.verifyCertByRoot(AppConfig.getInstance().getContext(), TF, 0));
        assertTrue(device.verifyCertByRoot(AppConfig.getInstance().getContext(), TF, 0));
        ApplicationInit.initRootCer(null);
    }

    /** 错误的 PIN 被拒绝（也挡住生成密钥），正确的 PIN 通过 */
    @Test
    public void wrongPinIsRefused() {
        // verifyPin returns 0 only for the right PIN; the card here accepts 111111.
        assertNotEquals(0, DeviceWrapper.verifyPin(TF, "000000"));
        AppConfig.getInstance().setPin("000000");
        // With a wrong PIN in AppConfig, P10 generation returns a string starting with errorCode
        // instead of Base64, so no key pair is produced.
        assertTrue(PKCS10Utils.getInstance().getP10RequestBC(TF, DN, true).startsWith("errorCode"));
        assertEquals(0, DeviceWrapper.verifyPin(TF, "111111"));
    }

    /**
     * Compares the serial number (lowercase hex), the subject in getName form, and both validity
     * dates with what the card returns for container 0 slot 0.
     */
    private void assertReadsBack(X509Certificate cert) {
        CertDetailInfo info = device.readCertFromContainer(TF, 0, 0);
        assertEquals(cert.getSerialNumber().toString(16), info.sn);
        assertEquals(cert.getSubjectX500Principal().getName(), info.subjectOrg);
        assertEquals(cert.getNotBefore(), info.notBefore);
        assertEquals(cert.getNotAfter(), info.notAfter);
    }

    /** 设备上做 P10，张三登记后向替身 CA 申请证书，返回 cert#label */
    private String issue() throws Exception {
        // The P10 is made before registering. Both requests carry the card ID header, which ties
        // the issued certificate to this card.
        String p10 = PKCS10Utils.getInstance().getP10RequestBC(TF, DN, true);
        String cardId = device.getCardID(TF);
        post("/identity/register", cardId, "{\"idCardInfo\":{\"name\":\"张三\",\"idNum\":\"110101199003071234\"}}");
        return JSON.parseObject(post("/cert/apply", cardId,
                "{\"identityNo\":\"110101199003071234\",\"p10\":\"" + p10 + "\"}")).getString("cert");
    }

    private String post(String path, String cardId, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty(CaServer.HEADER_CARD_ID, cardId);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Any status other than 200 fails here, before the body is read.
        assertEquals(200, c.getResponseCode());
        // The \A delimiter makes the whole body one token; an empty body makes next throw.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
