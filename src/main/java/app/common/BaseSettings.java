/*
 * Keeps the application context, its resources and the private preference file named
 * "Preferences", all taken from the activity in the constructor; the static instance starts null
 * until something assigns it.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/** The stored preferences that every screen reads; SplashActivity creates the shared instance. */
public class BaseSettings {
    public static BaseSettings instance = null;

    public final SharedPreferences preferences;
    public final Resources resources;
    public final Context context;

    public BaseSettings(Activity activity) {
        // The application context is stored, not the activity, so these fields hold no reference
        // to the screen that built them.
        context = activity.getApplicationContext();
        resources = context.getResources();
        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }
}
