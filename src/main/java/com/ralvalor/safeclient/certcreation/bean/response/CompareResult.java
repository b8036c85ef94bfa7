/*
 * Outcome of an authentication step. It adds an error code, a success flag and the card number to
 * the inherited result code and message. ApplyCertUtil.buildAuthResult fills it and sets success
 * to true only when a normal response arrived.
 */
package com.ralvalor.safeclient.certcreation.bean.response;

import java.io.Serializable;

/**
 * 认证结果：成功时为服务端应答，失败时带错误码
 */
public class CompareResult extends CommonResponse implements Serializable {

    private String errCode;

    private boolean success;

    // 卡号
    private String identity;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
