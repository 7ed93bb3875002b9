// Stand-in for the support library's activity base class of the main and settings screens,
// which no registry serves here; nothing of its own is called.
package b.h.a;

import android.app.Activity;

public class d_2 extends Activity {
}
