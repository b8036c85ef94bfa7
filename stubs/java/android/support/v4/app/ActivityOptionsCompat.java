/* Stand-in for android.support.v4.app.ActivityOptionsCompat (support library, not served): ARouter's Postcard.withOptionsCompat reads toBundle. */
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    /** 基类不带任何选项 */
    public Bundle toBundle() {
        return null;
    }
}
