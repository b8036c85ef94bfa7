/*
 * Two checks: whether a file exists in assets, and whether the current time falls within a
 * certificate's validity window.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Context;

import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class Util {

    /**
     * assets中是否存在该文件
     */
    public static boolean assetFileIsExist(Context context, String fileName) {
        try {
            // Opening the file is the existence test; any IOException, from either open or close,
            // yields false.
            InputStream is = context.getAssets().open(fileName);
            is.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 证书是否在有效期内
     */
    public static boolean certIsValid(CertDetailInfo info) {
        if (info == null || info.notBefore == null || info.notAfter == null) {
            return false;
        }
        Date now = new Date();
        // Both ends of the window count as valid, so a time equal to notBefore or notAfter returns
        // true; a missing date returns false.
        return !now.before(info.notBefore) && !now.after(info.notAfter);
    }
}
