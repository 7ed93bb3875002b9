/*
 * Declares no methods; an implementing class only gains the type.
 */
package app.dictionary;

public interface Marker {
}
