/* Stand-in for the crypto device SDK (a card that can't be had here): a software token kept as files in the device's folder. */
package com.ralvalor.cryptodev.devapi;

import com.ralvalor.SafeKey.XDJA_FILE;
import com.ralvalor.multichip.param.CertBean;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 软件令牌：文件按fid存放（容器c：0x29+7c 加密证书，+1/+2 加密密钥对，+3 签名证书，+4/+5 签名密钥对），
 * 每个角色一个PIN（默认111111，10次重试），SM2（sm2p256v1，SM3，ID 1234567812345678）和RSA密钥由BouncyCastle生成。
 */
public class CryptoInstance {
    // 错误码（正数：PIN码错误，为剩余重试次数）
    public static final int ERR_NO_DEVICE = -2;
    public static final int ERR_IO = -5;
    public static final int ERR_PARAM = -6;
    public static final int ERR_FILE_NOT_FOUND = -10;
    public static final int ERR_BUFFER = -11;
    public static final int ERR_PIN_LOCKED = -16;
    public static final int ERR_NOT_LOGIN = -18;
    public static final int ERR_FILE_EXISTS = -23;
    public static final int ERR_ROOM = -24;
    public static final int ERR_KEY = -26;
    public static final int ERR_VERIFY = -30;
    public static final int ERR_CONTAINER_NOT_FOUND = 0x7EE;
    public static final int ERR_CONTAINER_EXISTS = 0x7EF;

