/*
 * Holds the process-wide settings of the certificate client in one lazily created instance. It has
 * plain fields with getters and setters, plus constants for CA algorithm, key OIDs and lengths,
 * certificate mode, certificate kind and device type. ApplicationInit.initConfig fills most fields
 * at startup from fixed defaults, FeatureConfig and the first ServerSettingConfig row. Later code
 * reads them back through getInstance, as initCrytoDev does with the device type.
 */
package com.ralvalor.safeclient.certcreation;

import android.content.Context;

public class AppConfig {

    private Context              context;                          // 安装进程的上下文
    private int                  containerID;                      // 私钥容器的ID
    private String               pin;                              // 用户的PIN码
    private String               bksVerifyCode;                    // BKS密码
    private int                  role;                             // 证书管理的角色
    private String               serverIP;                         // 安证通服务器IP地址
    private String               serverPort;                       // 安证通服务器服务的端口号
    private String               caAlg;                            // CA的签名算法

    // CA的签名算法类型
    public static final String   CA_ALG_RSA               = "1.0";
    /**
     * initConfig picks CA_ALG_RSA when the database column cert_alg is 0 and CA_ALG_SM2 for any
     * other value, so caAlg holds one of these two strings once a settings row was read.
     */
    public static final String   CA_ALG_SM2               = "2.0";

    // 密钥类型
    public static final String   OID_SM2                  = "1.2.156.10197.1.301";
    // 椭圆密钥对
    public static final String   OID_CURVE                = "1.2.840.10045.2.1";
    // RSA 密钥对
    public static final String   OID_RSA                  = "1.2.840.113549.1.1.1";
    // RSA密钥长度
    public static final int      RSA_KEY_LEN_1024         = 1024;
    public static final int      RSA_KEY_LEN_2048         = 2048;

    private int                  project;                          // 标示城市区域

    /**
     * The three company codes are copied unchanged from the liveCompany, nfcCompany and ocrCompany
     * columns of the settings row.
     */
    private int                  liveCompany;
    private int                  nfcCompany;
    private int                  ocrCompany;
    /**
     * Read through enableSMS rather than a getter named after the field.
     */
    private boolean              smsCode;

    private String               nfcServerIp;
    private String               nfcServerPort;

    private int                  isSupportCertContentUpdate;       //是否支持证书内容更新功能
    /**
     * initConfig copies certRule straight from the certRule column; SINGLE and DOUBLE_CERT below
     * are the values it is compared with.
     */
    private int                  certRule;
    public static final int      SINGLE                    = 0;   // 表示单证书模式
    public static final int      DOUBLE_CERT               = 1;   // 表示双证书模式

    // 标示制发证的证书（双证书模式下）： 签名证书和加密证书
    private int                  certType;
    /**
     * initConfig sets certType from FeatureConfig's showCertType unless that is -1, in which case
     * the database row's certType is used; with no database and -1 it stays 0, SIGN_CERT.
     */
    public static final int      SIGN_CERT                 = 0;
    public static final int      EXCHANGE_CERT             = 1;

    /**
     * Starts true and is set false only by initConfig, when the asset database is absent and
     * making new certificates is not disabled.
     */
    private boolean              isHasDB                   = true;

    public boolean isHasDB() {
        return isHasDB;
    }

    public void setHasDB(boolean hasDB) {
        isHasDB = hasDB;
    }

    /**
     * 设备类型
     */
    private int showDeviceType;

    /**
     * <name>硬件</name>
     */
    public static final int HARD_DEVICE = 0;

    /**
     * <name>软件加密机</name>
     */
    public static final int NET_VHSM    = 1;

    /**
     * <name>虚拟加密机</name>
     */
    public static final int VHSM        = 2;

    /**
     * showDeviceType comes from the allowVHSM column; initCrytoDev compares it with HARD_DEVICE to
     * decide whether soft crypto devices are disabled, so initConfig must run first.
     */
    public int getShowDeviceType() {
        return showDeviceType;
    }

    public void setShowDeviceType(int showDeviceType) {
        this.showDeviceType = showDeviceType;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    /**
     * The private constructor leaves AppConfigHolder as the only creator.
     */
    private AppConfig() {
    }

    /**
     * 单例实现模式 LazyHolder
     */
    public static AppConfig getInstance() {
        // The JVM initializes AppConfigHolder on its first use, here, so the instance is built
        // lazily and exactly once even if several threads call this together.
        return AppConfigHolder.instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getContainerID() {
        return containerID;
    }

    public void setContainerID(int containerID) {
        this.containerID = containerID;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(String caAlg) {
        this.caAlg = caAlg;
    }

    public String getBksVerifyCode() {
        return bksVerifyCode;
    }

    public void setBksVerifyCode(String bksVerifyCode) {
        this.bksVerifyCode = bksVerifyCode;
    }

    public int getLiveCompany() {
        return liveCompany;
    }

    public void setLiveCompany(int liveCompany) {
        this.liveCompany = liveCompany;
    }

    public int getNfcCompany() {
        return nfcCompany;
    }

    public void setNfcCompany(int nfcCompany) {
        this.nfcCompany = nfcCompany;
    }

    public int getOcrCompany() {
        return ocrCompany;
    }

    public void setOcrCompany(int ocrCompany) {
        this.ocrCompany = ocrCompany;
    }

    public String getNfcServerIp() {
        return nfcServerIp;
    }

    public void setNfcServerIp(String nfcServerIp) {
        this.nfcServerIp = nfcServerIp;
    }

    public String getNfcServerPort() {
        return nfcServerPort;
    }

    public void setNfcServerPort(String nfcServerPort) {
        this.nfcServerPort = nfcServerPort;
    }

    /*使用该字段控制是否实现证书内容更新功能，默认值由数据库读取而来*/
    public int getIsSupportCertContentUpdate() {
        return isSupportCertContentUpdate;
    }

    public void setIsSupportCertContentUpdate(int isSupportCertContentUpdate) {
        this.isSupportCertContentUpdate = isSupportCertContentUpdate;
    }

    public int getCertRule() {
        return certRule;
    }

    public void setCertRule(int certRule) {
        this.certRule = certRule;
    }

    /**
     * Holder class whose static initializer runs when getInstance first touches it.
     */
    private static class AppConfigHolder {
        static AppConfig instance = new AppConfig();
    }

    public int getProject() {
        return project;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public boolean enableSMS() {
        return smsCode;
    }

    public void setSmsCode(boolean smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        // Concatenates every field except certType, showDeviceType and isHasDB; the context
        // appears through its own toString.
        return "AppConfig{" +
                "context=" + context +
                ", containerID=" + containerID +
                ", pin='" + pin + '\'' +
                ", bksVerifyCode='" + bksVerifyCode + '\'' +
                ", role=" + role +
                ", serverIP='" + serverIP + '\'' +
                ", serverPort='" + serverPort + '\'' +
                ", caAlg='" + caAlg + '\'' +
                ", project=" + project +
                ", liveCompany=" + liveCompany +
                ", nfcCompany=" + nfcCompany +
                ", ocrCompany=" + ocrCompany +
                ", smsCode=" + smsCode +
                ", nfcServerIp='" + nfcServerIp + '\'' +
                ", nfcServerPort='" + nfcServerPort + '\'' +
                ", isSupportCertContentUpdate=" + isSupportCertContentUpdate +
                ", certRule=" + certRule +
                '}';
    }
}
