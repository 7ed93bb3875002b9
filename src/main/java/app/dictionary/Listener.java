/*
 * An empty interface; implementing it adds a type and no behaviour.
 */
package app.dictionary;

public interface Listener {
}
