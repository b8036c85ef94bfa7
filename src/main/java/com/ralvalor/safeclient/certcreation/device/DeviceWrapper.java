/*
 * Wraps the cryptographic-device library in one shared object so the app can open a device by
 * type, verify its PIN, write or import certificates parsed from a '#'-separated Base64 string,
 * read certificates back, sign data, and check a device certificate against a root certificate.
 * Most device work goes through getCryptoInstance. It first waits for CryptoDevManager to finish
 * scanning, then creates and opens an instance that the calling method must close before it
 * returns. Behaviour is steered by AppConfig, which supplies the PIN, role, container ID,
 * certificate rule, certificate type and CA algorithm on each call. After a certificate is written
 * or imported, the project label from the last '#' piece is stored in a separate device file,
 * which createFile makes first. Results are mostly int codes, where 0 means success and -1 means
 * the device could not be opened or a step failed.
 */
package com.ralvalor.safeclient.certcreation.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.aircert.util.ModuleLog;
import com.ralvalor.SafeKey.XDJA_FILE;
import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.multichip.param.CertBean;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.ApplicationInit;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;
import com.ralvalor.safeclient.certcreation.bean.CertSKF;
import com.ralvalor.safeclient.certcreation.util.FidUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.Streams;

/**
 * Holds only two pieces of state of its own, the in-use serial and the root certificate bytes;
 * everything else comes from AppConfig or the library.
 */
public class DeviceWrapper {
    /**
     * Created eagerly when the class loads; getInstance builds a new one only if this field is
     * null.
     */
    private static DeviceWrapper DEVICE_WRAPPER = new DeviceWrapper();

    public static DeviceWrapper getInstance() {
        if (DEVICE_WRAPPER == null) {
            DEVICE_WRAPPER = new DeviceWrapper();
        }
        return DEVICE_WRAPPER;
    }

    private DeviceWrapper() {

    }

    /**
     * Serial number the caller marks as in use; setInUse and getInUse only store and return it,
     * and no other method here reads it.
     */
    private String certNo = "";
    /**
     * Root certificate bytes from setRootCer; when non-null, getRootCer builds a fresh stream from
     * them for each verification instead of using the preference copy.
     */
    private byte[] rootCer = null;

