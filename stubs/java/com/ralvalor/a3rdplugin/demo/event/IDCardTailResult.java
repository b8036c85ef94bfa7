/* Stand-in for the maker's a3rdplugin IDCardTailResult (not served): the OCR result of an ID card's emblem side. */
package com.ralvalor.a3rdplugin.demo.event;

public class IDCardTailResult {
    /** 签发机关、有效期限 */
    private String department = "";
    private String validDate = "";

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getValidDate() {
        return validDate;
    }
}
