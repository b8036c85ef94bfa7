/*
 * Request to send an SMS code to a phone number; the number is fixed by the constructor, since
 * there is no setter.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

/**
 * 请求发送短信验证码
 */
public class RequestSMSCodeRequest extends BaseRequest {

    private String phone;

    public RequestSMSCodeRequest(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
