/*
 * Marker type for MenuDialog's callback field; it declares no methods.
 */
package app.dictionary.ui;

public interface MenuFallback {
}
