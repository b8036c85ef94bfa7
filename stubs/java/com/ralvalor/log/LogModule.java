/* Stand-in for the maker's log module com.ralvalor.log.LogModule (not served): sets up the app's log directory. */
package com.ralvalor.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class LogModule {

    /** 默认配置：日志目录为应用私有目录下的 log/ */
    public static void initDefault(Context context) {
        File logDir = new File(context.getFilesDir(), "log");
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            Log.w("LogModule", "cannot create " + logDir);
        }
    }
}
