/*
 * Maps phone check codes "1" and "2" to message ids and defers all other codes to the base class.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

import com.ralvalor.safeclient.certcreation.R;

public class VerifyPhoneResult extends CommonResult {
  public static final String ERROR_FORMAT = "1";//格式错误
  public static final String ERROR_LENGTH = "2";//长度错误

  @Override
  public int getErrText(String errCode) {
    if (errCode.equals(ERROR_FORMAT)) {
      return R.string.cert_creation_err_format;
    }else if(errCode.equals(ERROR_LENGTH)) {
      return R.string.cert_creation_err_length;
    }else{
      // Any other code, including "0", gets the base value 0. A null errCode throws at the first
      // equals.
      return super.getErrText(errCode);
    }
  }
}
