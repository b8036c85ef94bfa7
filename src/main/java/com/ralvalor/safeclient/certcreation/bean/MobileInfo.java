/*
 * Holds four terminal descriptors as strings: communication type, OS type, terminal type, and
 * brand and model. osType starts as "001", and the other three stay null until they are set.
 */
package com.ralvalor.safeclient.certcreation.bean;

public class MobileInfo {
    // 通信类型
    private String commType;
    // 操作系统类型
    private String osType = "001";
    // 终端类型
    private String terminalType;
    // 终端品牌型号
    private String terminalBand;

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalBand() {
        return terminalBand;
    }

    public void setTerminalBand(String terminalBand) {
        this.terminalBand = terminalBand;
    }

    @Override
    public String toString() {
        // Builds a brace-wrapped key:value list with no quotes around values. A field that is
        // still null prints as "null". Keys are written exactly as they appear here, and two of
        // them have spaces around the colon.
        return "{" +
                "commType:" + commType + "," +
                "osType:" + osType + "," +
                "terminalType : " + terminalType + "," +
                "terminalBand :" + terminalBand + "}";
    }
}
