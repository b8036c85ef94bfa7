/*
 * Immutable event carrying the device type, the CompareResult and the identifier of the list item.
 * buildAuthResult takes that identifier from RequestCache, so the result can be matched to the
 * list item that started the application.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.bean.response.CompareResult;

/**
 * 身份认证结果事件
 */
public class AuthResult {
    // 申请的设备类型
    private CryptoDevType type;
    private CompareResult result;
    // 发起申请的列表项标识
    private String object;

    public AuthResult(CryptoDevType type, CompareResult result, String object) {
        this.type = type;
        this.result = result;
        this.object = object;
    }

    public CryptoDevType getType() {
        return type;
    }

    public CompareResult getResult() {
        return result;
    }

    public String getObject() {
        return object;
    }
}
