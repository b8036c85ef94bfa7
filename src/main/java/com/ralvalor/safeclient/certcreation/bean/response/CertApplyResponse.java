/*
 * Reply to a certificate application, holding only the certificate string as received.
 */
package com.ralvalor.safeclient.certcreation.bean.response;

/**
 * 证书申请应答，cert 为以#分隔的证书串
 */
public class CertApplyResponse {

    private String cert;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }
}
