/*
 * Screen measurements: an aspect-ratio test for tall displays and a conversion from dp to pixels.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * 是否全面屏：长宽比超过 16:9（18:9 及以上）
     */
    public static boolean isFullScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the ratio reflects the full panel.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // For example, 1080x2160 gives a ratio of 2.0 and counts as full screen, while 1080x1920
        // gives 1.78 and does not. A zero side returns false instead of dividing by zero.
        return shortSide > 0 && (float) longSide / shortSide > 1.86f;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds the result: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
