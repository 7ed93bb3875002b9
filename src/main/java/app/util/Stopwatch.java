/*
 * Takes elapsedRealtime in start and returns the difference as a Timestamp from elapsed; without
 * start, the span runs from the clock's zero.
 */
package app.util;

import android.os.SystemClock;

import app.common.Timestamp;

/** Measures how long a load takes. */
public class Stopwatch {
    private long started;

    public void start() {
        started = SystemClock.elapsedRealtime();
    }

    public Timestamp elapsed() {
        return new Timestamp(SystemClock.elapsedRealtime() - started);
    }
}
