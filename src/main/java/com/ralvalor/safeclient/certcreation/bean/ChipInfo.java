/*
 * Serializable holder for the device and phone fields sent in a registration request. The
 * JSONField ordinals fix the order fastjson writes them in: cardType, imei, imsi, phone.
 */
package com.ralvalor.safeclient.certcreation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 申请所用设备和手机的信息
 */
public class ChipInfo implements Serializable {
    // 介质类型
    @JSONField(ordinal = 1)
    private String cardType;

    @JSONField(ordinal = 2)
    private String imei;

    @JSONField(ordinal = 3)
    private String imsi;

    @JSONField(ordinal = 4)
    private String phone;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Produces brace-wrapped text with unquoted values, so it is not JSON; a null field prints
        // as null.
        return "{" +
                "cardType:" + cardType + "," +
                "imei:" + imei + "," +
                "imsi:" + imsi + "," +
                "phone:" + phone + "}";
    }
}
