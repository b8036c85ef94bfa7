/*
 * Pairs a ChipBean with a reason string. The no-argument constructor leaves chipBean null and
 * reason as an empty string. The two-argument constructor and setReason store whatever they
 * receive, null included.
 */
package com.ralvalor.safeclient.certcreation.event;

import com.ralvalor.safeclient.certcreation.bean.ChipBean;

public class RevokeResultEvent {
    ChipBean chipBean;
    String reason = "";

    public RevokeResultEvent(){
    }
    public RevokeResultEvent(ChipBean chipBean, String reason) {

        this.chipBean = chipBean;
        this.reason = reason;
    }

    public ChipBean getChipBean() {
        return chipBean;
    }

    public void setChipBean(ChipBean chipBean) {
        this.chipBean = chipBean;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
