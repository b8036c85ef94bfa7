/*
 * Maps SMS code check results: "1" and "2" get message ids, and every other code gets the base
 * value 0.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

import com.ralvalor.safeclient.certcreation.R;

public class VerifySMSCodeResult extends CommonResult {
  /**
   * Hides the inherited RESULT_OK with the same value "0", so both names compare equal.
   */
  public static final String RESULT_OK = "0";//验证成功
  public static final String UNMATCH = "1";//验证码错误
  public static final String OUT_OF_DATE = "2";//已过期

  @Override
  public int getErrText(String errCode) {
    if(errCode.equals(UNMATCH)){
      return R.string.cert_creation_verify_code_unmatch;
    }else if(errCode.equals(OUT_OF_DATE)) {
      return R.string.cert_creation_verify_code_out_of_date;
    }else{
      return super.getErrText(errCode);
    }
  }
}
