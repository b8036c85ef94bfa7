/*
 * Request bean pairing a sign string with an UpdateUserInfo object.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

public class UpdateUserInfoReq extends BaseRequest {

    private String sign;

    private UpdateUserInfo info;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public UpdateUserInfo getInfo() {
        return info;
    }

    public void setInfo(UpdateUserInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Uses the same hand-built form as UpdateCertPwdReq: sign is quoted and info is spliced in
        // from its toString, so info must be set before this is called.
        return "{" +
                "\"sign\":\"" + sign + '"' +
                ",\"info\":" + info.toString() +
                "}";
    }
}
