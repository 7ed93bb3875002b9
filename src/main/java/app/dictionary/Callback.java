/*
 * Declares one no-argument method, onCallback, for implementers to run.
 */
package app.dictionary;

public interface Callback {
    void onCallback();
}
