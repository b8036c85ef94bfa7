/*
 * Request bean carrying a p10 string, an identity number, and chip and mobile info objects. They
 * are filled through setters and then used as a JSON request body.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralvalor.safeclient.certcreation.bean.ChipInfo;
import com.ralvalor.safeclient.certcreation.bean.MobileInfo;

public class CertApplyRequest extends BaseRequest {

  /**
   * The ordinal values 1 to 4 make fastjson write the fields in declaration order: p10,
   * identityNo, chipInfo, mobileInfo.
   */
  @JSONField(ordinal = 1)
    private String p10;

  @JSONField(ordinal = 2)
    private String identityNo;

  @JSONField(ordinal = 3)
    private ChipInfo chipInfo;

  @JSONField(ordinal = 4)
    private MobileInfo mobileInfo;

    public MobileInfo getMobileInfo() {
        return mobileInfo;
    }

    public void setMobileInfo(MobileInfo mobileInfo) {
        this.mobileInfo = mobileInfo;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public ChipInfo getChipInfo() {
        return chipInfo;
    }

    public void setChipInfo(ChipInfo chipInfo) {
        this.chipInfo = chipInfo;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    @Override
    public String toString() {
        // Builds a readable brace string, not JSON: keys are unquoted and a null field prints as
        // null.
        return "{" +
                "p10='" + p10 + '\'' +
                ",identityNo='" + identityNo + '\'' +
                ",chipInfo=" + chipInfo +
                ",mobileInfo=" + mobileInfo +
                '}';
    }
}
