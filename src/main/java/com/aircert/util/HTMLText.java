/*
 * Builds the HTML message for missing permissions: an escaped heading, then one coloured bullet
 * line for each permission name.
 */
package com.aircert.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvalor.safeclient.certcreation.R;

import java.util.List;

public class HTMLText {

    /**
     * 权限说明文本（HTML），每个缺少的权限一行
     */
    public static String formatPermissionText(Context context, List<String> permissions) {
        // The heading and the names are HTML-escaped, so characters like < or & show as text
        // instead of markup. An empty list yields just the heading.
        StringBuilder builder = new StringBuilder(TextUtils.htmlEncode(context.getString(R.string.permission_need_head)));
        for (String permission : permissions) {
            builder.append("<br/><font color=\"#3D7DF7\">• ").append(TextUtils.htmlEncode(permission)).append("</font>");
        }
        return builder.toString();
    }
}
