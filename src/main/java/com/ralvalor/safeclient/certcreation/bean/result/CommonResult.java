/*
 * Abstract base for result classes whose subclasses map a server code string to a message id.
 */
package com.ralvalor.safeclient.certcreation.bean.result;

/**
 * 通用的结果类
 */
public abstract class CommonResult {

  /**
   * 结果正常
   */
  public static final String RESULT_OK = "0";


  /**
   * 传入code值，通过相应的结果类返回对应的string id
   */
  public int getErrText(String errCode) {
    return 0;
  }


}
