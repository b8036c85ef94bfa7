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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "{" +
                "\"sn\":\"" + sn + '"' +
                ",\"time\":" + time +
                "}";
    }
}
