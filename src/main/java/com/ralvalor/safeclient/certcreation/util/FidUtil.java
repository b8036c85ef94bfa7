/*
 * Returns two-byte file IDs for a key container index. getCertFid gives a signCertFid and
 * exchangeCertFid pair. getKeyPairFid gives a pubKeyFid and priKeyFid pair, which also depends on
 * the cert rule and cert type read from the AppConfig singleton at call time. Only indices 0, 1,
 * 2, 4 and 6 are mapped; any other index yields null. Each call allocates new arrays, so a caller
 * can modify the result without affecting later calls.
 */
package com.ralvalor.safeclient.certcreation.util;

import com.ralvalor.safeclient.certcreation.AppConfig;

/**
 *
 * 这个工具类将密钥对、证书获取的fid全部拿出来
 */
public class FidUtil {

    /**
     * Result row 0 is signCertFid and row 1 is exchangeCertFid; for keyContainer 1 that is {0x00,
     * 0x33} and {0x00, 0x30}.
     */
    public static byte[][] getCertFid(int keyContainer) {
        // In every branch the first byte is 0x00. With b = 0x29 + 7 × keyContainer,
        // exchangeCertFid ends in b and signCertFid ends in b + 3. For container 4, b = 0x29 + 28
        // = 0x45, so the sign ID ends in 0x48.
        if (keyContainer == 0) {
            byte[] signCertFid = {0x00, 0x2c};
            byte[] exchangeCertFid = {0x00, 0x29};
            byte[][] certFid = new byte[2][2];
            certFid[0] = signCertFid;
            certFid[1] = exchangeCertFid;
            return certFid;
        } else if (keyContainer == 1) {
            byte[] signCertFid = {0x00, 0x33};
            byte[] exchangeCertFid = {0x00, 0x30};
            byte[][] certFid = new byte[2][2];
            certFid[0] = signCertFid;
            certFid[1] = exchangeCertFid;
            return certFid;
        } else if (keyContainer == 2) {
            byte[] signCertFid = {0x00, 0x3a};
            byte[] exchangeCertFid = {0x00, 0x37};
            byte[][] certFid = new byte[2][2];
            certFid[0] = signCertFid;
            certFid[1] = exchangeCertFid;
            return certFid;
        } else if (keyContainer == 4) {
            byte[] signCertFid = {0x00, 0x48};
            byte[] exchangeCertFid = {0x00, 0x45};
            byte[][] certFid = new byte[2][2];
            certFid[0] = signCertFid;
            certFid[1] = exchangeCertFid;
            return certFid;
        } else if (keyContainer == 6)  {
            byte[] signCertFid = {0x00, 0x56};
            byte[] exchangeCertFid = {0x00, 0x53};
            byte[][] certFid = new byte[2][2];
            certFid[0] = signCertFid;
            certFid[1] = exchangeCertFid;
            return certFid;
        }
        // Indices 3, 5, negatives and anything above 6 all reach this null.
        return null;
    }

