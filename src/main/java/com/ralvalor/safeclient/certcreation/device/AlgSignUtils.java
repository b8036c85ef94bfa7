/*
 * Verifies a signature over a string's bytes using a public key held on a crypto device, which
 * DeviceWrapper looks up by CryptoDevType. The SM2 check returns the device's int result, or -1 if
 * it produced none; the RSA check only logs its result.
 */
package com.ralvalor.safeclient.certcreation.device;

import com.aircert.util.ModuleLog;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.devapi.CryptoInstance;
import com.ralvalor.safeclient.certcreation.AppConfig;

public class AlgSignUtils {

    public static AlgSignUtils algSignUtils;

    public static AlgSignUtils getAlgSignUtils() {

        // The instance is created on the first call, and later calls return that same instance.
        if (algSignUtils == null)
            algSignUtils = new AlgSignUtils();

        return algSignUtils;
    }


    public int verifySM2Sign(CryptoDevType type, String sourceData, byte[] signData) {
        // Null or empty source data returns -1 without contacting the device.
        if (sourceData == null || sourceData.equals("")) {
            return -1;
        }

        int ret = -1;
        try {
            // String.getBytes() encodes with the platform default charset, so the signed bytes
            // must match that encoding.
            byte[] bs = sourceData.getBytes();
            byte[] pubFid = {0x00, 0x2D};
            CryptoInstance cryptoInstance = DeviceWrapper.getCryptoInstance(type);
            // If no instance exists for this type, ret stays -1.
            if (cryptoInstance != null) {
                ret = cryptoInstance.SM2SignVerify(pubFid, 0x01, null, bs, bs.length, signData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields -1 when the verify call throws, because ret is only
            // assigned by that call.
            return ret;
        }
    }

    private void verifyRSASign(CryptoDevType type, String sourceData, byte[] signData) {
        if (sourceData == null || sourceData.equals("")) {
            return;
        }

        try {
            byte[] bs = sourceData.getBytes();
            byte[] pubFid = {0x00, 0x2D};
            CryptoInstance cryptoInstance = DeviceWrapper.getCryptoInstance(type);
            int ret = -1;
            if (cryptoInstance != null) {
                // Uses the same key file id as the SM2 check, with the 2048-bit key length from
                // AppConfig.
                ret = cryptoInstance.RSASignVerify(AppConfig.RSA_KEY_LEN_2048, pubFid, null, 1, bs, bs.length, signData);
            }
            // The result goes only to the log; callers get nothing back.
            ModuleLog.d("验签结果：" + " = " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
