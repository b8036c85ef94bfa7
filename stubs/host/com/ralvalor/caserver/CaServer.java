/* Stand-in for the CA/RA server ("安证通服务器", at AppConfig serverIP:serverPort) that can't be had here:
 * a small HTTPS server (JDK httpserver, fastjson, BouncyCastle) answering the requests of CertService and
 * CommonService from the data it holds: known identities, SMS codes it sent, registrations, certificates it
 * issued (signed with the key of assets/root.cer). Errors answer {errCode, message} (HTTP 4xx/5xx) with the
 * codes and messages of the module's OkNetError. Tests and the start class read the SMS code it sent with
 * lastSmsCode(phone) (it is also logged), and change its data with addIdentity, setApproval, setCertState,
 * setCertRule. Its TLS key and certificate are in the keystore named by caserver.tls.keystore (made by keytool
 * in the build; the test JVM trusts that certificate through javax.net.ssl.trustStore). */
package com.ralvalor.caserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.bc.BcX509ExtensionUtils;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CaServer {

    // 请求路径（与 CertService / CommonService 一致）
    public static final String PHONE_VERIFY = "/phone/verify";
    public static final String SMS_SEND = "/sms/send";
    public static final String SMS_VERIFY = "/sms/verify";
    public static final String IDENTITY_REGISTER = "/identity/register";
    public static final String IDENTITY_RESULT = "/identity/result";
    public static final String IDENTITY_COMPARE = "/identity/compare";
    public static final String PROFESSION_REGISTER = "/profession/register";
    public static final String CERT_APPLY = "/cert/apply";
    public static final String CERT_STATE = "/cert/state";
    public static final String CERT_WRITE_FAIL = "/cert/writeFail";
    public static final String VHSM_ADDRESS = "/vhsm/address";
    /** 请求头：设备卡号 */
    public static final String HEADER_CARD_ID = "cardId";

    // CA 的私钥（SM2，对应 assets/root.cer）
    private static final String CA_KEY_PEM = "-----BEGIN PRIVATE KEY-----\n"
            + "MIGTAgEAMBMGByqGSM49AgEGCCqBHM9VAYItBHkwdwIBAQQgi3xEXMkOiAPNpoYY\n"
            + "wSnk29yMq2ivKbTVuQN/3VhSjNKgCgYIKoEcz1UBgi2hRANCAATDiSWLZv7LJda+\n"
            + "2gE/A/E8GIUBxPatq8yj8wY9yMWtnZ3UeC+zvLIeqyTWeXkqnkrHHet4BuS0aEKj\n"
            + "MHsyvwQH\n"
            + "-----END PRIVATE KEY-----\n";
    private static final X500Name CA_NAME = new X500Name("CN=Ralvalor Test Root CA, O=Ralvalor, C=CN");
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;
    private static final int SMS_MAX_SENDS = 5;

    /** 已知身份：姓名、身份证号、手机号，及其审批状态（"0" 待审，"1" 通过，"2" 拒绝）和拒绝原因 */
    public static class Identity {
        public final String name, idNo, phone;
        public volatile String approval = "1";
        public volatile String reason = "";

        Identity(String name, String idNo, String phone) {
            this.name = name;
            this.idNo = idNo;
            this.phone = phone;
        }

        /** 审批通过后给出的证书主题 */
        public String dn() {
            return "CN=" + name + ",OU=" + idNo + ",O=Ralvalor,C=CN";
        }
    }

    /** 签发过的证书 */
    public static class Issued {
        public final String cardId;
        public final PublicKey key;
        public final Date notAfter;
        public volatile String state = "3";     // 3 正常，其余见证书状态码
        public volatile String reason = "";
        public volatile boolean writeFailed;

        Issued(String cardId, PublicKey key, Date notAfter) {
            this.cardId = cardId;
            this.key = key;
            this.notAfter = notAfter;
        }
    }

    private static class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Map<String, Identity> identities = new HashMap<>();   // 身份证号、手机号 -> 身份
    private final Map<String, Identity> registered = new HashMap<>();   // 已登记（身份证号、手机号）
    private final Map<String, String[]> smsCodes = new HashMap<>();     // 手机号 -> {验证码, 发送时间}
    private final Map<String, Integer> smsSends = new HashMap<>();
    private final Map<String, String> policeNums = new HashMap<>();     // 警号 -> 身份证号
    private final Map<String, Issued> issued = new HashMap<>();         // 证书序列号(16进制) -> 证书
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey caKey;
    private final SubjectPublicKeyInfo caPub;
    private HttpServer server;
    private ExecutorService executor;
    private volatile int certRule = 0;          // 0 单证书 cert#label，1 双证书 sign#enc#keypair#label
    private final String label = "ralvalor";    // 项目标签
    private volatile int validDays = 365;
    private String vhsmAddress;

    private CaServer() throws Exception {
        PrivateKeyInfo info = (PrivateKeyInfo) new PEMParser(new StringReader(CA_KEY_PEM)).readObject();
        caKey = new JcaPEMKeyConverter().setProvider(BC).getPrivateKey(info);
        caPub = new SubjectPublicKeyInfo(info.getPrivateKeyAlgorithm(),
                org.bouncycastle.asn1.sec.ECPrivateKey.getInstance(info.parsePrivateKey()).getPublicKey().getBytes());
        addIdentity("张三", "110101199003071234", "13800000001");
        addIdentity("李四", "11010119850615002X", "13800000002").approval = "0";
        Identity refused = addIdentity("王五", "110101197712120035", "13800000003");
        refused.approval = "2";
        refused.reason = "身份信息与登记不符";
    }

    public static CaServer start(int port) {
        try {
            CaServer ca = new CaServer();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            ca.server = https;
            ca.vhsmAddress = "127.0.0.1:" + ca.server.getAddress().getPort();
            ca.executor = Executors.newCachedThreadPool();
            ca.server.setExecutor(ca.executor);
            ca.server.createContext("/", ca::handle);
            ca.server.start();
            log("started on 127.0.0.1:" + ca.port());
            return ca;
        } catch (Exception e) {
            throw new IllegalStateException("CA server start failed", e);
        }
    }

    /** TLS 的密钥和证书（口令 changeit） */
    private static SSLContext tlsContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("caserver.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---- 数据（测试和启动类可改） ----

    public synchronized Identity addIdentity(String name, String idNo, String phone) {
        Identity identity = new Identity(name, idNo, phone);
        identities.put(idNo, identity);
        identities.put(phone, identity);
        return identity;
    }

    /** 按身份证号或手机号设置审批结果 */
    public synchronized void setApproval(String idNoOrPhone, String approval, String reason) {
        Identity identity = identities.get(idNoOrPhone);
        identity.approval = approval;
        identity.reason = reason;
    }

    /** 最近发给该手机号的短信验证码，未发过为 null */
    public synchronized String lastSmsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    public synchronized Issued issued(String sn) {
        return issued.get(sn.toLowerCase());
    }

    /** 管理端改证书状态，如 "1" 已吊销，"5" 已冻结 */
    public synchronized void setCertState(String sn, String state, String reason) {
        Issued cert = issued(sn);
        cert.state = state;
        cert.reason = reason;
    }

    public void setCertRule(int certRule) {
        this.certRule = certRule;
    }

    // ---- 请求处理 ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new ApiError(405, "16", "request_method_not_supported");
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject req = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
            String cardId = ex.getRequestHeaders().getFirst(HEADER_CARD_ID);
            log(ex.getRequestURI().getPath() + " card=" + cardId + " " + abbreviate(body));
            synchronized (this) {
                answer = dispatch(ex.getRequestURI().getPath(), req, cardId);
            }
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error("9", "server_internal_exception");
        }
        log("-> " + status + " " + abbreviate(answer.toJSONString()));
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject dispatch(String path, JSONObject req, String cardId) throws Exception {
        switch (path) {
            case PHONE_VERIFY:
                return result(checkPhone(need(req, "phone")), "");
            case SMS_SEND:
                return sendSms(need(req, "phone"));
            case SMS_VERIFY:
                return verifySms(need(req, "phone"), need(req, "code"));
            case IDENTITY_REGISTER:
                need(cardId);
                return register(req);
            case IDENTITY_RESULT:
                return authResult(need(req, "identityNo"));
            case IDENTITY_COMPARE:
                need(cardId);
                return compare(req);
            case PROFESSION_REGISTER:
                return registerProfession(req);
            case CERT_APPLY:
                return applyCert(req, need(cardId));
            case CERT_STATE:
                return certState(req.getString("sn"));
            case CERT_WRITE_FAIL:
                return writeFail(req);
            case VHSM_ADDRESS:
                return result("0", vhsmAddress);
            default:
                throw new ApiError(404, "5", "illegal_request_parameter");
        }
    }

    /** 手机号：0 正确，1 格式错误，2 长度错误 */
    private String checkPhone(String phone) {
        if (!phone.matches("\\d+")) {
            return "1";
        }
        return phone.matches("1\\d{10}") ? "0" : "2";
    }

    private JSONObject sendSms(String phone) throws ApiError {
        if (!"0".equals(checkPhone(phone))) {
            throw new ApiError(400, "4144", "phone_not_valid_pams");
        }
        int sends = smsSends.containsKey(phone) ? smsSends.get(phone) : 0;
        if (sends >= SMS_MAX_SENDS) {
            throw new ApiError(400, "5", "transcend_sms_send_times");
        }
        smsSends.put(phone, sends + 1);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("SMS to " + phone + ": " + code);
        return result("0", "");
    }

    /** 验证码：0 正确，1 不符，2 已过期（或未发送） */
    private JSONObject verifySms(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_VALID_MS) {
            return result("2", "");
        }
        if (!sent[0].equals(code)) {
            return result("1", "");
        }
        smsCodes.remove(phone);
        return result("0", "");
    }

    /** 身份登记：按身份证号（有姓名时须一致）或手机号找已知身份，应答审批结果 */
    private JSONObject register(JSONObject req) throws ApiError {
        JSONObject id = req.getJSONObject("idCardInfo");
        JSONObject chip = req.getJSONObject("chipInfo");
        String name = id == null ? "" : str(id, "name");
        String idNo = id == null ? "" : str(id, "idNum");
        String phone = chip == null ? "" : str(chip, "phone");
        if (idNo.isEmpty() && phone.isEmpty()) {
            throw new ApiError(400, "4", "missing_required_parameters");
        }
        return registered(find(name, idNo.isEmpty() ? phone : idNo));
    }

    /** 人证比对：证件信息须是已知身份，须有人脸照 */
    private JSONObject compare(JSONObject req) throws ApiError {
        JSONObject id = req.getJSONObject("idCardInfo");
        if (id == null || str(id, "idNum").isEmpty()) {
            throw new ApiError(400, "4", "missing_required_parameters");
        }
        Identity identity = find(str(id, "name"), str(id, "idNum"));
        if (str(req, "faceImg").isEmpty()) {
            throw new ApiError(400, "4129", "face_auth_failed");
        }
        JSONObject answer = registered(identity);
        answer.put("success", true);
        answer.put("identity", identity.idNo);
        return answer;
    }

    /**
     * 登记职业信息，登记后成为已知身份（待审核）：result 0 成功，1 手机号已存在，2 警号已存在，
     * 4 身份证号已登记，5 身份信息错误
     */
    private JSONObject registerProfession(JSONObject req) throws ApiError {
        JSONObject id = req.getJSONObject("idCardInfo");
        JSONObject chip = req.getJSONObject("chipInfo");
        JSONObject basic = JSON.parseObject(need(req, "basic"));
        String name = id == null ? "" : str(id, "name");
        String idNo = id == null ? "" : str(id, "idNum").toUpperCase();
        String phone = chip == null ? "" : str(chip, "phone");
        String policeNum = str(basic, "policeNum");
        if (name.isEmpty() || phone.isEmpty() || !idNo.matches("\\d{17}[\\dX]") || policeNum.isEmpty()) {
            return result("5", "");
        }
        if (identities.containsKey(idNo)) {
            return result("4", "");
        }
        if (identities.containsKey(phone)) {
            return result("1", "");
        }
        if (policeNums.containsKey(policeNum)) {
            return result("2", "");
        }
        policeNums.put(policeNum, idNo);
        addIdentity(name, idNo, phone).approval = "0";
        return result("0", "");
    }

    private Identity find(String name, String key) throws ApiError {
        Identity identity = identities.get(key.toUpperCase());
        if (identity == null || (!name.isEmpty() && !name.equals(identity.name))) {
            throw new ApiError(400, "4131", "identity_not_police");
        }
        return identity;
    }

    private JSONObject registered(Identity identity) {
        registered.put(identity.idNo, identity);
        registered.put(identity.phone, identity);
        return approvalOf(identity);
    }

    private JSONObject approvalOf(Identity identity) {
        String message = "1".equals(identity.approval) ? identity.dn()
                : "2".equals(identity.approval) ? identity.reason : "";
        return result(identity.approval, message);
    }

    private JSONObject authResult(String identityNo) throws ApiError {
        Identity identity = registered.get(identityNo.toUpperCase());
        if (identity == null) {
            throw new ApiError(400, "4162", "not_found_check_info");
        }
        return approvalOf(identity);
    }

    private JSONObject applyCert(JSONObject req, String cardId) throws Exception {
        Identity identity = registered.get(need(req, "identityNo").toUpperCase());
        if (identity == null) {
            throw new ApiError(400, "4162", "not_found_check_info");
        }
        if ("0".equals(identity.approval)) {
            throw new ApiError(400, "4198", "identity_check_waiting");
        }
        if ("2".equals(identity.approval)) {
            throw new ApiError(400, "4197", "identity_check_refuse");
        }
        for (Issued cert : issued.values()) {
            if (cert.cardId.equals(cardId) && !cert.writeFailed && "3".equals(cert.state)) {
                throw new ApiError(400, "4193", "card_cert_exist");
            }
        }
        PKCS10CertificationRequest p10;
        PublicKey key;
        try {
            p10 = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(need(req, "p10")));
            key = publicKey(p10.getSubjectPublicKeyInfo());
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ApiError(400, "4194", "P10_fromat_error");
        }
        String alg = new DefaultAlgorithmNameFinder().getAlgorithmName(p10.getSignatureAlgorithm());
        byte[] info = p10.toASN1Structure().getCertificationRequestInfo().getEncoded(ASN1Encoding.DER);
        if (!verify(alg, key, info, p10.getSignature())) {
            throw new ApiError(400, "4194", "P10_fromat_error");
        }
        if (!p10.getSubject().equals(new X500Name(identity.dn()))) {
            throw new ApiError(400, "4195", "identity_info_error");
        }
        String sign = issue(p10.getSubject(), key, true, cardId);
        String cert;
        if (certRule == 0) {
            cert = sign + "#" + label;
        } else {
            if (!key.getAlgorithm().startsWith("EC")) {
                throw new ApiError(400, "4135", "caAlg_error");
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
            KeyPair enc = generator.generateKeyPair();
            String encCert = issue(p10.getSubject(), enc.getPublic(), false, cardId);
            cert = sign + "#" + encCert + "#" + envelope(key, enc) + "#" + label;
        }
        JSONObject answer = new JSONObject();
        answer.put("cert", cert);
        return answer;
    }

    /** 用 CA 私钥签发证书，返回 Base64 的 DER */
    private String issue(X500Name subject, PublicKey key, boolean signing, String cardId) throws Exception {
        BigInteger serial = new BigInteger(64, random);
        Date notBefore = new Date(System.currentTimeMillis() - 60 * 1000L);
        Date notAfter = new Date(notBefore.getTime() + validDays * 24L * 3600 * 1000);
        SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(key.getEncoded());
        BcX509ExtensionUtils utils = new BcX509ExtensionUtils();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(CA_NAME, serial, notBefore, notAfter, subject, spki);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(signing
                ? KeyUsage.digitalSignature | KeyUsage.nonRepudiation
                : KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement));
        builder.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(caPub));
        builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(spki));
        byte[] der = builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey)).getEncoded();
        String sn = serial.toString(16);
        issued.put(sn, new Issued(cardId, key, notAfter));
        log("issued " + sn + " to " + subject + " card=" + cardId);
        return Base64.getEncoder().encodeToString(der);
    }

    /** 加密密钥对的数字信封：加密私钥 d（32字节）用签名公钥做 SM2 加密（C1C3C2） */
    private String envelope(PublicKey signKey, KeyPair enc) throws Exception {
        byte[] d = ((ECPrivateKey) enc.getPrivate()).getD().toByteArray();
        byte[] d32 = new byte[32];
        System.arraycopy(d, Math.max(0, d.length - 32), d32, Math.max(0, 32 - d.length), Math.min(32, d.length));
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        ECPublicKeyParameters pub = (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(signKey);
        engine.init(true, new ParametersWithRandom(pub, random));
        return Base64.getEncoder().encodeToString(engine.processBlock(d32, 0, d32.length));
    }

    /** P10 中的公钥：SM2 点，或 RSA 公钥（模数和公钥指数） */
    private PublicKey publicKey(SubjectPublicKeyInfo spki) throws Exception {
        AlgorithmIdentifier alg = spki.getAlgorithm();
        byte[] data = spki.getPublicKeyData().getBytes();
        if (alg.getAlgorithm().equals(X9ObjectIdentifiers.id_ecPublicKey)) {
            org.bouncycastle.jce.spec.ECParameterSpec spec =
                    org.bouncycastle.jce.ECNamedCurveTable.getParameterSpec("sm2p256v1");
            if (!GMObjectIdentifiers.sm2p256v1.equals(alg.getParameters())) {
                throw new ApiError(400, "4135", "caAlg_error");
            }
            return KeyFactory.getInstance("EC", BC).generatePublic(
                    new ECPublicKeySpec(spec.getCurve().decodePoint(data), spec));
        }
        if (alg.getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption)) {
            org.bouncycastle.asn1.pkcs.RSAPublicKey k = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(data);
            return KeyFactory.getInstance("RSA", BC).generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent()));
        }
        throw new ApiError(400, "4135", "caAlg_error");
    }

    /** 验签；SM2 签名可为 r||s 的 64 字节 */
    private static boolean verify(String alg, PublicKey key, byte[] data, byte[] sig) {
        try {
            if (sig.length == 64 && key.getAlgorithm().startsWith("EC")) {
                sig = new DERSequence(new ASN1Integer[]{
                        new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(sig, 0, 32))),
                        new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(sig, 32, 64)))}).getEncoded();
            }
            Signature s = Signature.getInstance(alg, BC);
            s.initVerify(key);
            s.update(data);
            return s.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    /** 证书状态：按序列号；不知道的序列号答 4（服务端无证书） */
    private JSONObject certState(String sn) {
        Issued cert = sn == null || sn.isEmpty() ? null : issued(sn);
        if (cert == null || cert.writeFailed) {
            return result("4", "");
        }
        if ("3".equals(cert.state) && cert.notAfter.before(new Date())) {
            return result("14", "");
        }
        return result(cert.state, cert.reason);
    }

    /** 写卡失败上报：用该证书的公钥验 info 的签名，之后该证书作废 */
    private JSONObject writeFail(JSONObject req) throws ApiError {
        JSONObject info = req.getJSONObject("info");
        if (info == null || req.getString("sign") == null) {
            throw new ApiError(400, "4", "missing_required_parameters");
        }
        Issued cert = issued(need(info, "sn"));
        if (cert == null) {
            throw new ApiError(400, "4261", "not_exist_info");
        }
        String signed = "{\"sn\":\"" + info.getString("sn") + "\",\"status\":\"" + info.getString("status")
                + "\",\"time\":" + info.getLongValue("time") + "}";
        String alg = cert.key.getAlgorithm().startsWith("EC") ? "SM3withSM2" : "SHA1withRSA";
        if (!verify(alg, cert.key, signed.getBytes(StandardCharsets.UTF_8), Base64.getMimeDecoder().decode(req.getString("sign")))) {
            throw new ApiError(400, "17", "parameters_sign_verify_failed");
        }
        // 同一次申请签发的证书（双证书时还有加密证书）一并作废
        for (Issued other : issued.values()) {
            if (other.cardId.equals(cert.cardId) && "3".equals(other.state)) {
                other.writeFailed = true;
            }
        }
        return result("0", "");
    }

    // ---- 小工具 ----

    private static JSONObject result(String result, String message) {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        answer.put("message", message);
        return answer;
    }

    private static JSONObject error(String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("errCode", code);
        answer.put("message", message);
        return answer;
    }

    private static String need(JSONObject req, String key) throws ApiError {
        return need(req.getString(key));
    }

    private static String need(String value) throws ApiError {
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "4", "missing_required_parameters");
        }
        return value;
    }

    private static String str(JSONObject o, String key) {
        String value = o.getString(key);
        return value == null ? "" : value.trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static void log(String message) {
        System.out.println("[CaServer] " + message);
    }
}
