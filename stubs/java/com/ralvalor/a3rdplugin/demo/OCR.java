/* Stand-in for the maker's a3rdplugin OCR launcher (not served): starts the external ID card OCR apps. */
package com.ralvalor.a3rdplugin.demo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OCR {
    /** 信大捷安 OCR 应用，识别结果以广播 com.ralvalor.result 发回 */
    private static final String XDJA_PACKAGE = "com.ralvalor.ocr";
    private static final String XDJA_ACTION = "com.ralvalor.ocr.action.SCAN_IDCARD";
    /** 安融 OCR 应用 */
    private static final String ANRONG_PACKAGE = "com.anrongtec.ocr";
    private static final String ANRONG_ACTION = "com.anrongtec.ocr.action.SCAN_IDCARD";

    public static boolean XDJA(Activity activity) {
        return start(activity, new Intent(XDJA_ACTION).setPackage(XDJA_PACKAGE));
    }

    /** side：1 人像面，2 国徽面 */
    public static boolean ANRONG(Context context, int side) {
        return start(context, new Intent(ANRONG_ACTION).setPackage(ANRONG_PACKAGE).putExtra("side", side));
    }

    /** 应用未安装时不抛异常，返回 false */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("OCR", "no OCR app for " + intent);
            return false;
        }
    }
}
