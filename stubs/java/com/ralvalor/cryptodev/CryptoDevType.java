/* Stand-in for the crypto device SDK (device hardware that can't be had here): the kinds of crypto device. */
package com.ralvalor.cryptodev;

public enum CryptoDevType {
    DEV_TYPE_SdCard(0),
    DEV_TYPE_Chip(1),
    DEV_TYPE_UsbKey(2),
    DEV_TYPE_SimKey(3),
    DEV_TYPE_BlueTooth(4),
    DEV_TYPE_Soft(5);

    private final int type;

    CryptoDevType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
