/*
 * Immutable holder for one success flag, set once in the constructor and read through isSuccess.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

/**
 * 旷视开关接口返回类
 */
public class KuangshiResult {
    private boolean success;
    public KuangshiResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
