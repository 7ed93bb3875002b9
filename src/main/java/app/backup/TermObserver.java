/*
 * Callback notified when a term entry is removed.
 */
package app.backup;

public interface TermObserver {
    void onRemoved(Term entry);
}
