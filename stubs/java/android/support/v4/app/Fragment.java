/* Stand-in for android.support.v4.app.Fragment (support library, not served): ARouter hands a fragment route its arguments. */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    public void setArguments(Bundle arguments) {
    }
}
