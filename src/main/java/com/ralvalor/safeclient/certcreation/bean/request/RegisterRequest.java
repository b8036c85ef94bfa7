/*
 * Registration request bean holding ID card info, chip info and a basic string, set through
 * setters and sent as a JSON request body.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.ralvalor.safeclient.certcreation.bean.ChipInfo;

public class RegisterRequest extends BaseRequest {
    /**
     * No JSONField ordinals are set here, so the serializer decides the field order.
     */
    private RegistIdCardInfo idCardInfo;

    private ChipInfo chipInfo;

    private String basic;

    public RegistIdCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public void setIdCardInfo(RegistIdCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    public ChipInfo getChipInfo() {
        return chipInfo;
    }

    public void setChipInfo(ChipInfo chipInfo) {
        this.chipInfo = chipInfo;
    }

    public String getBasic() {
        return basic;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }
}
