/*
 * Builds a Base64-encoded PKCS#10 certificate request for an SM2 key held in a crypto device,
 * using BouncyCastle. getP10RequestBC can first generate a key pair through generateSM2Keys and
 * genSM2KeyPair. It then reads the public point through SM2PubKey2PubKey, DER-encodes the request
 * info, has the device sign it, and turns the raw r||s signature into the DER form a PKCS#10
 * request carries. Each path that opens a CryptoInstance closes it before returning. The result is
 * the Base64 request, an "errorCode"-prefixed message for device errors, null when signing fails,
 * or an empty string otherwise.
 */
package com.ralvalor.safeclient.certcreation.device;

import android.text.TextUtils;

import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.cryptodev.devapi.SM2Pubkey;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.util.FidUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

public class PKCS10ForSM2Utils extends PKCS10Utils{

    /**
     * The instance is created eagerly, so the null check in getInstance only matters if this
     * public field is set to null elsewhere.
     */
    public static PKCS10ForSM2Utils pkcs10ForSM2Utils = new PKCS10ForSM2Utils();

    // 单例模式
    public static PKCS10ForSM2Utils getInstance() {
        if (pkcs10ForSM2Utils == null) {
            pkcs10ForSM2Utils = new PKCS10ForSM2Utils();
        }
        return pkcs10ForSM2Utils;
    }

