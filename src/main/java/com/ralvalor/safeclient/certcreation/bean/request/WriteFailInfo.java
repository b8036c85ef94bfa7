/*
 * Report of a failed card write, made of a serial number, a status and a time, with plain
 * accessors and a JSON toString built by hand.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 证书写卡失败信息，toString的结果由设备签名
 */
public class WriteFailInfo {

    @JSONField(ordinal = 1)
    private String sn;

    @JSONField(ordinal = 2)
    private String status;

    @JSONField(ordinal = 3)
    private long time;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // 与fastjson序列化的结果一致，服务端据此验签
    @Override
    public String toString() {
        // Keys follow the ordinal order, and time is written as a bare number: sn "A1", status "2"
        // and time 5 give {"sn":"A1","status":"2","time":5}.
        return "{" +
                "\"sn\":\"" + sn + '"' +
                ",\"status\":\"" + status + '"' +
                ",\"time\":" + time +
                "}";
    }
}
