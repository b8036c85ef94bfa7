/*
 * Error reply from the server, made of an error code and a message. ApplyCertUtil.buildAuthResult
 * copies the code into both result and errCode of a CompareResult, and copies the message only
 * when it is non-empty.
 */
package com.ralvalor.safeclient.certcreation.bean.response;

/**
 * 服务端的错误应答，错误码和信息见 OkNetError
 */
public class BaseErrorResponse {

    private String errCode;

    private String message;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
