/*
 * Request body that asks for the state of one certificate by its serial number and card type,
 * extending BaseRequest.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 按证书序列号查询证书状态
 */
public class CertStateRequest extends BaseRequest {

    /**
     * The fastjson ordinal values fix the serialized order: sn first, cardType second.
     */
    @JSONField(ordinal = 1)
    private String sn;

    /**
     * 卡类型
     */
    @JSONField(ordinal = 2)
    private String cardType;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
