/*
 * Maps registration error codes "1" through "5" to message ids. Any other code is logged and gets
 * the unknown-error message.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

import com.aircert.util.ModuleLog;
import com.ralvalor.safeclient.certcreation.R;

public class RegisterResult extends CommonResult {
  public static final String EXIST_CELL_PHONE = "1";//手机号已存在
  public static final String EXIST_POLICE_NUM = "2";//警号已存在
  public static final String EXIST_DEPARTMENT = "3";//所在部门已存在
  public static final String EXIST_ID = "4";//身份证号已注册
  public static final String ERROR_PERSON_INFO = "5";//身份证信息错误

  /**
   * Checks the codes in order: "3" returns the department message, while "0" (RESULT_OK) or "9"
   * both reach the else branch. Unlike the other subclasses, it never defers to the base method.
   * errCode must be non-null, since equals is called on it.
   */
  @Override
  public int getErrText(String errCode) {
    if (errCode.equals(EXIST_CELL_PHONE)) {
      return R.string.cert_creation_exist_cell_phone;
    }else if (errCode.equals(EXIST_POLICE_NUM)) {
      return R.string.cert_creation_exist_police_num;
    }else if (errCode.equals(EXIST_DEPARTMENT)) {
      return R.string.cert_creation_exist_department;
    }else if (errCode.equals(EXIST_ID)) {
      return R.string.cert_creation_exist_id;
    }else if (errCode.equals(ERROR_PERSON_INFO)) {
      return R.string.cert_creation_error_person_info;
    }else {
      ModuleLog.e("未知错误");
      return R.string.cert_creation_unknown_error;
    }
  }
}
