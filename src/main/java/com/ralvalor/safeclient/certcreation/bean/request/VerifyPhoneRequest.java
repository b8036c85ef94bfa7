/*
 * Request to check a phone number; the number is set only in the constructor and cannot change
 * afterwards.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

/**
 * 校验手机号
 */
public class VerifyPhoneRequest extends BaseRequest {

    private String phone;

    public VerifyPhoneRequest(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