    @Override
    public String getP10RequestBC(CryptoDevType type,String DN,boolean applyCert){
        if (TextUtils.isEmpty(DN)){
            return "";
        }

        //生产双密钥(办理证书)
        if(applyCert){
            int workKeysResult = this.generateSM2Keys(type);
            // A -1 result is let through, so a missing instance during generation falls to the
            // null check below instead of producing an error message.
            if (workKeysResult != 0 && workKeysResult != -1){
                return "errorCode" + CryptoDevManager.getInstance().getErrorText(workKeysResult);
            }
        }

        //获取CryptoInstance
        CryptoInstance cryptoInstance = DeviceWrapper.getCryptoInstance(type);
        if (cryptoInstance == null){
            return "";
        }
        // The public key is read through a second CryptoInstance, which SM2PubKey2PubKey opens and
        // closes while this one stays open for signing.
        byte[] pub = SM2PubKey2PubKey(type);
        if (pub == null) { // 读取设备公钥失败
            cryptoInstance.close();
            return "";
        }

        ASN1ObjectIdentifier eccOID = X9ObjectIdentifiers.id_ecPublicKey;
        ASN1ObjectIdentifier sm2OID = new ASN1ObjectIdentifier(AppConfig.OID_SM2);
        // The algorithm identifier is id-ecPublicKey with the SM2 curve OID from AppConfig as its
        // parameter, and the key bits are the 65-byte point built by SM2PubKey2PubKey.
        SubjectPublicKeyInfo spi = new SubjectPublicKeyInfo(new AlgorithmIdentifier(eccOID, sm2OID), pub);
        X500Name x500Name = new X500Name(DN);
        CertificationRequestInfo requestInfo = new CertificationRequestInfo(x500Name, spi, null);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DEROutputStream derOutStream = new DEROutputStream(outStream);
        try {
            derOutStream.writeObject(requestInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These DER bytes are what the device signs, and the same requestInfo goes into the final
        // request, so the two match.
        byte[] certInfoBytes = outStream.toByteArray();

        // 64 bytes hold r followed by s, 32 bytes each, which matches the split below.
        byte[] signData = new byte[64];
        int[] signDataLen = new int[1];
        //获取公私钥索引
        byte[][] bytes = FidUtil.getKeyPairFid(AppConfig.getInstance().getContainerID());
        byte[] pubKeyFid = bytes[0];
        byte[] privateFid = bytes[1];
        //签名
        int signResult = cryptoInstance.SM2Sign(pubKeyFid,privateFid, 1, certInfoBytes, certInfoBytes.length, signData, signDataLen);
        // Closed before the result check so the instance is released whether signing succeeded or
        // not.
        cryptoInstance.close();

        if(signResult != 0){
            return null;
        }

        DERBitString dbs;  //将签名后的数据（r||s 转为 DER 编码的 SEQUENCE{r, s}）放入一个ASN1BitString的对象中
        try {
            // Signum 1 reads each half as unsigned. For example, an r whose first byte is 0xA3
            // stays positive, and DER encodes it as a 33-byte integer with a leading 0x00.
            dbs = new DERBitString(new DERSequence(new ASN1Integer[]{
                    new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signData, 0, 32))),
                    new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signData, 32, 64)))}));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        //获取放入签名算法标识符
        String sigAlgo = "SM3WITHSM2";
        // The identifier is looked up by name in BouncyCastle's table and tells a verifier how to
        // check the signature.
        AlgorithmIdentifier signIdentifier = new DefaultSignatureAlgorithmIdentifierFinder().find(sigAlgo);

        //用以上信息构建Request对象，注意CertificationRequestInfo的当前版本号是固定的
        CertificationRequest cr = new CertificationRequest(requestInfo, signIdentifier, dbs);
        //转为BC的操作对象
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(cr);

        try {
            byte[] buffer = request.getEncoded();
            String p10 = new String(Base64.encode(buffer));
            return p10;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private int generateSM2Keys(CryptoDevType type){
        int genKeysPairResult = -1;
        CryptoInstance cryptoInstance = DeviceWrapper.getCryptoInstance(type);
        if (cryptoInstance == null){
            return genKeysPairResult;
        }
        AppConfig configModule = AppConfig.getInstance();
        int containerId = configModule.getContainerID();
        // The PIN is verified with an empty string. A nonzero result is returned unchanged after
        // the instance is closed, and no key is generated.
        int pinResult = DeviceWrapper.verifyPin(type, "");
        if (pinResult == 0){
            genKeysPairResult = genSM2KeyPair(cryptoInstance,containerId);
        }else {
            cryptoInstance.close();
            return pinResult;
        }

        //容器不存在的错误
        if (genKeysPairResult == 0x7EE || genKeysPairResult == 0x7F9){
            //创建容器，重新生成公私钥
            int createResult = cryptoInstance.createContainer(configModule.getRole(),configModule.getPin(),containerId,"");
            if (createResult == 0){
                genKeysPairResult = genSM2KeyPair(cryptoInstance,containerId);
            }else {
                cryptoInstance.close();
                return createResult;
            }
        }

        cryptoInstance.close();
        return genKeysPairResult;
    }

    private int genSM2KeyPair(CryptoInstance cryptoInstance, int containerId) {
        int genKeysPairResult;
        // Under the SINGLE rule the configured cert type picks the key: SIGN_CERT or -1 gives a
        // signing pair and any other type gives an exchange pair. Every other rule gets a signing
        // pair.
        if (AppConfig.getInstance().getCertRule() == AppConfig.SINGLE) {
            if(AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT || AppConfig.getInstance().getCertType() == -1) { //签名证书
                //生成签名密钥对
                genKeysPairResult = cryptoInstance.genSignSM2KeyPair(containerId);
            }else{  //加密和认证证书
                genKeysPairResult = cryptoInstance.genExchangeSM2KeyPair(containerId);
            }
        }else{  //单证书
            //生成签名密钥对
            genKeysPairResult = cryptoInstance.genSignSM2KeyPair(containerId);
        }
        return genKeysPairResult;
    }

    private byte[] SM2PubKey2PubKey(CryptoDevType type){
        SM2Pubkey pubKey = new SM2Pubkey();
        //获取公私钥索引
        byte[][] bytes = FidUtil.getKeyPairFid(AppConfig.getInstance().getContainerID());
        //获取CryptoInstance
        CryptoInstance cryptoInstance = DeviceWrapper.getCryptoInstance(type);
        if (cryptoInstance == null){
            return null;
        }
        int result = cryptoInstance.readSM2Pubkey(bytes[0],pubKey);
        cryptoInstance.close();
        if (result != 0){
            return null;
        }

        // The layout is 0x04, then X, then Y. With 32-byte coordinates, X fills bytes 1–32 and Y
        // fills bytes 33–64. X and Y together must fit in 64 bytes, or arraycopy throws.
        byte[] pub = new byte[65];
        pub[0] = 0x04;
        System.arraycopy(pubKey.getX(), 0, pub, 1, pubKey.getX().length);
        System.arraycopy(pubKey.getY(), 0, pub, pubKey.getX().length + 1, pubKey.getY().length);
        return pub;
    }

    private void checkP10(CryptoDevType type,String p10PemStr) {
        if (p10PemStr == null || p10PemStr.equals("")) {
            return;
        }
        try {
            byte[] bs = Base64.decode(p10PemStr);
            PKCS10CertificationRequest re = new PKCS10CertificationRequest(bs);
            CertificationRequest request = re.toASN1Structure();

            CertificationRequestInfo cerReqInfo = request.getCertificationRequestInfo();

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DEROutputStream derOutStream = new DEROutputStream(outStream);
            try {
                derOutStream.writeObject(cerReqInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Re-encoding the info block reproduces the bytes that were signed when the request
            // was built.
            byte[] certInfoBytes = outStream.toByteArray();
            byte[] signature = re.getSignature();

            SubjectPublicKeyInfo info = re.getSubjectPublicKeyInfo();
            DERBitString keyInfo = info.getPublicKeyData();
            byte[] bytes = keyInfo.getBytes();

            // 获取供验签使用的公钥
            byte[] x = new byte[32];
            byte[] y = new byte[32];

            // The offsets follow the 0x04 || X || Y layout written by SM2PubKey2PubKey: X starts
            // at byte 1 and Y at byte 33.
            System.arraycopy(bytes, 1, x, 0, x.length);
            System.arraycopy(bytes, x.length + 1, y, 0, y.length);
            SM2Pubkey pubkey = new SM2Pubkey();
            pubkey.setX(x);
            pubkey.setY(y);

            // 执行验签
            byte[] pubkeyFid = {0x00, 0x00};
            int ret = -1;
            CryptoInstance cryptoInstance = DeviceWrapper.getCryptoInstance(type);
            if (cryptoInstance != null) {
                ret = cryptoInstance.SM2SignVerify(pubkeyFid, 1, pubkey, certInfoBytes, certInfoBytes.length, signature);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
