/*
 * Department choice that holds only a display name, which stays null until setName is called.
 */
package com.ralvalor.safeclient.certcreation.event;

/**
 * 所在部门
 */
public class ProfessionDepartment {
    private String name;

    public ProfessionDepartment() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
