/* Stand-in for the Tiny library's com.zxy.tiny.callback.FileWithBitmapCallback (not served): result of a compression to file. */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile);
}
