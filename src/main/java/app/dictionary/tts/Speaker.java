package app.dictionary.tts;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import app.dictionary.DictionaryManager;

/** Speaks the cards once the speech data check has passed. */
public class Speaker {
    /**
     * Null until assigned, and say needs its tts set before it is called.
     */
    public static Speaker instance = null;

    public Activity activity;
    private TextToSpeech tts;

    public void setTts(TextToSpeech tts) {
        this.tts = tts;
    }

    public TextToSpeech getTts() {
        return tts;
    }

    /** Silent while the sounds box is off. */
    public void say(String text) {
        if (DictionaryManager.settings.preferences.getBoolean("SoundsKey", true)) {
            // QUEUE_FLUSH drops any speech still queued, so each call cuts off the text spoken
            // before it.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }
}
