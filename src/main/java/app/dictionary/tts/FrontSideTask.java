package app.dictionary.tts;

import app.common.Timestamp;
import app.dictionary.DictionaryManager;
import elmelio.dictionary.teacher.pages.MainActivity;

/** The main timer's step: the next card's front, or the back of the card that is up. */
public class FrontSideTask implements Runnable {
    public final MainActivity activity;

    public FrontSideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // the interval that has just passed counts as today's study time
        DictionaryManager.stats.studyTime = new Timestamp(DictionaryManager.stats.studyTime.millis
                + activity.mainTimer.duration);
        // configureTimer runs before setRunning, so any duration it sets applies to the interval
        // started next. setRunning does nothing if the timer is already running.
        activity.configureTimer();
        activity.mainTimer.setRunning(true);
        // refreshView stops the timers again when the deck has no card
        activity.refreshView();
    }
}
