package app.util;

/** Told when the settings screen has restored the dictionary from its backup. */
public interface SettingsCallback {
    void onRestore(Object sender);
}
