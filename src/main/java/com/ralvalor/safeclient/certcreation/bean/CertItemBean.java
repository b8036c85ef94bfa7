/*
 * Pairs a crypto device type with its device info through plain getters and setters. Both fields
 * start null, and the setters store the given references as they are.
 */
package com.ralvalor.safeclient.certcreation.bean;

import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevType;

public class CertItemBean {
    private CryptoDevType type;
    private CryptoDevInfo cryptoDevInfo;

    public CryptoDevType getType() {
        return type;
    }

    public void setType(CryptoDevType type) {
        this.type = type;
    }

    public CryptoDevInfo getCryptoDevInfo() {
        return cryptoDevInfo;
    }

    public void setCryptoDevInfo(CryptoDevInfo cryptoDevInfo) {
        this.cryptoDevInfo = cryptoDevInfo;
    }
}
