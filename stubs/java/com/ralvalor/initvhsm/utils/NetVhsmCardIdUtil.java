/* Stand-in for the network VHSM SDK (a server that provisions a virtual HSM, which can't be had here): the virtual card's id, derived from the IMEI. */
package com.ralvalor.initvhsm.utils;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

public class NetVhsmCardIdUtil {

    /** 卡号：SM3(IMEI)前8字节的十六进制；无IMEI时为空 */
    public static String getCardId(String imei) {
        if (imei == null || imei.isEmpty()) {
            return "";
        }
        byte[] in = imei.getBytes();
        byte[] hash = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.update(in, 0, in.length);
        sm3.doFinal(hash, 0);
        return Hex.toHexString(hash, 0, 8).toUpperCase();
    }
}
