/*
 * Each put method is paired with a getter that uses the same extra key, so values written by one
 * activity are read back by the next. The put methods return the same Intent for chaining.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Intent;

import com.ralvalor.cryptodev.CryptoDevType;

/**
 * 页面间传递设备类型、卡号、手机号
 */
public class IntentUtil {

    private static final String CARD_TYPE = "cardType";
    private static final String CARD_NUM = "cardNum";
    private static final String PHONE = "phone";

    public static Intent putInfo(Intent intent, CryptoDevType cardType, String cardNum) {
        intent.putExtra(CARD_TYPE, cardType);
        intent.putExtra(CARD_NUM, cardNum);
        return intent;
    }

    public static Intent putPhone(Intent intent, String phone) {
        intent.putExtra(PHONE, phone);
        return intent;
    }

    public static CryptoDevType getCardType(Intent intent) {
        return (CryptoDevType) intent.getSerializableExtra(CARD_TYPE);
    }

    /**
     * getStringExtra returns null when the extra was never put, so callers get null rather than an
     * empty string.
     */
    public static String getCardNum(Intent intent) {
        return intent.getStringExtra(CARD_NUM);
    }

    public static String getPhone(Intent intent) {
        return intent.getStringExtra(PHONE);
    }
}
