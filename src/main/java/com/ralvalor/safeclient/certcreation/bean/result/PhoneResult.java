/*
 * Immutable event pairing a device type with the CompareResult of a phone check; unlike
 * AuthResult, it carries no list item identifier.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;

/**
 * 手机号校验结果事件
 */
public class PhoneResult {
    private CryptoDevType type;
    private CompareResult result;

    public PhoneResult(CryptoDevType type, CompareResult result) {
        this.type = type;
        this.result = result;
    }

    public CryptoDevType getType() {
        return type;
    }

    public CompareResult getResult() {
        return result;
    }
}
