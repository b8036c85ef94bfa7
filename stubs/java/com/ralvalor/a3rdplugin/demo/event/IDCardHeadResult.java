/* Stand-in for the maker's a3rdplugin IDCardHeadResult (not served): the OCR result of an ID card's portrait side. */
package com.ralvalor.a3rdplugin.demo.event;

public class IDCardHeadResult {
    /** 姓名、性别、出生日期、民族、住址、身份证号 */
    private String xm = "";
    private String xb = "";
    private String csrq = "";
    private String mz = "";
    private String csdz = "";
    private String sfzh = "";

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getXb() {
        return xb;
    }

    public String getCsrq() {
        return csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getCsdz() {
        return csdz;
    }

    public void setCsdz(String csdz) {
        this.csdz = csdz;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }
}
