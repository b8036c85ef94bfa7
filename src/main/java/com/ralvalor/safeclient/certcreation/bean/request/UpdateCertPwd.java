/*
 * Payload for a certificate update, holding a serial number and a time.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 证书更新（改密）信息，toString的结果由设备签名
 */
public class UpdateCertPwd {

    @JSONField(ordinal = 1)
    private String sn;

    @JSONField(ordinal = 2)
    private long time;

    @Override
    public String toString() {
        // Builds the JSON text by hand: sn "A1" and time 5 give {"sn":"A1","time":5}, with time
        // left unquoted.
        return "{" +
                "\"sn\":\"" + sn + '"' +
                ",\"time\":" + time +
                "}";
    }
}