    /**
     * Result row 0 is pubKeyFid and row 1 is priKeyFid; the pair sits just after one of the two
     * certificate IDs for the same container.
     */
    public static byte[][] getKeyPairFid(int keyContainer) {
        //根据keyContainer和签名密钥对结构获取对应的文件ID

        if (keyContainer == 0) {

            byte[] pubKeyFid;
            byte[] priKeyFid;
            // With the same b as getCertFid, the pair is b + 1 and b + 2 only when the rule is
            // SINGLE and the cert type is neither SIGN_CERT nor -1. Every other combination gives
            // b + 4 and b + 5.
            if (AppConfig.getInstance().getCertRule() == AppConfig.SINGLE) {
                // A cert type of -1 takes the same branch as SIGN_CERT.
                if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT ||
                        AppConfig.getInstance().getCertType() == -1) {
                    pubKeyFid = new byte[]{0x00, 0x2d};
                    priKeyFid = new byte[]{0x00, 0x2e};
                } else {
                    // For container 0 this pair is {0x00, 0x2a} and {0x00, 0x2b}, the IDs that
                    // follow exchangeCertFid 0x29.
                    pubKeyFid = new byte[]{0x00, 0x2a};
                    priKeyFid = new byte[]{0x00, 0x2b};
                }
            } else {
                // Rules other than SINGLE use the same pair as the SIGN_CERT case, here 0x2d and
                // 0x2e, which follow signCertFid 0x2c.
                pubKeyFid = new byte[]{0x00, 0x2d};
                priKeyFid = new byte[]{0x00, 0x2e};
            }
            byte[][] keyPairFid = new byte[2][2];
            keyPairFid[0] = pubKeyFid;
            keyPairFid[1] = priKeyFid;
            return keyPairFid;
        } else if (keyContainer == 1) {

            byte[] pubKeyFid;
            byte[] priKeyFid;
            // Same decision as container 0 with b = 0x30. The pair is 0x34/0x35 by default, or
            // 0x31/0x32 under a SINGLE rule whose type is neither SIGN_CERT nor -1.
            if (AppConfig.getInstance().getCertRule() == AppConfig.SINGLE) {
                if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT ||
                        AppConfig.getInstance().getCertType() == -1) {
                    pubKeyFid = new byte[]{0x00, 0x34};
                    priKeyFid = new byte[]{0x00, 0x35};
                } else {
                    pubKeyFid = new byte[]{0x00, 0x31};
                    priKeyFid = new byte[]{0x00, 0x32};
                }
            } else {
                pubKeyFid = new byte[]{0x00, 0x34};
                priKeyFid = new byte[]{0x00, 0x35};
            }
            byte[][] keyPairFid = new byte[2][2];
            keyPairFid[0] = pubKeyFid;
            keyPairFid[1] = priKeyFid;
            return keyPairFid;
        } else if (keyContainer == 2) {

            byte[] pubKeyFid;
            byte[] priKeyFid;
            // With b = 0x37 the choice is 0x3b/0x3c, or 0x38/0x39 in that same SINGLE case.
            if (AppConfig.getInstance().getCertRule() == AppConfig.SINGLE) {
                if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT ||
                        AppConfig.getInstance().getCertType() == -1) {
                    pubKeyFid = new byte[]{0x00, 0x3b};
                    priKeyFid = new byte[]{0x00, 0x3c};
                } else {
                    pubKeyFid = new byte[]{0x00, 0x38};
                    priKeyFid = new byte[]{0x00, 0x39};
                }
            } else {
                pubKeyFid = new byte[]{0x00, 0x3b};
                priKeyFid = new byte[]{0x00, 0x3c};
            }
            byte[][] keyPairFid = new byte[2][2];
            keyPairFid[0] = pubKeyFid;
            keyPairFid[1] = priKeyFid;
            return keyPairFid;
        } else if (keyContainer == 4) {

            byte[] pubKeyFid;
            byte[] priKeyFid;
            // Container 4 uses b = 0x45, giving 0x49/0x4a, or 0x46/0x47 under the same rule.
            if (AppConfig.getInstance().getCertRule() == AppConfig.SINGLE) {
                if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT ||
                        AppConfig.getInstance().getCertType() == -1) {
                    pubKeyFid = new byte[]{0x00, 0x49};
                    priKeyFid = new byte[]{0x00, 0x4a};
                } else {
                    pubKeyFid = new byte[]{0x00, 0x46};
                    priKeyFid = new byte[]{0x00, 0x47};
                }
            } else {
                pubKeyFid = new byte[]{0x00, 0x49};
                priKeyFid = new byte[]{0x00, 0x4a};
            }
            byte[][] keyPairFid = new byte[2][2];
            keyPairFid[0] = pubKeyFid;
            keyPairFid[1] = priKeyFid;
            return keyPairFid;
        } else if (keyContainer == 6) {

            byte[] pubKeyFid;
            byte[] priKeyFid;
            // Container 6 uses b = 0x53, giving 0x57/0x58, or 0x54/0x55 under the same rule.
            if (AppConfig.getInstance().getCertRule() == AppConfig.SINGLE) {
                if (AppConfig.getInstance().getCertType() == AppConfig.SIGN_CERT ||
                        AppConfig.getInstance().getCertType() == -1) {
                    pubKeyFid = new byte[]{0x00, 0x57};
                    priKeyFid = new byte[]{0x00, 0x58};
                } else {
                    pubKeyFid = new byte[]{0x00, 0x54};
                    priKeyFid = new byte[]{0x00, 0x55};
                }
            } else {
                pubKeyFid = new byte[]{0x00, 0x57};
                priKeyFid = new byte[]{0x00, 0x58};
            }
            byte[][] keyPairFid = new byte[2][2];
            keyPairFid[0] = pubKeyFid;
            keyPairFid[1] = priKeyFid;
            return keyPairFid;
        }
        // Unmapped indices such as 3 or 5 return null without reading AppConfig.
        return null;
    }
}
