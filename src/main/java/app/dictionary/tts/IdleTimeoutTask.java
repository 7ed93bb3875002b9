package app.dictionary.tts;

import elmelio.dictionary.teacher.pages.MainActivity;

/** Ends the main screen once it has stayed in the background for the idle time. */
public class IdleTimeoutTask implements Runnable {
    public final MainActivity activity;

    public IdleTimeoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // finish only asks the system to close the activity; its lifecycle callbacks still run.
        activity.finish();
    }
}
