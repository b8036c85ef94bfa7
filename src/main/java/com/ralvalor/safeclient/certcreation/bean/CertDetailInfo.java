/*
 * Holds the fields that describe one certificate as public mutable fields: subject and issuer
 * names and organisations, serial number, validity text and dates, algorithm and version. toString
 * prints them all, and the two getters format the validity dates as text. The class is
 * Serializable, so every field, including both dates, is written out with it.
 */
package com.ralvalor.safeclient.certcreation.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 证书
 */
public class CertDetailInfo implements Serializable {
    public String subjectCn = "";  //证书持有者名称
    public String issuerCn = ""; //发证单位
    public String subjectOrg = "";  // 证书持有者单位名称
    public String issuerOrg = ""; //发证单位名称
    public String sn = ""; // 证书编号
    public String indate = ""; //有效期
    /**
     * Final and always 0, so toString reports ctnNo=0 for every instance.
     */
    private final int ctnNo = 0;  //容器编号
    public String alg = ""; //算法标识
    public byte[] certId = new byte[2];
    public int[] certLen = new int[1];
    public int ver = 0; //版本
    public Date notBefore = null; //生效日期
    public Date notAfter = null; //失效日期

    @Override
    public String toString() {
        return "{" +
                "subjectCn='" + subjectCn + '\'' +
                ",issuerCn='" + issuerCn + '\'' +
                ",subjectOrg='" + subjectOrg + '\'' +
                ",issuerOrg='" + issuerOrg + '\'' +
                ",sn='" + sn + '\'' +
                ",indate='" + indate + '\'' +
                ",notBefore='" + notBefore + '\'' +
                ",notAfter='" + notAfter + '\'' +
                ",ctnNo=" + ctnNo +
                ",alg='" + alg + '\'' +
                ",ver='" + ver + '\'' +
                ",certId=" + Arrays.toString(certId) +
                ",certLen=" + Arrays.toString(certLen) + '}';
    }

    /**
     * Builds a new formatter on each call, using the device's default locale and time zone.
     * notBefore starts as null, so it must be assigned before this is called.
     */
    public String getNotBefore() {
        SimpleDateFormat formatterValid = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return formatterValid.format(notBefore);

    }

    /**
     * Uses the same pattern and has the same precondition as getNotBefore, applied to notAfter.
     */
    public String getNotAfter() {
        SimpleDateFormat formatterValid = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return formatterValid.format(notAfter);
    }
}
