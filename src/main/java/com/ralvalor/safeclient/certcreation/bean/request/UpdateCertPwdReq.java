/*
 * Request bean carrying a p10 string, a sign string and an UpdateCertPwd info object, serialized
 * by fastjson in that order.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

public class UpdateCertPwdReq extends BaseRequest {

  @JSONField(ordinal = 1)
    private String p10;

  @JSONField(ordinal = 2)
    private String sign;

  @JSONField(ordinal = 3)
    private UpdateCertPwd info;

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public UpdateCertPwd getInfo() {
        return info;
    }

    public void setInfo(UpdateCertPwd info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Hand-builds JSON-like text. p10 and sign are quoted, so a null prints as "null". info is
        // inserted unquoted from its own toString and must be non-null, or this throws a
        // NullPointerException. For p10 "a" and sign "b", the result starts
        // {"p10":"a","sign":"b","info":.
        return "{" +
                "\"p10\":\"" + p10 + '"' +
                ",\"sign\":\"" + sign + '"' +
                ",\"info\":" + info.toString() +
                "}";
    }
}
