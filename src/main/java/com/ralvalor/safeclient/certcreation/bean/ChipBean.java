/*
 * Serializable record of one device entry: its type and list name as ints, whether its password is
 * the verify kind, its certificate state with a reason, and the certificate details.
 */
package com.ralvalor.safeclient.certcreation.bean;

import java.io.Serializable;

public class ChipBean implements Serializable{
    private int type;//设备类别
    private int name;//设备列表名
    /**
     * Starts true, so a new entry counts as the verify kind until setIsVerify(false) is called.
     */
    private boolean isVerify = true;//是否是认证密码
    private CertState state;
    private String reason;

    private CertDetailInfo certBean;
    //是否是服务密码
    public boolean getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public CertState getState() {
        // An unset state reads as CHECKING, so this getter never returns null, even before
        // setState is called.
        if (state==null){
            return CertState.CHECKING;
        }
        return state;
    }

    public void setState(CertState state) {
        this.state = state;
    }

    public CertDetailInfo getCertBean() {
        return certBean;
    }

    /**
     * Stores into certBean, the field that getCertBean reads back.
     */
    public void setCertDetailInfo(CertDetailInfo certBean) {
        this.certBean = certBean;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
