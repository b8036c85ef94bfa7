/*
 * Holds the pieces that a server certificate string is split into: the signing certificate, the
 * encryption certificate and the encryption key pair as raw bytes, plus the project label, the
 * number of segments found and an error code. Every accessor is a plain field read or write with
 * no checks. The byte arrays are therefore stored and handed back as the same references the
 * caller passed.
 */
package com.ralvalor.safeclient.certcreation.bean;

/**
 * 服务端返回的证书串拆分结果
 */
public class CertSKF {
    private byte[] signCert;//签名证书
    private byte[] enCodeCert;//加密证书
    private byte[] keyPair;//加密密钥对
    private String projectLabel;//项目标签
    private int len;//证书串的段数
    private int errorCode;//4 段数与证书规则不符

    public byte[] getSignCert() {
        return signCert;
    }

    public void setSignCert(byte[] signCert) {
        this.signCert = signCert;
    }

    public byte[] getEnCodeCert() {
        return enCodeCert;
    }

    public void setEnCodeCert(byte[] enCodeCert) {
        this.enCodeCert = enCodeCert;
    }

    public byte[] getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(byte[] keyPair) {
        this.keyPair = keyPair;
    }

    public String getProjectLabel() {
        return projectLabel;
    }

    public void setProjectLabel(String projectLabel) {
        this.projectLabel = projectLabel;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
