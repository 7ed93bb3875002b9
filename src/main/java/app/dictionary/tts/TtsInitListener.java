package app.dictionary.tts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import elmelio.dictionary.teacher.pages.MainActivity;

/** Sets the English voice, the language of the cards' front, once the engine is up. */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final MainActivity activity;

    public TtsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Speaker.instance and its engine must be set before initialisation finishes. A failed
            // status leaves the engine's default language in place.
            Speaker.instance.getTts().setLanguage(Locale.ENGLISH);
        }
    }
}
