package app.dictionary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;

public class ImmersiveMode {
    public static boolean enabled = true;

    /**
     * Re-reads the stored preference on every call, defaulting to true, and updates the static
     * flag that dialogs check before showing.
     */
    public static void apply(Window window) {
        SharedPreferences prefs = window.getContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("KEY_IMMERSIVE_MODE", true);
        if (!enabled) {
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        window.getDecorView().setSystemUiVisibility(5895);
    }
}
