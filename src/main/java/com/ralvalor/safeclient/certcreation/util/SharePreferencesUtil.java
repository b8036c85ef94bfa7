/*
 * Stores the registration state in one private SharedPreferences file through small save and get
 * pairs. Every save goes through put, which uses apply, so the disk write is asynchronous but the
 * new value is visible to get calls at once. The ID number, sex and check result keys end in an
 * underscore followed by the device type, giving one value per type; the other keys each hold a
 * single value. Getters return a default when a key is missing: an empty string for text, -1 for
 * device type and check result, and 1 for sex.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 申请过程中保存的用户和设备信息（同一个SharedPreferences文件）
 */
public class SharePreferencesUtil {

    private static final String FILE_NAME = "cert_creation";

    private static final String DEV_CARD_ID = "devCardID";
    private static final String CURRENT_DEV_TYPE = "currentDevType";
    private static final String PHONE = "phone";
    private static final String NAME = "name";
    private static final String ID_CARD_NO = "idCardNo_";
    private static final String SEX = "sex_";
    private static final String CHECK_RESULT = "checkResult_";
    private static final String VHSM_URL = "vhsmUrl";
    private static final String CER = "rootCer";
    private static final String ACTIVITY_OBJECT_NAME = "activityObjectName";

    /**
     * The file is opened by name on each call; within a process, Android returns the same cached
     * SharedPreferences object for the same name.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Each key must keep one value type, because reading an int key with getString, or the
     * reverse, throws ClassCastException.
     */
    private static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    // 设备卡号
    public static void saveDevCardID(Context context, String cardID) {
        put(context, DEV_CARD_ID, cardID);
    }

    public static String getDevCardID(Context context) {
        return sp(context).getString(DEV_CARD_ID, "");
    }

    // 当前申请的设备类型
    public static void saveCurrentDevType(Context context, int type) {
        put(context, CURRENT_DEV_TYPE, type);
    }

    public static int getCurrentDevType(Context context) {
        // ApplyCertUtil.start uses this value to pick the per-type keys, and -1 means no type has
        // been saved.
        return sp(context).getInt(CURRENT_DEV_TYPE, -1);
    }

    public static void savePhone(Context context, String phone) {
        put(context, PHONE, phone);
    }

    public static String getPhoneNum(Context context) {
        return sp(context).getString(PHONE, "");
    }

    public static void saveName(Context context, String name) {
        put(context, NAME, name);
    }

    public static String getName(Context context) {
        return sp(context).getString(NAME, "");
    }

    // 身份证号，按设备类型保存
    public static void saveIDCardNo(Context context, int type, String idCardNo) {
        // For example, type 2 is stored under "idCardNo_2", so each device type keeps its own
        // number.
        put(context, ID_CARD_NO + type, idCardNo);
    }

    public static String getIDCardNo(Context context, int type) {
        return sp(context).getString(ID_CARD_NO + type, "");
    }

    // 性别 1 男 2 女，按设备类型保存
    public static void saveSex(Context context, int type, int sex) {
        put(context, SEX + type, sex);
    }

    public static int getSex(Context context, int type) {
        // A missing value reads as 1, so an unsaved sex is never returned as 0.
        return sp(context).getInt(SEX + type, 1);
    }

    // 审核结果 0 等待审核，1 通过，2 未通过；-1 未申请
    public static void saveCheckResult(Context context, int type, int result) {
        put(context, CHECK_RESULT + type, result);
    }

    public static int getCheckResult(Context context, int type) {
        return sp(context).getInt(CHECK_RESULT + type, -1);
    }

    // VHSM服务地址 ip:port
    public static void saveVHSMUrl(Context context, String url) {
        put(context, VHSM_URL, url);
    }

    public static String getVHSMUrl(Context context) {
        return sp(context).getString(VHSM_URL, "");
    }

    // 根证书
    public static void saveCER(Context context, String cer) {
        put(context, CER, cer);
    }

    public static String getCER(Context context) {
        return sp(context).getString(CER, "");
    }

    // 发起申请的列表项标识
    public static void saveActivityObjectName(Context context, String object) {
        put(context, ACTIVITY_OBJECT_NAME, object);
    }
}
