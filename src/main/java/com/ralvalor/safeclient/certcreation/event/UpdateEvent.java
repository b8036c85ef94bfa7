/*
 * Mutable holder of an int update type and a reason string. Until the setters run, updateType is 0
 * and reasonStr is null.
 */
package com.ralvalor.safeclient.certcreation.event;

public class UpdateEvent {

    private int updateType;

    private String reasonStr;

    public  int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }


    public String getReasonStr() {
        return reasonStr;
    }

    public void setReasonStr(String reasonStr) {
        this.reasonStr = reasonStr;
    }
}
