package com.ralvalor.safeclient.certcreation.event;

/**
 * 所在部门
 */
public class ProfessionDepartment {
    private String code;
    private String name;

    public ProfessionDepartment() {
    }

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
