/*
 * Integer codes, 0 to 2, identifying the selfie capture method.
 */
package com.ralvalor.safeclient.certcreation;

public class Selfie {

    //自拍照方式
    public static int CAMERA = 0;
    public static int YUNCONG = 1;
    public static int KUANGSHI = 2;

}