    /**
     * 导入根证书接口
     * @param certStream
     */
    public void setRootCer(InputStream certStream){
        try { // 读入内存，每次校验都从头读
            // Reads the whole stream into bytes so the root can be reread later. A null stream
            // clears the field, so getRootCer falls back to the preference value. If readAll
            // throws, the field keeps its previous value.
            rootCer = certStream == null ? null : Streams.readAll(certStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前正在使用的证书编号
     * @param certSn
     */
    public void setInUse(String certSn) {
        certNo = certSn;
    }

    public String getInUse() {
        return certNo;
    }

    /**
     * 获取密码设备唯一标识符（序列号）
     * @param type
     */
    public String getCardID(CryptoDevType type) {
        String cardId;

        // For a soft device while the shown device type is NET_VHSM, the ID comes from
        // NetVHSMHandle without opening an instance. Every other case opens the device, reads its
        // ID and closes it, returning null if it cannot be opened.
        if (type==CryptoDevType.DEV_TYPE_Soft&&AppConfig.getInstance().getShowDeviceType()==AppConfig.NET_VHSM){
            cardId = NetVHSMHandle.getNetVhsmCardId();
        }else{
            CryptoInstance cryptoInstance = getCryptoInstance(type);
            if (cryptoInstance == null) {
                return null;
            }
            cardId = cryptoInstance.getCardId();
            cryptoInstance.close();
        }

        return cardId;

    }


    /**
     * 获取手机IMEI号
     */
    public String getIMEI() {
        Context context = AppConfig.getInstance().getContext();
        String deviceId = "";
        // Without READ_PHONE_STATE this returns the empty string, whereas getIMSI returns null in
        // the same case.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {    //已授权
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei is used from VERSION_CODES.O onward, and getDeviceId on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                deviceId = tm.getImei( );
            } else {
                deviceId = tm.getDeviceId( );
            }
        }

        return deviceId;
    }

    /**
     * 获取手机国际移动用户识别码
     */
    public String getIMSI() {
        Context context = AppConfig.getInstance().getContext();
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null result tells the caller that READ_PHONE_STATE is not granted.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return mTelephonyMgr.getSubscriberId();
    }

    /**
     * 等待设备扫描结束
     */
    private static void scanningDevice() {
        // Polls the manager's scanning flag every 100 ms with no timeout, so callers block for as
        // long as a scan runs. An interrupt is printed and the loop keeps waiting.
        boolean isScanningDevice = CryptoDevManager.getInstance().isScanning();
        while (isScanningDevice) {


            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            isScanningDevice = CryptoDevManager.getInstance().isScanning();
        }

    }


    protected static CryptoInstance getCryptoInstance(CryptoDevType type) {
        // Blocks until no scan is running before asking the manager for an instance, so the
        // instance is created against a settled device list.
        scanningDevice();
        CryptoInstance cryptoDev;
        try {
            // An exception from createInstance, a null instance and a nonzero open() result all
            // give null, so callers only test for null. A returned instance is already open and
            // must be closed by the caller.
            cryptoDev = CryptoDevManager.getInstance().createInstance("ChipManager-key", type);
        } catch (Exception e) {
            return null;
        }
        if (cryptoDev == null) {

            return null;
        }
        int result = cryptoDev.open();
        if (result != 0) {

            return null;
        }


        return cryptoDev;
    }


    /**
     * 获取设备列表
     *
     * @return CryptoDevInfo 设备列表，为空时返回null
     */
    private List<CryptoDevInfo> getDeviceList() {
        // An empty list is turned into null, so callers test one condition.
        List<CryptoDevInfo> devList = CryptoDevManager.getInstance().getCryptoDevInfos();
        if (devList.size() <= 0) {
            return null;
        }

        return devList;
    }

    public Map<Integer, CryptoDevInfo> getDevInfo() {
        scanningDevice();
        Map<Integer, CryptoDevInfo> infoMap = new HashMap<>();   //<设备类型，设备信息>
        List<CryptoDevInfo> devList = getDeviceList();
        if (devList == null || devList.size() <= 0) {
            // Returns null rather than an empty map when no device was found.
            return null;
        }
        for (CryptoDevInfo devInfo : devList) {
            // Keys the map by the numeric code of the device type, so at most one device per type
            // is kept and a later device of the same type replaces an earlier one; types other
            // than the four listed are left out. Example: two SD-card devices give a single
            // DEV_TYPE_SdCard entry holding the second.
            switch (devInfo.getType()) {
                case DEV_TYPE_SdCard:
                    infoMap.put(CryptoDevType.DEV_TYPE_SdCard.getType(), devInfo);
                    break;
                case DEV_TYPE_Chip:
                    infoMap.put(CryptoDevType.DEV_TYPE_Chip.getType(), devInfo);
                    break;
                case DEV_TYPE_SimKey:
                    infoMap.put(CryptoDevType.DEV_TYPE_SimKey.getType(), devInfo);
                    break;
                case DEV_TYPE_Soft:
                    infoMap.put(CryptoDevType.DEV_TYPE_Soft.getType(), devInfo);
                    break;
            }
        }

        return infoMap;
    }

    /**
     * @param pinInput 不是必须参数，设为空时取帐号配置文件中的值
     */
    public static int verifyPin(CryptoDevType type, String pinInput) {
        // Static so signData can call it directly. Each call opens and closes its own instance,
        // and -1 means only that the device could not be opened.
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        AppConfig module = AppConfig.getInstance();
        // An empty input means the PIN saved in AppConfig is used; the role always comes from
        // AppConfig. The library's verify result is returned unchanged.
        if (pinInput.isEmpty()) {
            pinInput = module.getPin();
        }
        ModuleLog.time("库验证PIN开始");
        int ret = cryptoInstance.verifyPIN(pinInput, module.getRole());
        ModuleLog.time("库验证PIN结束");
        cryptoInstance.close();
        return ret;
    }

    /**
     * 错误码提示信息
     */
    private String errorMsg(int error) {
        // Maps a library error code to text; importCert uses it only for logging.
        return CryptoDevManager.getInstance().getErrorText(error);
    }

    /**
     * 清除容器内容
     */
    public int clearContainer(CryptoDevType type) {
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {

            return -1;
        }
        int ret;

        AppConfig module = AppConfig.getInstance();
        // The container is cleared only after the configured PIN verifies. On a PIN failure that
        // library code is returned and nothing is cleared.
        ret = cryptoInstance.verifyPIN(module.getPin(), module.getRole());
        if (ret == 0) {
            ret = cryptoInstance.clearContainer(module.getRole(), module.getPin(), module.getContainerID());
        }
        cryptoInstance.close();

        return ret;
    }

    /**
     * 写入证书
     */
    public int writeCert(CryptoDevType type, String certStr) {
        // Parsing happens before the device is opened, so an empty string returns -1 without
        // touching hardware.
        CertSKF certSKF = splitCertStr(type, certStr);
        if (certSKF == null) {
            return -1;
        }
        int ret;

        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        // Error code 4 from splitCertStr means the '#' piece count does not match the certificate
        // rule. The already opened instance is closed and -4 is returned.
        if (certSKF.getErrorCode() == 4) {
            cryptoInstance.close();
            return -4;
        }
        // Index 0 of the container's file-ID pair is the signature certificate slot and index 1
        // the exchange slot, as in the read paths below.
        byte[][] certFid = FidUtil.getCertFid(AppConfig.getInstance().getContainerID());
        // Under the single rule exactly one certificate is written, chosen by the configured
        // certificate type, with -1 treated like SIGN_CERT.
        if (AppConfig.getInstance().getCertRule() == AppConfig.SINGLE) {
            if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT || AppConfig.getInstance().getCertType() == -1) {
                ret = cryptoInstance.writeCert(certFid[0], certSKF.getSignCert(), certSKF.getSignCert().length);
                ModuleLog.e("写签名证书 = " + ret);
                if (ret != 0) {
                    cryptoInstance.close();
                    return -1;
                }
            }

            if (AppConfig.getInstance().getCertType() == AppConfig.EXCHANGE_CERT) {
                ret = cryptoInstance.writeCert(certFid[1], certSKF.getEnCodeCert(), certSKF.getEnCodeCert().length);
                ModuleLog.e("写交换证书 = " + ret);
                if (ret != 0) {
                    cryptoInstance.close();
                    return -1;
                }
            }
        } else if (certSKF.getLen() == 4) { // 双证书的签名证书
            ret = cryptoInstance.writeCert(certFid[0], certSKF.getSignCert(), certSKF.getSignCert().length);
            ModuleLog.e("写签名证书 = " + ret);
            if (ret != 0) {
                cryptoInstance.close();
                return -1;
            }
        }

        // Sits outside the rule branches. Under the double rule, where only four-piece strings get
        // past the error check, the trace is: signature to index 0, exchange certificate to index
        // 1, then the label.
        if (certSKF.getLen() >= 3) {
            ret = cryptoInstance.writeCert(certFid[1], certSKF.getEnCodeCert(), certSKF.getEnCodeCert().length);
            ModuleLog.e("写交换证书 = " + ret);
            if (ret != 0) {
                cryptoInstance.close();
                return -1;
            }
        }
        // Closed before writeProjectLabel, which opens its own instance; any label failure is
        // reported as -1.
        cryptoInstance.close();

        ret = writeProjectLabel(type, certSKF.getProjectLabel());
        ModuleLog.e("写项目标签 = " + ret);
        if (ret != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * 导入证书
     */
    public int importCert(CryptoDevType type, String certStr) {
        // Unlike writeCert, the piece-count check happens before any device is opened.
        CertSKF certSKF = splitCertStr(type, certStr);
        if (certSKF == null) {
            return -1;
        }
        if (certSKF.getErrorCode() == 4) {
            return -4;
        }
        ModuleLog.e("certSKF= " + certSKF.getLen());

        CertBean certBean;
        int ret;
        AppConfig module = AppConfig.getInstance();
        // PIN, role and container are read once and packed into the CertBean that the library's
        // importCert receives.
        String pin = module.getPin();
        int role = module.getRole();
        int containerNo = module.getContainerID();

        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        certBean = null;


        // With RSA only the single rule builds a bean, and the double rule leaves it null, which
        // ends in -1 below. Otherwise the double rule builds one bean from the signature
        // certificate, the exchange certificate and the key-pair piece.
        if (module.getCaAlg().equals(AppConfig.CA_ALG_RSA)) {
            switch (AppConfig.getInstance().getCertRule()) {
                case AppConfig.SINGLE:
                    if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT || AppConfig.getInstance().getCertType() == -1) {
                        //单证书
                        certBean = CertBean.createSingleRSASignCert(role, pin, containerNo, certSKF.getSignCert());
                    } else {
                        certBean = CertBean.createSingleRSAExchangeCert(role, pin, containerNo, certSKF.getEnCodeCert());
                    }

                    break;
                case AppConfig.DOUBLE_CERT:
                    break;
            }

        } else {
            switch (AppConfig.getInstance().getCertRule()) {
                case AppConfig.SINGLE:
                    ModuleLog.e("单证写卡");
                    if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT || AppConfig.getInstance().getCertType() == -1) {
                        //单证书
                        certBean = CertBean.createSingleSM2SignCert(role, pin, containerNo, certSKF.getSignCert());
                    } else {
                        certBean = CertBean.createSingleSM2ExchangeCert(role, pin, containerNo, certSKF.getEnCodeCert());
                    }
                    break;
                case AppConfig.DOUBLE_CERT:
                    certBean = CertBean.createDoubleSM2CertSkf(role, pin, containerNo, certSKF.getSignCert(),
                            certSKF.getEnCodeCert(), certSKF.getKeyPair());

                    break;
            }
        }
        if (certBean == null) { // 该算法不支持的证书规则
            cryptoInstance.close();
            return -1;
        }
        ModuleLog.e("import cert = " + certBean.toString());

        // Unlike writeCert, a nonzero import result and a nonzero label result are both returned
        // as their own codes rather than mapped to -1.
        ret = cryptoInstance.importCert(certBean);
        cryptoInstance.close();

        ModuleLog.e("import cert = " + ret + "\n" + getInstance().errorMsg(ret));
        if (ret != 0) {
            return ret;
        }


        int writeProjectLabelRet = writeProjectLabel(type, certSKF.getProjectLabel());
        ModuleLog.e("writeProjectLabelRet = " + writeProjectLabelRet);
        if (writeProjectLabelRet != 0) {
            return writeProjectLabelRet;
        }

        return 0;
    }