    private static final String DEFAULT_PIN = "111111";
    private static final int MAX_TRIES = 10;
    private static final byte[] SM2_ID = "1234567812345678".getBytes();
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECNamedDomainParameters SM2_DOMAIN = new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1,
            SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH(), SM2_CURVE.getSeed());
    private static final SecureRandom RANDOM = new SecureRandom();
    // PIN已校验的设备（卡内状态，各句柄共用）
    private static final Set<String> LOGGED_IN = Collections.synchronizedSet(new HashSet<String>());
    private static final AsymmetricKeyParameter NOT_A_KEY = new AsymmetricKeyParameter(false);

    private final File dir;

    public CryptoInstance(File dir) {
        this.dir = dir;
    }

    public int open() {
        return dir.isDirectory() ? 0 : ERR_NO_DEVICE;
    }

    public void close() {
    }

    public String getCardId() {
        byte[] id = load("cardid");
        return id == null ? null : new String(id);
    }

    /** @return 0 成功；大于0 PIN码错误，剩余重试次数；ERR_PIN_LOCKED 已锁死 */
    public int verifyPIN(String pin, int role) {
        synchronized (LOGGED_IN) {
            return checkPIN(pin, role);
        }
    }

    private int checkPIN(String pin, int role) {
        byte[] t = load("tries" + role);
        int tries = t == null ? MAX_TRIES : Integer.parseInt(new String(t));
        if (tries <= 0) {
            return ERR_PIN_LOCKED;
        }
        byte[] p = load("pin" + role);
        boolean ok = pin != null && pin.equals(p == null ? DEFAULT_PIN : new String(p));
        tries = ok ? MAX_TRIES : tries - 1;
        if (!save("tries" + role, String.valueOf(tries).getBytes())) {
            return ERR_IO;
        }
        if (ok) {
            LOGGED_IN.add(dir.getAbsolutePath());
            return 0;
        }
        LOGGED_IN.remove(dir.getAbsolutePath());
        return tries > 0 ? tries : ERR_PIN_LOCKED;
    }

    public int createContainer(int role, String pin, int containerId, String name) {
        int ret = verifyPIN(pin, role);
        if (ret != 0) {
            return ret;
        }
        if (fidBase(containerId) < 0) {
            return ERR_PARAM;
        }
        if (load("container" + containerId) != null) {
            return ERR_CONTAINER_EXISTS;
        }
        return save("container" + containerId, name == null ? new byte[0] : name.getBytes()) ? 0 : ERR_IO;
    }

    /** 清除容器中的密钥和证书，容器保留 */
    public int clearContainer(int role, String pin, int containerId) {
        int ret = verifyPIN(pin, role);
        if (ret != 0) {
            return ret;
        }
        int base = fidBase(containerId);
        if (base < 0) {
            return ERR_PARAM;
        }
        if (load("container" + containerId) == null) {
            return ERR_CONTAINER_NOT_FOUND;
        }
        for (int i = 0; i < 6; i++) {
            new File(dir, String.format("%04x", base + i)).delete();
        }
        return 0;
    }

    public int genSignSM2KeyPair(int containerId) {
        return genKeyPair(containerId, 4, 0);
    }

    public int genExchangeSM2KeyPair(int containerId) {
        return genKeyPair(containerId, 1, 0);
    }

    public int genSignRSAKeyPair(int containerId, int bits) {
        return genKeyPair(containerId, 4, bits);
    }

    public int genExchangeRSAKeyPair(int containerId, int bits) {
        return genKeyPair(containerId, 1, bits);
    }

    /** 在容器中生成密钥对：公钥存 base+offset（SubjectPublicKeyInfo），私钥存下一个fid（PKCS#8）；rsaBits为0时生成SM2 */
    private int genKeyPair(int containerId, int offset, int rsaBits) {
        int base = fidBase(containerId);
        if (base < 0 || (rsaBits != 0 && rsaBits != 1024 && rsaBits != 2048)) {
            return ERR_PARAM;
        }
        if (load("container" + containerId) == null) {
            return ERR_CONTAINER_NOT_FOUND;
        }
        if (!LOGGED_IN.contains(dir.getAbsolutePath())) {
            return ERR_NOT_LOGIN;
        }
        AsymmetricCipherKeyPair kp;
        if (rsaBits == 0) {
            ECKeyPairGenerator gen = new ECKeyPairGenerator();
            gen.init(new ECKeyGenerationParameters(SM2_DOMAIN, RANDOM));
            kp = gen.generateKeyPair();
        } else {
            RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
            gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, rsaBits, 112));
            kp = gen.generateKeyPair();
        }
        try {
            boolean ok = save(String.format("%04x", base + offset),
                    SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(kp.getPublic()).getEncoded())
                    && save(String.format("%04x", base + offset + 1),
                    PrivateKeyInfoFactory.createPrivateKeyInfo(kp.getPrivate()).getEncoded());
            return ok ? 0 : ERR_IO;
        } catch (IOException e) {
            return ERR_IO;
        }
    }

    public int readSM2Pubkey(byte[] fid, SM2Pubkey pubkey) {
        AsymmetricKeyParameter key = readKey(fid, false);
        if (key == null) {
            return ERR_FILE_NOT_FOUND;
        }
        if (!(key instanceof ECPublicKeyParameters)) {
            return ERR_KEY;
        }
        ECPoint q = ((ECPublicKeyParameters) key).getQ().normalize();
        pubkey.setX(q.getAffineXCoord().getEncoded());
        pubkey.setY(q.getAffineYCoord().getEncoded());
        return 0;
    }

    public int readRSAPubKey(byte[] fid, RSAPubkey pubkey) {
        AsymmetricKeyParameter key = readKey(fid, false);
        if (key == null) {
            return ERR_FILE_NOT_FOUND;
        }
        if (!(key instanceof RSAKeyParameters)) {
            return ERR_KEY;
        }
        RSAKeyParameters rsa = (RSAKeyParameters) key;
        pubkey.bits = rsa.getModulus().bitLength();
        pubkey.m = BigIntegers.asUnsignedByteArray((pubkey.bits + 7) / 8, rsa.getModulus());
        pubkey.e = BigIntegers.asUnsignedByteArray(rsa.getExponent());
        return 0;
    }

    /**
     * SM2签名：flags为1时对原文签名（SM3，Z值用默认ID），输出r||s各32字节
     */
    public int SM2Sign(byte[] pubFid, byte[] priFid, int flags, byte[] data, int len, byte[] signData, int[] signDataLen) {
        AsymmetricKeyParameter key = readKey(priFid, true);
        int ret = checkSign(key, ECKeyParameters.class, flags, data, len);
        if (ret != 0) {
            return ret;
        }
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithID(key, SM2_ID));
        return sign(signer, data, len, signData, signDataLen);
    }

    /**
     * RSA签名：flags为1时对原文做SHA1，PKCS#1 v1.5
     */
    public int RSASign(int bits, byte[] priFid, int flags, byte[] data, int len, byte[] signData, int[] signDataLen) {
        AsymmetricKeyParameter key = readKey(priFid, true);
        int ret = checkSign(key, RSAKeyParameters.class, flags, data, len);
        if (ret != 0) {
            return ret;
        }
        if (((RSAKeyParameters) key).getModulus().bitLength() != bits) {
            return ERR_PARAM;
        }
        RSADigestSigner signer = new RSADigestSigner(new SHA1Digest());
        signer.init(true, key);
        return sign(signer, data, len, signData, signDataLen);
    }

    private int checkSign(AsymmetricKeyParameter key, Class<?> type, int flags, byte[] data, int len) {
        if (flags != 1 || data == null || len < 0 || len > data.length) {
            return ERR_PARAM;
        }
        if (!LOGGED_IN.contains(dir.getAbsolutePath())) {
            return ERR_NOT_LOGIN;
        }
        if (key == null) {
            return ERR_FILE_NOT_FOUND;
        }
        return type.isInstance(key) && key.isPrivate() ? 0 : ERR_KEY;
    }

    private static int sign(Signer signer, byte[] data, int len, byte[] signData, int[] signDataLen) {
        signer.update(data, 0, len);
        byte[] sig;
        try {
            sig = signer.generateSignature();
        } catch (CryptoException e) {
            return ERR_KEY;
        }
        signDataLen[0] = sig.length;
        if (signData.length < sig.length) {
            return ERR_BUFFER;
        }
        System.arraycopy(sig, 0, signData, 0, sig.length);
        return 0;
    }

    /** SM2验签：pubkey为空时用pubFid处的公钥；签名为r||s（64字节）或DER */
    public int SM2SignVerify(byte[] pubFid, int flags, SM2Pubkey pubkey, byte[] data, int len, byte[] signature) {
        AsymmetricKeyParameter key = pubkey == null ? readKey(pubFid, false) : new ECPublicKeyParameters(
                SM2_DOMAIN.getCurve().createPoint(new BigInteger(1, pubkey.getX()), new BigInteger(1, pubkey.getY())), SM2_DOMAIN);
        if (flags != 1 || data == null || len < 0 || len > data.length || signature == null) {
            return ERR_PARAM;
        }
        if (!(key instanceof ECPublicKeyParameters)) {
            return key == null ? ERR_FILE_NOT_FOUND : ERR_KEY;
        }
        SM2Signer signer = new SM2Signer(signature.length == 64 ? PlainDSAEncoding.INSTANCE : StandardDSAEncoding.INSTANCE);
        signer.init(false, new ParametersWithID(key, SM2_ID));
        signer.update(data, 0, len);
        return signer.verifySignature(signature) ? 0 : ERR_VERIFY;
    }

    /** RSA验签（SHA1，PKCS#1 v1.5）：pubkey为空时用pubFid处的公钥 */
    public int RSASignVerify(int bits, byte[] pubFid, RSAPubkey pubkey, int flags, byte[] data, int len, byte[] signature) {
        AsymmetricKeyParameter key = pubkey == null ? readKey(pubFid, false)
                : new RSAKeyParameters(false, new BigInteger(1, pubkey.m), new BigInteger(1, pubkey.e));
        if (flags != 1 || data == null || len < 0 || len > data.length || signature == null) {
            return ERR_PARAM;
        }
        if (!(key instanceof RSAKeyParameters)) {
            return key == null ? ERR_FILE_NOT_FOUND : ERR_KEY;
        }
        if (((RSAKeyParameters) key).getModulus().bitLength() != bits) {
            return ERR_PARAM;
        }
        RSADigestSigner signer = new RSADigestSigner(new SHA1Digest());
        signer.init(false, key);
        signer.update(data, 0, len);
        return signer.verifySignature(signature) ? 0 : ERR_VERIFY;
    }

    public int writeCert(byte[] fid, byte[] cert, int len) {
        String name = fidName(fid);
        if (name == null || cert == null || len <= 0 || len > cert.length) {
            return ERR_PARAM;
        }
        return save(name, Arrays.copyOf(cert, len)) ? 0 : ERR_IO;
    }

    /** 读证书到certBuf，certLen[0]为证书长度 */
    public int readCert(byte[] fid, byte[] certBuf, int[] certLen) {
        String name = fidName(fid);
        if (name == null) {
            return ERR_PARAM;
        }
        byte[] cert = load(name);
        if (cert == null) {
            return ERR_FILE_NOT_FOUND;
        }
        certLen[0] = cert.length;
        if (certBuf.length < cert.length) {
            return ERR_BUFFER;
        }
        System.arraycopy(cert, 0, certBuf, 0, cert.length);
        return 0;
    }

    /** 导入证书到容器（数字信封原样存于加密私钥位置） */
    public int importCert(CertBean certBean) {
        int ret = verifyPIN(certBean.pin, certBean.role);
        if (ret != 0) {
            return ret;
        }
        int base = fidBase(certBean.containerNo);
        if (base < 0 || (certBean.signCert == null && certBean.exchangeCert == null)) {
            return ERR_PARAM;
        }
        if (load("container" + certBean.containerNo) == null) {
            return ERR_CONTAINER_NOT_FOUND;
        }
        boolean ok = (certBean.signCert == null || save(String.format("%04x", base + 3), certBean.signCert))
                && (certBean.exchangeCert == null || save(String.format("%04x", base), certBean.exchangeCert))
                && (certBean.keyPair == null || save(String.format("%04x", base + 2), certBean.keyPair));
        return ok ? 0 : ERR_IO;
    }

    /** 建文件：文件空间为room字节 */
    public int createFile(XDJA_FILE file) {
        String name = fidName(file.id);
        if (name == null || file.room <= 0) {
            return ERR_PARAM;
        }
        if (new File(dir, name).exists()) {
            return ERR_FILE_EXISTS;
        }
        return save(name, new byte[file.room]) ? 0 : ERR_IO;
    }

    /** 从offset起写len字节（data不足len时补0） */
    public int writeFile(byte[] fid, int offset, int len, byte[] data) {
        String name = fidName(fid);
        if (name == null || data == null || offset < 0 || len < 0) {
            return ERR_PARAM;
        }
        byte[] content = load(name);
        if (content == null) {
            return ERR_FILE_NOT_FOUND;
        }
        if (offset + len > content.length) {
            return ERR_ROOM;
        }
        int n = Math.min(len, data.length);
        System.arraycopy(data, 0, content, offset, n);
        Arrays.fill(content, offset + n, offset + len, (byte) 0);
        return save(name, content) ? 0 : ERR_IO;
    }

    private static int fidBase(int containerId) {
        return containerId >= 0 && containerId < 8 ? 0x29 + 7 * containerId : -1;
    }

    private static String fidName(byte[] fid) {
        return fid == null || fid.length != 2 ? null : String.format("%02x%02x", fid[0] & 0xff, fid[1] & 0xff);
    }

    private AsymmetricKeyParameter readKey(byte[] fid, boolean isPrivate) {
        String name = fidName(fid);
        byte[] encoded = name == null ? null : load(name);
        if (encoded == null) {
            return null;
        }
        try {
            return isPrivate ? PrivateKeyFactory.createKey(encoded) : PublicKeyFactory.createKey(encoded);
        } catch (Exception e) {
            return NOT_A_KEY;
        }
    }

    private byte[] load(String name) {
        File file = new File(dir, name);
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private boolean save(String name, byte[] content) {
        try {
            Files.write(new File(dir, name).toPath(), content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
