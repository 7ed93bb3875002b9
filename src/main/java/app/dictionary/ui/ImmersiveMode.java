/*
 * Reads the immersive flag from the private Preferences file on every apply, caches it in the
 * static enabled, and when on sets decor view flags that hide the status and navigation bars with
 * sticky immersive behaviour.
 */
package app.dictionary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

public class ImmersiveMode {
    public static boolean enabled = true;

    public static void apply(Window window) {
        SharedPreferences prefs = window.getContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("KEY_IMMERSIVE_MODE", true);
        if (!enabled) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
