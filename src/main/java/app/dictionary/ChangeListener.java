/*
 * Declares one no-argument method, onChanged, for implementers to run.
 */
package app.dictionary;

public interface ChangeListener {
    void onChanged();
}