    /**
     * 获取证书序号
     *
     * @param certStr
     */
    public String getSn(CryptoDevType type, String certStr) {
        CertSKF certSKF;

        // Parses the certificate from the given string, not from the device. Returns its serial as
        // hex, or an empty string when the string is empty or parsing fails.
        certSKF = splitCertStr(type, certStr);
        if (certSKF == null) {
            return "";
        }
        int[] enCodeCertLen;
        int[] signCodeCertLen;
        CertDetailInfo certInfo = null;

        byte[] signCert;
        byte[] enCodeCert;
        // The file IDs are only copied into the result's certId; no device is opened here.
        byte[][] fid = FidUtil.getCertFid(AppConfig.getInstance().getContainerID());

        // The configured type picks the signature piece (SIGN_CERT or -1) or otherwise the
        // exchange piece; the length array only ends up in the result's certLen.
        if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT || AppConfig.getInstance().getCertType() == -1) {
            signCert = certSKF.getSignCert();
            int certLen = (signCert != null ? signCert.length : 0);
            signCodeCertLen = new int[]{certLen};
            certInfo = readBytesToCert(fid[0], signCert, signCodeCertLen);
        } else {
            enCodeCert = certSKF.getEnCodeCert();
            int encodeCertLen = (enCodeCert != null ? enCodeCert.length : 0);
            enCodeCertLen = new int[]{encodeCertLen};
            certInfo = readBytesToCert(fid[1], enCodeCert, enCodeCertLen);
        }

