/*
 * Application settings built on BaseSettings: some values are plain fields with fixed defaults,
 * others are read from the inherited preferences under named keys, with defaults when a key is
 * absent. The setters store listener and callback objects for other code to read.
 */
package app.dictionary;

import android.app.Activity;

import app.common.BaseSettings;
import app.common.CalendarDate;

public class Settings extends BaseSettings {
    public ChangeListener activeFilter = null;
    public Listener termObserver = null;
    public Callback termPicker = null;
    public ChangeListener expiredFilter = null;
    public boolean shuffleTerms = true;
    public int minFrequency = 3;
    public int maxPages = 12;
    public int pageSize = 32;
    // the font slider's bounds around the default size of 14
    public int minFontSize = 10;
    public int maxFontSize = 30;

    public Settings(Activity main) {
        super(main);
    }

    /**
     * Throws when no settings object exists yet; an instance of another BaseSettings subclass
     * fails the cast.
     */
    public static Settings getInstance() {
        BaseSettings instance = BaseSettings.instance;
        if (instance == null) {
            throw new RuntimeException("Settings are not initialized!");
        }
        return (Settings) instance;
    }

    public String getText(int id) {
        return resources.getString(id);
    }

    /**
     * Intentionally does nothing for any marker.
     */
    public void onDialogShown(Marker marker) {
    }

    public void setActiveFilter(ChangeListener listener) {
        activeFilter = listener;
    }

    public void setExpiredFilter(ChangeListener listener) {
        expiredFilter = listener;
    }

    public void setTermPicker(Callback callback) {
        termPicker = callback;
    }

    public void setTermObserver(Listener listener) {
        termObserver = listener;
    }

    public void setTranslationFirst(boolean first) {
        // commit writes synchronously; its success result is dropped.
        preferences.edit().putBoolean("ShowTranslationFirstKey", first).commit();
    }

    /**
     * This getter and getMinFrequency return fields, not preferences, so their values reset with
     * each new instance.
     */
    public boolean getShuffleTerms() {
        return shuffleTerms;
    }

    public int getMinFrequency() {
        return minFrequency;
    }

    public boolean getArchivePriority() {
        return preferences.getBoolean("ArchivePriorityKey", false);
    }

    public boolean getTimerEnabled() {
        return preferences.getBoolean("UseTimerKey", true);
    }

    public boolean isDetailsEnabled() {
        return preferences.getBoolean("DetailsEnabledKey", true);
    }

    public boolean isEnabled() {
        return preferences.getBoolean("EnabledKey", true);
    }

    public int getActiveTerms() {
        return preferences.getInt("ActiveTermsKey", 100);
    }

    /**
     * Always the epoch, whatever is stored.
     */
    public CalendarDate getStartDate() {
        return new CalendarDate(0L);
    }

    /**
     * 3000 when the key is absent, 100 below for active terms.
     */
    public int getFrequency() {
        return preferences.getInt("FrequencyKey", 3000);
    }

    public boolean isUseMyDictionary() {
        return preferences.getBoolean("UseMyDictionaryKey", false);
    }
}
