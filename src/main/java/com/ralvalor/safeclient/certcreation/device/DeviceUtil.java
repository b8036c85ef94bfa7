/*
 * Reports the handset's model and brand from android.os.Build and turns the IMSI supplied by
 * DeviceWrapper into an int carrier code. A single instance is created eagerly when the class
 * loads.
 */
package com.ralvalor.safeclient.certcreation.device;

import android.os.Build;
import android.text.TextUtils;

/***
 *  1、获取手机型号
 *  2、获取手机品牌
 *  3、获取手机运营商
 *      a. 获取IMSI
 *      b. 根据IMSI判断运营商
 */
public class DeviceUtil {

    private static DeviceUtil deviceUtil = new DeviceUtil();

    public static DeviceUtil getInstance() {
        return deviceUtil;
    }

    // 1. 获取手机型号
    public String getModel() {
        return Build.MODEL;
    }

    // 2. 获取品牌
    public String getBrand() {
        return Build.BRAND;
    }

    // 3. 获取运营商
    public int getOperator() {
        String imsi = DeviceWrapper.getInstance().getIMSI();
        // A missing or empty IMSI returns -1, which is kept distinct from 0, the code for an
        // unrecognised carrier.
        if (TextUtils.isEmpty(imsi)) return -1;
        return getOperatorFromIMSI(imsi);
    }

    // IMSI前3位，标识是哪个国家，后2位代表哪个运营商
    private int getOperatorFromIMSI(String imsi) {
        // 中国移动
        if (imsi.startsWith("46000") || imsi.startsWith("46002") ||
                imsi.startsWith("46007")) {
            // For example, an IMSI beginning "46007" matches here and returns 1.
            return 1;
        }
        // 中国联通
        if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return 2;
        }
        // 中国电信
        if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
            return 3;
        }
        // Any other prefix, including country codes other than 460, returns 0.
        return 0;
    }
}