        if (certInfo == null) {
            return "";
        }

        return certInfo.sn;
    }

    /**
     * 截取证书字符串
     *
     * @param certStr
     */
    private CertSKF splitCertStr(CryptoDevType type, String certStr) {
        // An empty string gives null, which callers turn into -1 or an empty serial.
        if (certStr.equals("") || certStr.length() <= 0) {
            return null;
        }
        // Line breaks and the PEM header and footer are removed, leaving only Base64 text and '#'
        // separators.
        certStr = certStr.replaceAll("\r", "");
        certStr = certStr.replaceAll("\n", "");
        certStr = certStr.replaceAll("-----BEGIN CERTIFICATE-----", "");
        certStr = certStr.replaceAll("-----END CERTIFICATE-----", "");

        // String.split drops trailing empty pieces: 'A#B' gives two pieces, while 'A#' gives one,
        // which matches no case below and leaves len unset.
        String[] pieces = certStr.split("#");
        CertSKF certSKF = new CertSKF();

        // The object is still filled when the count is wrong. Under the single rule a three-piece
        // string sets error code 4, yet case 3 still decodes it; writeCert and importCert check
        // the code before using the data.
        if ((AppConfig.getInstance().getCertRule() == AppConfig.SINGLE && pieces.length != 2) || (AppConfig.getInstance().getCertRule() == AppConfig.DOUBLE_CERT && pieces.length != 4)) {
            certSKF.setErrorCode(4);
        }

        switch (pieces.length) {

            // The first piece is stored as the signature or the exchange certificate according to
            // the configured type; any other type leaves both unset. The second piece is the
            // project label.
            case 2:
                if (!TextUtils.isEmpty(pieces[0])) {
                    if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT || AppConfig.getInstance().getCertType() == -1) {
                        certSKF.setSignCert(Base64.decode(pieces[0].getBytes()));
                    } else if (AppConfig.getInstance().getCertType() == AppConfig.EXCHANGE_CERT) {
                        certSKF.setEnCodeCert(Base64.decode(pieces[0].getBytes()));
                    }
                }

                if (!TextUtils.isEmpty(pieces[1])) {
                    certSKF.setProjectLabel(pieces[1]);
                }
                certSKF.setLen(2);
                break;
            // Three pieces: signature certificate, exchange certificate, label.
            case 3:
                if (!TextUtils.isEmpty(pieces[0])) {
                    certSKF.setSignCert(Base64.decode(pieces[0].getBytes()));
                }

                // An empty middle piece, as in 'A##label', leaves that field unset instead of
                // failing.
                if (!TextUtils.isEmpty(pieces[1])) {
                    certSKF.setEnCodeCert(Base64.decode(pieces[1].getBytes()));
                }

                if (!TextUtils.isEmpty(pieces[2])) {
                    certSKF.setProjectLabel(pieces[2]);
                }
                certSKF.setLen(3);
                break;

            // Four pieces: signature certificate, exchange certificate, key-pair data (used by
            // createDoubleSM2CertSkf in importCert), then the label.
            case 4:
                if (!TextUtils.isEmpty(pieces[0])) {
                    certSKF.setSignCert(Base64.decode(pieces[0].getBytes()));
                }
                if (!TextUtils.isEmpty(pieces[1])) {
                    certSKF.setEnCodeCert(Base64.decode(pieces[1].getBytes()));
                }

                if (!TextUtils.isEmpty(pieces[2])) {
                    certSKF.setKeyPair(Base64.decode(pieces[2].getBytes()));
                }

                if (!TextUtils.isEmpty(pieces[3])) {
                    certSKF.setProjectLabel(pieces[3]);
                }

                certSKF.setLen(4);
                break;


        }

        return certSKF;
    }

    private int writeProjectLabel(CryptoDevType type, String labStr) {

        // Must be the same two-byte ID that createFile creates.
        byte[] labelFid = {0x00, (byte) 0x9f};
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        byte[] labStrBytes = labStr.getBytes();
        int writeLabel = -1;
        // createFile opens and closes a second instance while this one is open. The label bytes
        // are written with the fixed arguments 0 and 64 only if the file was created or already
        // existed; otherwise -1 is returned.
        int createRet = createFile(type);
        if (createRet == 0 || createRet == -23) { // -23: 文件已存在
            //写一个文件
            writeLabel = cryptoInstance.writeFile(labelFid, 0, 64, labStrBytes);
            ModuleLog.e("写标签结果：= " + writeLabel);
        }
        cryptoInstance.close();

        return writeLabel;
    }

    private int createFile(CryptoDevType type) {

        byte[] labelFid = {0x00, (byte) 0x9f};
        XDJA_FILE file = new XDJA_FILE();
        file.read_Acl = (byte) 0xf1;  // 所有权限
        file.write_Acl = (byte) 0xf1; // 所有权限
        file.room = 0x200;    // 512 Byte
        file.type = 0x01;      // 0x00:二进制文件； 0x01:记录文件
        file.id = labelFid;
        // The file is created on its own instance. The library's result passes through unchanged,
        // including the already-exists code that writeProjectLabel accepts.
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null) {
            return -1;
        }
        int ret = cryptoInstance.createFile(file);
        cryptoInstance.close();

        return ret;
    }

    /**
     * 读取单个容器中证书的序号和有效期
     */
    public CertDetailInfo readCertFromContainer(CryptoDevType type, int container, int certType) {
        byte[] fid = null;
        byte[][] certFid = FidUtil.getCertFid(container);
        // With -1 the signature slot is tried first, and the exchange slot only if reading or
        // parsing that one gives null. SIGN_CERT and EXCHANGE_CERT pick index 0 or 1 directly.
        if (certType == -1) { //自动识别
            CertDetailInfo certDetailInfo = readCertFromFid(type, certFid[0]);
            if (certDetailInfo == null) {
                certDetailInfo = readCertFromFid(type, certFid[1]);
            }
            return certDetailInfo;
        } else if (certType == AppConfig.SIGN_CERT) {
            fid = certFid[0];
        } else if (certType == AppConfig.EXCHANGE_CERT) {
            fid = certFid[1];
        }

        return readCertFromFid(type, fid);
    }

    /**
     * 读取单个容器中证书的序号和有效期
     */
    private CertDetailInfo readCertFromFid(CryptoDevType type, byte[] fid) {
        // readCertBytes fills the 2048-byte buffer and the one-element length array in place. Its
        // return value is only tested for null, and parsing then uses the same buffer.
        byte[] certBuf = new byte[2048];
        int[] certLen = new int[1];
        byte[] bytes = readCertBytes(type, fid, certBuf, certLen);
        if (bytes == null) {
            return null;
        }
        return readBytesToCert(fid, certBuf, certLen);
    }

    /**
     * 读取设备证书字节流
     *
     * @param type
     * @param fid
     * @param certBuf
     * @param certLen
     */
    public byte[] readCertBytes(CryptoDevType type, byte[] fid, byte[] certBuf, int[] certLen) {
        // The caller supplies the output buffer and length array for the library to fill. The same
        // buffer is returned on success, and null when the device cannot be opened or readCert
        // returns nonzero.
        CryptoInstance cryptoInstance = getCryptoInstance(type);
        if (cryptoInstance == null){
            return null;
        }

        int result = cryptoInstance.readCert(fid, certBuf, certLen);
        cryptoInstance.close();
        if (result != 0) {
            return null;
        }
        return certBuf;
    }

    /**
     * 获取证书的信息
     */
    private CertDetailInfo readBytesToCert(byte[] fid, byte[] certBuf, int[] certLen) {
        // An empty fid, buffer or length array gives null.
        if (fid.length == 0 || certBuf.length == 0 || certLen.length == 0) return null;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

            // The whole buffer, not just the first certLen bytes, is handed to the parser.
            ByteArrayInputStream bin = new ByteArrayInputStream(certBuf);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(bin);

            CertDetailInfo certDetailInfo = new CertDetailInfo();
            // Each of these four fields receives a whole distinguished-name string: the
            // X500Principal form for the Org fields and the getIssuerDN/getSubjectDN form for the
            // Cn fields.
            certDetailInfo.issuerOrg = cert.getIssuerX500Principal().getName();
            certDetailInfo.issuerCn = cert.getIssuerDN().getName();
            certDetailInfo.subjectOrg = cert.getSubjectX500Principal().getName();
            certDetailInfo.subjectCn = cert.getSubjectDN().getName();
            certDetailInfo.alg = cert.getSigAlgName();
            certDetailInfo.ver = cert.getVersion();
            // Copies the first two bytes of fid, so fid needs at least two bytes and certId must
            // already be allocated by CertDetailInfo.
            System.arraycopy(fid, 0, certDetailInfo.certId, 0, 2);
            // Validity is formatted as 'yyyy.MM.dd - yyyy.MM.dd' in the default time zone.
            certDetailInfo.indate = formatter.format(cert.getNotBefore()) + " - " + formatter.format(cert.getNotAfter());
            certDetailInfo.notBefore = cert.getNotBefore();
            certDetailInfo.notAfter = cert.getNotAfter();
            // Serial as lower-case hex without leading zeros; for example, a serial of 255 becomes
            // 'ff'.
            certDetailInfo.sn = cert.getSerialNumber().toString(16);
            // Keeps a reference to the caller's length array.
            certDetailInfo.certLen = certLen;
            bin.close();
            return certDetailInfo;

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parse or close errors are printed and give null.
        return null;
    }

    /**
     * 签名
     */
    public String signData(CryptoDevType type, String mWaitForSignInfo) {
        if (mWaitForSignInfo.equals("")) {
            return null;
        }
        // Index 0 of the container's key-pair IDs is passed as the public-key ID and index 1 as
        // the private-key ID; the RSA call uses only the private one.
        byte[][] keyPair = FidUtil.getKeyPairFid(AppConfig.getInstance().getContainerID());
        byte[] pubFid = keyPair[0];
        byte[] priFid = keyPair[1];
        int[] signDataLen = new int[1];
        signDataLen[0] = 0;
        byte[] certInfoBytes = mWaitForSignInfo.getBytes();

        int flags = 1;
        CryptoInstance cryptoInstance = getCryptoInstance(type);

        if (cryptoInstance == null) {
            ModuleLog.e("待签名信息 cryptoInstance = null");
            return null;
        }
        AppConfig appConfig = AppConfig.getInstance();

        // verifyPin opens its own instance while this one stays open, checks the PIN saved in
        // AppConfig, and closes it. On failure the caller gets 'errorCode' followed by the error
        // text instead of Base64, so it must tell the two apart.
        int errorCode = verifyPin(type, "");
        if (errorCode != 0) {
            cryptoInstance.close();
            return "errorCode" + CryptoDevManager.getInstance().getErrorText(errorCode);
        }
        byte[] signData;
        // The output buffer is 256 bytes for RSA and 64 for the other algorithm; signDataLen
        // receives the length actually produced.
        if (appConfig.getCaAlg().equals(AppConfig.CA_ALG_RSA)) {
            signData = new byte[256];
            errorCode = cryptoInstance.RSASign(AppConfig.RSA_KEY_LEN_2048, priFid, flags, certInfoBytes, certInfoBytes.length, signData, signDataLen);

        } else {
            signData = new byte[64];
            errorCode = cryptoInstance.SM2Sign(pubFid, priFid, flags, certInfoBytes, certInfoBytes.length, signData, signDataLen);
        }
        cryptoInstance.close();

        // Only signDataLen[0] bytes are copied and Base64-encoded. For example, a 64-byte
        // signature becomes 88 characters. A failed sign returns null.
        byte[] data = new byte[signDataLen[0]];
        System.arraycopy(signData, 0, data, 0, data.length);
        if (errorCode == 0) {
            return new String(Base64.encode(data));
        }
        return null;
    }

    /**
     * 校验证书
     */
    public boolean verifyCertByRoot(Context context, CryptoDevType type, int containerId) {
        // Registers a fresh BouncyCastle provider under 'BC', replacing any earlier one, and
        // passes that same instance to both certificate factories.
        BouncyCastleProvider bc = new BouncyCastleProvider();
        Security.removeProvider("BC");
        Security.addProvider(bc);


        // The device certificate comes from readCertFromType, using the configured certificate
        // type and the given container; the root comes from getRootCer.
        X509Certificate cert = getX509Certificate(readCertFromType(type, containerId), bc);

        X509Certificate caCert = getX509Certificate(getRootCer(context), bc);
        if (null == cert || null == caCert) {
            return false;
        }

        Principal principalIssuer = cert.getIssuerDN();
        Principal principalSubject = caCert.getSubjectDN();

        // Only a direct check is made. The device certificate's issuer DN must equal the root's
        // subject DN, and then its signature must verify with the root's public key; any exception
        // gives false.
        if (!principalIssuer.equals(principalSubject)) {  //校验证书issuerDN和根证书subjectDN信息是否一致
            return false;
        }

        try {
            cert.verify(caCert.getPublicKey());
            return true;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * 获取根证书
     */
    private InputStream getRootCer(Context context) {
        InputStream in = null;
        // Bytes from setRootCer take priority; otherwise the root comes from the string stored in
        // shared preferences.
        if (rootCer!=null){
            in = new ByteArrayInputStream(rootCer);
        }else{
            in = ApplicationInit.string2IS(SharePreferencesUtil.getCER(context));
        }
        return in;
    }

    /**
     * 根据证书文件流构建X509对象
     */
    public X509Certificate getX509Certificate(InputStream fis, BouncyCastleProvider bc) {
        // Returns null for a null stream or a parse error. The stream is closed only after a
        // successful parse.
        if (fis == null) {
            return null;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509", bc);
            X509Certificate certificate = (X509Certificate) cf.generateCertificate(fis);
            fis.close();
            return certificate;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取assets目录中的证书文件
     */
    public InputStream readRootCertFromAssets(String fileName) {
        // Opens a file from the app's assets and leaves the stream to the caller, for example to
        // pass to setRootCer. Returns null if the asset cannot be opened.
        Context context = AppConfig.getInstance().getContext();
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 读取证书文件流
     */
    private InputStream readCertFromType(CryptoDevType type, int containerId) {
        // Reads the signature or exchange slot according to the configured type. Any other type
        // leaves result at -1, so null is returned. The returned stream covers the whole 2048-byte
        // buffer.
        byte[][] fid = FidUtil.getCertFid(containerId);
        byte[] certBuf = new byte[2048];
        int[] certLen = new int[1];
        CryptoInstance cryptoInstance = getCryptoInstance(type);

        if (cryptoInstance == null) {
            return null;
        }
        int result = -1;
        if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT || AppConfig.getInstance().getCertType() == -1) {
            result = cryptoInstance.readCert(fid[0], certBuf, certLen);
        } else if (AppConfig.getInstance().getCertType() == AppConfig.EXCHANGE_CERT) {
            result = cryptoInstance.readCert(fid[1], certBuf, certLen);
        }
        cryptoInstance.close();

        if (result != 0) {
            return null;
        }
        return new ByteArrayInputStream(certBuf);

    }

}
