/* Stand-in for the crypto device SDK (device hardware that can't be had here): the certificates to import into one container of a card. */
package com.ralvalor.multichip.param;

public class CertBean {
    public final String alg;
    public final int role;
    public final String pin;
    public final int containerNo;
    public final byte[] signCert;
    public final byte[] exchangeCert;
    public final byte[] keyPair;    // 加密密钥对的数字信封（双证书）

    private CertBean(String alg, int role, String pin, int containerNo, byte[] signCert, byte[] exchangeCert, byte[] keyPair) {
        this.alg = alg;
        this.role = role;
        this.pin = pin;
        this.containerNo = containerNo;
        this.signCert = signCert;
        this.exchangeCert = exchangeCert;
        this.keyPair = keyPair;
    }

    public static CertBean createSingleRSASignCert(int role, String pin, int containerNo, byte[] cert) {
        return new CertBean("RSA", role, pin, containerNo, cert, null, null);
    }

    public static CertBean createSingleRSAExchangeCert(int role, String pin, int containerNo, byte[] cert) {
        return new CertBean("RSA", role, pin, containerNo, null, cert, null);
    }

    public static CertBean createSingleSM2SignCert(int role, String pin, int containerNo, byte[] cert) {
        return new CertBean("SM2", role, pin, containerNo, cert, null, null);
    }

    public static CertBean createSingleSM2ExchangeCert(int role, String pin, int containerNo, byte[] cert) {
        return new CertBean("SM2", role, pin, containerNo, null, cert, null);
    }

    public static CertBean createDoubleSM2CertSkf(int role, String pin, int containerNo, byte[] signCert, byte[] exchangeCert, byte[] keyPair) {
        return new CertBean("SM2", role, pin, containerNo, signCert, exchangeCert, keyPair);
    }

    @Override
    public String toString() {
        return "CertBean{" + alg + ", container=" + containerNo + ", sign=" + len(signCert)
                + ", exchange=" + len(exchangeCert) + ", keyPair=" + len(keyPair) + "}";
    }

    private static int len(byte[] b) {
        return b == null ? 0 : b.length;
    }
}
