/*
 * Payload for a phone-number update, carrying the serial number, the phone and a time.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户信息（手机号）更新，toString的结果由设备签名
 */
public class UpdateUserInfo {

    @JSONField(ordinal = 1)
    private String sn;

    @JSONField(ordinal = 2)
    private String phone;

    @JSONField(ordinal = 3)
    private long time;

    @Override
    public String toString() {
        // Uses the same field order as the ordinals: sn "A1", phone "138" and time 5 give
        // {"sn":"A1","phone":"138","time":5}.
        return "{" +
                "\"sn\":\"" + sn + '"' +
                ",\"phone\":\"" + phone + '"' +
                ",\"time\":" + time +
                "}";
    }
}
