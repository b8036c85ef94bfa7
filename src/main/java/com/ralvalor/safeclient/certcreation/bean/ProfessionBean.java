package com.ralvalor.safeclient.certcreation.bean;

/**
 * 职业信息选项
 */
public class ProfessionBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
