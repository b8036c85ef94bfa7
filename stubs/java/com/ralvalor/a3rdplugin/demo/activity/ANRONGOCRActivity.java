/* Stand-in for the maker's a3rdplugin ANRONGOCRActivity (not served): its static checks of the installed Anrong OCR app. */
package com.ralvalor.a3rdplugin.demo.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class ANRONGOCRActivity {
    private static final String ANRONG_PACKAGE = "com.anrongtec.ocr";
    /** 支持的最低版本 */
    private static final String MIN_VERSION = "1.8";

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        return packageInfo(context, packageName) != null;
    }

    /** 已装版本名，未安装为 "" */
    public static String getVersion(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 安融 OCR 版本不低于 1.8（逐段按数字比较） */
    public static boolean isVersionOK(Context context) {
        String[] current = getVersion(context, ANRONG_PACKAGE).split("\\.");
        String[] min = MIN_VERSION.split("\\.");
        for (int i = 0; i < Math.max(current.length, min.length); i++) {
            int a = i < current.length ? leadingNumber(current[i]) : 0;
            int b = i < min.length ? leadingNumber(min[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /** 打开应用市场的安融 OCR 页面 */
    public static void goToAppStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ANRONG_PACKAGE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ANRONGOCR", "no app store");
        }
    }
}
