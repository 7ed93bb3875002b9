// Stand-in for the support library's view helper that the chart library calls; the support
// library is not served here, and the framework does the work itself.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
