/*
 * Three update event kinds, each carrying a fixed int type of 1, 2 or 3, which getType returns.
 */
package com.ralvalor.safeclient.certcreation.bean;

import java.io.Serializable;

public enum  UpdateEventCode implements Serializable {
    /**
     * 用户信息已经处理
     */
    USERINFO_UPDATE(0x01),
    /**
     * 服务密码被更新
     */
    UPDATE_PWD(0x02),
    /**
     *  延期证书成功
     */
    DELAY_CERT(0x03);
    int type;
    public int getType() {
        return type;
    }
    UpdateEventCode(int type) {
        this.type = type;
    }
}
