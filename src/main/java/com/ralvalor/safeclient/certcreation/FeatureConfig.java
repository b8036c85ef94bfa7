/*
 * Singleton of fixed build-time switches. Every field is a final constant, and the private
 * constructor leaves getInstance as the only way in. ParamsActivity.apply reads containerID,
 * showCertType and disableVHSM to override values from the database.
 */
package com.ralvalor.safeclient.certcreation;

/**
 * 本次构建的功能开关
 */
public class FeatureConfig {

    private static final FeatureConfig INSTANCE = new FeatureConfig();

    // 证书容器号，覆盖数据库中的配置
    private final int containerID = 0;
    // 设备默认PIN码
    private final String defaultPin = "111111";
    // 显示的证书类型，-1 不限定
    private final int showCertType = -1;
    // 禁止申请新证书，只展示已有证书
    private final boolean disableMakeNewCert = false;
    // 禁用软件密码设备（VHSM）
    private final boolean disableVHSM = false;

    /**
     * Private so that INSTANCE stays the only object.
     */
    private FeatureConfig() {
    }

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public int getContainerID() {
        return containerID;
    }

    public String getDefaultPin() {
        return defaultPin;
    }

    /**
     * With -1, apply keeps the cert type saved in the database. Any other value replaces it.
     */
    public int getShowCertType() {
        return showCertType;
    }

    public boolean isDisableMakeNewCert() {
        return disableMakeNewCert;
    }

    public boolean isDisableVHSM() {
        return disableVHSM;
    }
}
