/*
 * Request that pairs a phone number with the SMS code entered for it. Both values are set once in
 * the constructor, and the ordinals make fastjson write phone before code.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 校验短信验证码
 */
public class VerifySMSCodeRequest extends BaseRequest {

    @JSONField(ordinal = 1)
    private String phone;

    @JSONField(ordinal = 2)
    private String code;

    public VerifySMSCodeRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
