/*
 * Small chip description with cardType, phone, imei and vhsmType strings that can travel in a
 * Parcel and be written to JSON in a fixed field order. Unlike the request beans, it is not a
 * request body itself. The Parcel constructor and writeToParcel must keep the same four readString
 * and writeString calls in the same order, or values land in the wrong fields.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class SimpleChipInfo implements Parcelable {

    /**
     * Fields are package-private. Ordinals 1 to 4 fix the JSON output order as cardType, phone,
     * imei, vhsmType.
     */
    @JSONField(ordinal = 1)
    String cardType;

    @JSONField(ordinal = 2)
    String phone;

    @JSONField(ordinal = 3)
    String imei;

    @JSONField(ordinal = 4)
    String vhsmType;

    public SimpleChipInfo() {
    }

    /**
     * Protected, unlike the other Parcelable bean's constructor, so a subclass can reuse it. It
     * reads the strings in exactly the order writeToParcel writes them.
     */
    protected SimpleChipInfo(Parcel in) {
        cardType = in.readString();
        phone = in.readString();
        imei = in.readString();
        vhsmType = in.readString();
    }

    public static final Creator<SimpleChipInfo> CREATOR = new Creator<SimpleChipInfo>() {
        @Override
        public SimpleChipInfo createFromParcel(Parcel in) {
            return new SimpleChipInfo(in);
        }

        @Override
        public SimpleChipInfo[] newArray(int size) {
            return new SimpleChipInfo[size];
        }
    };

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getVhsmType() {
        return vhsmType;
    }

    public void setVhsmType(String vhsmType) {
        this.vhsmType = vhsmType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cardType);
        parcel.writeString(phone);
        parcel.writeString(imei);
        parcel.writeString(vhsmType);
    }

    @Override
    public String toString() {
        return "SimpleChipInfo{" +
                "cardType='" + cardType + '\'' +
                ", phone='" + phone + '\'' +
                ", imei='" + imei + '\'' +
                ", vhsmType='" + vhsmType + '\'' +
                '}';
    }
}
