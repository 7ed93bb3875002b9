package app.dictionary.tts;

import elmelio.dictionary.teacher.pages.MainActivity;

/** Shows the back of the card that is up. */
public class BackSideTask implements Runnable {
    public final MainActivity activity;

    public BackSideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only redraws; unlike FrontSideTask, this adds no study time and does not restart the
        // timer.
        activity.refreshTexts();
    }
}
