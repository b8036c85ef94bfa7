/*
 * Static mappings between int codes. formatType returns whichever of six CryptoDevType constants
 * has a getType() equal to the code, or null. convertCardType remaps four codes and returns -1 for
 * any other.
 */
package com.ralvalor.safeclient.certcreation.util;

import com.ralvalor.cryptodev.CryptoDevType;

public class CryptoDevTypeUtil {

    public static CryptoDevType formatType(int devType) {
        if (devType == CryptoDevType.DEV_TYPE_SdCard.getType()) {
            return CryptoDevType.DEV_TYPE_SdCard;
        } else if (devType == CryptoDevType.DEV_TYPE_Chip.getType()) {
            return CryptoDevType.DEV_TYPE_Chip;
        } else if (devType == CryptoDevType.DEV_TYPE_UsbKey.getType()) {
            return CryptoDevType.DEV_TYPE_UsbKey;
        } else if (devType == CryptoDevType.DEV_TYPE_SimKey.getType()) {
            return CryptoDevType.DEV_TYPE_SimKey;
        } else if (devType == CryptoDevType.DEV_TYPE_BlueTooth.getType()) {
            return CryptoDevType.DEV_TYPE_BlueTooth;
        } else if (devType == CryptoDevType.DEV_TYPE_Soft.getType()) {
            return CryptoDevType.DEV_TYPE_Soft;
        }
        // Codes that match none of the six constants end here, so callers must handle null.
        return null;
    }

    /**
     * 转换介质类型
     */
    public static int convertCardType(int type) {
        // Example: 1 gives 2, 0 gives 3, 5 gives 7 and 3 gives 6; 2, 4 or any other value gives
        // -1.
        switch (type) {
            case 1:
                return 2;
            case 0:
                return 3;
            case 5:
                return 7;
            case 3:
                return 6;
        }
        return -1;
    }


}
