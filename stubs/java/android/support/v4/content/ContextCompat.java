/* Stand-in for android.support.v4.content.ContextCompat (support library, not served): permission check. */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    protected ContextCompat() {
    }

    /** 本进程是否已获该权限：PERMISSION_GRANTED / PERMISSION_DENIED */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
