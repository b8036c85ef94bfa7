/*
 * General server reply of a result code and a message, both strings. It is Serializable and is the
 * base of CompareResult; buildAuthResult copies both fields into a CompareResult when the call
 * succeeds.
 */
package com.ralvalor.safeclient.certcreation.bean.response;

import java.io.Serializable;

/**
 * 服务端的通用应答：result 结果码，message 附带信息
 */
public class CommonResponse implements Serializable {

    private String result;

    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
