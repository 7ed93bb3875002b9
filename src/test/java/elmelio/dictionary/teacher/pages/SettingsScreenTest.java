/*
 * Robolectric tests that change each control on the settings screen and then check three things:
 * the values stored in the "Preferences" shared preferences, the static term lists and statistics
 * in DictionaryManager, and what the main screen does next. Each test first starts the main screen
 * through AppRun.startMainWithSpeech and then opens settings through openSettings. Changes take
 * effect as soon as a slider moves, a box is checked or a button is clicked, so assertions follow
 * each action directly. Term lookups go through find, which searches the None bucket by word.
 */
package elmelio.dictionary.teacher.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.backup.CardBucket;
import app.backup.Term;
import app.backup.TermPicker;
import app.dictionary.DictionaryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elmelio.dicteacher.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** Opens the settings screen from the main screen's menu entry. */
    static SettingsActivity openSettings(MainActivity main) {
        // The view argument is null, as no menu view exists here. getNextStartedActivity hands
        // over the intent the main screen actually sent, and setup builds the settings screen from
        // it and runs it through its lifecycle to resume. This only works right after
        // startSettingsActivity has queued an intent.
        main.startSettingsActivity(null);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    static SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE. The name must be the one the app writes to, or every
        // read below would return the given default.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0);
    }

    /**
     * Linear search that returns the first term in the None bucket whose word equals the argument
     * exactly, or null when none does.
     */
    static Term find(String word) {
        for (Term term : DictionaryManager.terms.listOf(CardBucket.None)) {
            if (term.word.equals(word)) {
                return term;
            }
        }
        return null;
    }

    @Test
    public void slidersStoreTheirValuesAndTheMainScreenUsesThem() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        SettingsActivity settings = openSettings(main);

        ((SeekBar) settings.findViewById(R.id.slider_difficulty)).setProgress(1500);
        // Progress 1500 stores 2000, so the stored frequency is not the raw slider position.
        assertEquals(2000, preferences().getInt("FrequencyKey", 0));
        ((SeekBar) settings.findViewById(R.id.slider_active_words)).setProgress(0);
        // Progress 0 still stores 50. The label and the term manager's frequentLimit take the same
        // 50 at once, with no restart.
        assertEquals(50, preferences().getInt("ActiveTermsKey", 0));
        assertEquals("50", ((TextView) settings.findViewById(R.id.actualActiveWords)).getText().toString());
        assertEquals(50, DictionaryManager.terms.frequentLimit);
        ((SeekBar) settings.findViewById(R.id.slider_font_size)).setProgress(10);
        // Font size progress 10 is stored as 20, the size the main screen's top block shows at the
        // end of this test.
        assertEquals(20, preferences().getInt("FontSize", 0));

        // the interval under way keeps its length; the next one takes the new value
        main.findViewById(R.id.button_next).performClick();
        // Timeline after the click: at 3000 ms the translation is on top, at 4500 ms the centre is
        // still empty, and by 5100 ms it holds the transcription.
        AppRun.idle(3000);
        assertEquals(main.currentCard.translation, MainScreenTest.text(main, R.id.block_top));
        AppRun.idle(1500);
        assertEquals("", MainScreenTest.text(main, R.id.block_center));
        AppRun.idle(600);
        assertEquals(main.currentCard.transcription, MainScreenTest.text(main, R.id.block_center));
        assertEquals(20f, ((TextView) main.findViewById(R.id.block_top)).getTextSize(), 0.01f);
    }

    @Test
    public void checkBoxesStoreTheirValuesAndTheMainScreenUsesThem() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        SettingsActivity settings = openSettings(main);

        ((CheckBox) settings.findViewById(R.id.terms_priority)).setChecked(true);
        // Checking the priority box copies the settings' minimum frequency into the deck filter's
        // maxAgeDays, and unchecking it sets 0.
        assertEquals(main.getSettings().getMinFrequency(), main.deck.filter.maxAgeDays);
        ((CheckBox) settings.findViewById(R.id.terms_priority)).setChecked(false);
        assertEquals(0, main.deck.filter.maxAgeDays);

        ((CheckBox) settings.findViewById(R.id.settingsUseTimer)).setChecked(false);
        // configureTimer is called directly so the main timer is rebuilt from the changed box;
        // with the timer off its duration is 3600000 ms, one hour.
        main.configureTimer();
        assertEquals(3600000L, main.mainTimer.duration);

        ((CheckBox) settings.findViewById(R.id.settingsSounds)).setChecked(false);
        main.findViewById(R.id.button_next).performClick();
        // Idling a full hour lets every step of the card run; with sounds off nothing is spoken,
        // so spoken() stays null.
        AppRun.idle(3600000);
        assertEquals(main.currentCard.translation, MainScreenTest.text(main, R.id.block_top));
        assertNull(MainScreenTest.spoken());

        ((CheckBox) settings.findViewById(R.id.terms_archive_priority)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.settingsEnglishFirst)).setChecked(false);
        assertFalse(preferences().getBoolean("EnglishFirstKey", true));
        // with English first off, the stored order alternates from one start to the next
        assertFalse(AppRun.startMainWithSpeech().get().showTranslation);
        MainActivity next = AppRun.startMainWithSpeech().get();
        assertTrue(next.showTranslation);
        // The archive priority box checked above shows up as shortRange on the term manager.
        assertTrue(DictionaryManager.terms.shortRange);
        next.findViewById(R.id.button_next).performClick();
        AppRun.idle(3600000);
        // With showTranslation true, the card's transcription ends up in the top block.
        assertEquals(next.currentCard.transcription, MainScreenTest.text(next, R.id.block_top));
    }

    @Test
    public void updateDictionaryMergesMyDictionaryWhenChosen() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        SettingsActivity settings = openSettings(main);
        ((CheckBox) settings.findViewById(R.id.settingsMyDictionary)).setChecked(true);
        // The term is fetched before the update, so the checks below prove that the existing
        // object was changed in place.
        Term cat = find("1");
        settings.findViewById(R.id.settings_update_dictionary).performClick();

        assertEquals("katinas", cat.transcription);
        assertEquals("The cat sleeps on the sofa.", cat.example);
        assertEquals("kitchen [ˈkɪtʃɪn]", find("101").translation);
        // After the merge, the None bucket holds 49 terms, including the added "101".
        assertEquals(49, DictionaryManager.terms.listOf(CardBucket.None).size());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backupWritesBothFilesAndRestoreRebuildsTheDeck() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        SettingsActivity settings = openSettings(main);
        // The restore button is hidden until a backup has been written.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_restore).getVisibility());
        DictionaryManager.stats.rankedUp = 4;
        DictionaryManager.stats.reviewed = 5;
        settings.findViewById(R.id.settings_backup).performClick();
        assertTrue(main.getFileStreamPath("backup_data.xml").exists());
        assertTrue(main.getFileStreamPath("backup_stats.xml").exists());
        assertTrue(settings.isFinishing());

        Term cat = find("1");
        // Moving the term and zeroing the counters after the backup makes the restore's effect
        // visible.
        DictionaryManager.terms.moveTerm(cat, CardBucket.Frequent, CardBucket.Archive);
        DictionaryManager.stats.rankedUp = 0;
        DictionaryManager.stats.reviewed = 0;
        // The old picker is kept so the test can show that restore builds a new deck instead of
        // reusing it.
        TermPicker before = main.deck;

        settings = openSettings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_restore).getVisibility());
        settings.findViewById(R.id.settings_restore).performClick();
        // Restore returns the term to Frequent, empties Archive and brings back rankedUp 4 from
        // the statistics file.
        assertEquals(CardBucket.Frequent, DictionaryManager.terms.groupOf(find("1")));
        assertEquals(0, DictionaryManager.terms.listOf(CardBucket.Archive).size());
        assertEquals(4, DictionaryManager.stats.rankedUp);
        assertNotSame(before, main.deck);
        assertTrue(DictionaryManager.terms.listOf(CardBucket.Frequent).contains(main.deck.pickNext()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resetStartsTheDictionaryAfreshFromItsWordList() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        // onStop saves the dictionary to dictionary.xml, which reset must then delete.
        main.onStop();
        assertTrue(main.getFileStreamPath("dictionary.xml").exists());
        DictionaryManager.terms.moveTerm(find("2"), CardBucket.Frequent, CardBucket.Archive);
        DictionaryManager.stats.rankedUp = 3;
        DictionaryManager.stats.reviewed = 12;

        SettingsActivity settings = openSettings(main);
        settings.findViewById(R.id.reset_button).performClick();
        assertFalse(main.getFileStreamPath("dictionary.xml").exists());
        assertEquals(0, DictionaryManager.terms.listOf(CardBucket.Archive).size());
        // Reset rebuilds from the word list: 40 terms in Frequent, none archived, and counters at
        // zero despite the 3 and 12 set above.
        assertEquals(40, DictionaryManager.terms.listOf(CardBucket.Frequent).size());
        assertEquals(0, DictionaryManager.stats.rankedUp);
        assertEquals(0, DictionaryManager.stats.reviewed);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void dictionaryLanguageAndBackupControlsAreGoneWhenNotEnabled() {
        // The flag is committed before the main screen starts, so the settings screen reads false
        // when it is built.
        preferences().edit().putBoolean("EnabledKey", false).commit();
        SettingsActivity settings = openSettings(AppRun.startMainWithSpeech().get());
        int[] hidden = {R.id.settingsMyDictionary, R.id.settingsEnglishFirst, R.id.settings_backup, R.id.settings_restore};
        for (int id : hidden) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.reset_button).getVisibility());
    }
}
