/*
 * Marker type for MenuDialog listeners; clicks cast it to MainActivity.MainMenuListener.
 */
package app.dictionary.ui;

public interface MenuListener {
}
