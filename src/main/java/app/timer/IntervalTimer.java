package app.timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs its listener once the duration has passed, on the main thread. A repeating timer starts
 * its next interval at once; any other stops, and its listener sets and starts the next one.
 */
public class IntervalTimer {
    /**
     * Milliseconds, read when an interval is scheduled, so a change affects the next interval
     * rather than the running one.
     */
    public long duration = 0L;
    public Runnable listener = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean repeating = false;
    private boolean running = false;
    private long startedAt = 0L;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The next interval is scheduled before the listener runs, so a listener that stops
            // the timer cancels it. A one-shot timer clears running first, so its listener can
            // start it again.
            if (repeating) {
                schedule();
            } else {
                running = false;
            }
            if (listener != null) {
                listener.run();
            }
        }
    };

    public IntervalTimer(Activity activity) {
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void start() {
        setRunning(true);
    }

    /** Starting a stopped timer begins a new interval of the current duration. */
    public void setRunning(boolean run) {
        // Starting a timer that is already running does nothing and does not restart the interval.
        if (run && !running) {
            running = true;
            schedule();
        } else if (!run && running) {
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Milliseconds since the running interval began; 0 while stopped. */
    public long elapsedTime() {
        // uptimeMillis stops during deep sleep, so time asleep is not counted.
        return running ? SystemClock.uptimeMillis() - startedAt : 0L;
    }

    private void schedule() {
        startedAt = SystemClock.uptimeMillis();
        // The handler is bound to the main looper, so the listener always runs on the main thread.
        handler.postDelayed(tick, duration);
    }
}
