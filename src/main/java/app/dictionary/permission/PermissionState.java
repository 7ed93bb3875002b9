package app.dictionary.permission;

/** The answer to the app's permission request 1014. */
public class PermissionState {
    /**
     * Starts false, so readers treat the permission as absent until it is set.
     */
    public static boolean granted = false;
}
