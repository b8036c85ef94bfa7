/* Stand-in for the CloudWalk SDK's cn.cloudwalk.libproject.util.Util (not served): the disk cache directory. */
package cn.cloudwalk.libproject.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Util {

    /** 外部存储可用时用外部缓存目录，否则用内部缓存目录 */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
