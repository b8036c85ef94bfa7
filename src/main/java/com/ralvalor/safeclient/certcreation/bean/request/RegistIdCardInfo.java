/*
 * Identity data sent at registration: name, sex, ID number and two Base64 images, which fastjson
 * writes in the ordinal order name, sex, idNum, selfie, idImage.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 身份注册信息：姓名、性别、身份证号、自拍照和证件照（Base64）
 */
public class RegistIdCardInfo {

    @JSONField(ordinal = 1)
    private String name;

    /**
     * 1 男，2 女
     */
    @JSONField(ordinal = 2)
    private int sex;

    @JSONField(ordinal = 3)
    private String idNum;

    /**
     * ApplyCertUtil.make fills selfie and idImage from ImageCache at the moment the request is
     * built, so both images must be cached before then.
     */
    @JSONField(ordinal = 4)
    private String selfie;

    @JSONField(ordinal = 5)
    private String idImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 if setSex was never called, because an int field starts at zero.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getSelfie() {
        return selfie;
    }

    public void setSelfie(String selfie) {
        this.selfie = selfie;
    }

    public String getIdImage() {
        return idImage;
    }

    public void setIdImage(String idImage) {
        this.idImage = idImage;
    }
}
