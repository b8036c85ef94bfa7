/*
 * Holds one int init result code, set only in the constructor and read through its getter.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

public class NET_VHSMInitResult {

    /**
     * 初始化返回错误码
     */
    int net_VHSMinitResult;

    public NET_VHSMInitResult(int net_VHSMinitResult) {
        this.net_VHSMinitResult = net_VHSMinitResult;
    }

    public int getNet_VHSMinitResult() {
        return net_VHSMinitResult;
    }
}
