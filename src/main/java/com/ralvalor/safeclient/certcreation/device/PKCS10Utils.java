package com.ralvalor.safeclient.certcreation.device;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;

/**
 * 在设备上生成密钥对并制作 P10 证书请求
 */
public abstract class PKCS10Utils {

    /**
     * @param type      设备类型
     * @param DN        证书主题
     * @param applyCert 是否先生成新的密钥对（办理证书）
     * @return Base64 的 P10；失败时为空，或以 "errorCode" 开头的错误信息
     */
    public abstract String getP10RequestBC(CryptoDevType type, String DN, boolean applyCert);

    /** 按 CA 的签名算法取 RSA 或 SM2 的实现 */
    public static PKCS10Utils getInstance() {
        if (AppConfig.CA_ALG_RSA.equals(AppConfig.getInstance().getCaAlg())) {
            return PKCS10ForRSAUtils.getInstance();
        }
        return PKCS10ForSM2Utils.getInstance();
    }
}
