/*
 * Input checks that each return true when a value is acceptable. TextUtils.isEmpty treats both
 * null and "" as empty, so a null string fails every string check.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.text.TextUtils;

import com.ralvalor.cryptodev.CryptoDevType;

public class ValidUtil {

    public static boolean cardType(CryptoDevType cardType) {
        return cardType != null;
    }

    public static boolean cardNum(String num) {
        return !TextUtils.isEmpty(num);
    }

    public static boolean name(String name) {
        return !TextUtils.isEmpty(name);
    }

    public static boolean sex() {
        return true;
    }

    public static boolean phone(String phone) {
        // Only the length is checked: "12345" fails and "123456" passes.
        return !TextUtils.isEmpty(phone) && phone.length() >= 6;
    }

    public static boolean idNum(String idcard) {
        // Any 18 characters pass, whatever they are; 17 or 19 characters fail.
        return !TextUtils.isEmpty(idcard) && idcard.length() == 18;
    }
}
