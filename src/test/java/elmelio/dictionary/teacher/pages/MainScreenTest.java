/*
 * Robolectric tests that drive the main screen from the splash start through AppRun: the stored
 * language and first word list, the timed front-then-back card cycle, Back, Up, Down and Know,
 * speech on taps, missing voice data, saving on leave, the background idle timeout, the menu, the
 * back key, sharing and rating, and the permission result. Time passes only through AppRun.idle,
 * which advances the main looper, so timer-driven card steps happen at exact simulated
 * milliseconds. Static state in DictionaryManager and Speaker.instance carries from one screen to
 * the next within a test, which the save-and-reload test relies on.
 */
package elmelio.dictionary.teacher.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import app.backup.CardBucket;
import app.backup.Term;
import app.common.CalendarDate;
import app.dictionary.DictionaryManager;
import app.dictionary.permission.PermissionState;
import app.dictionary.tts.Speaker;
import app.dictionary.ui.MenuDialog;

import java.io.OutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import elmelio.dicteacher.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Reads a TextView's current text by id, so blocks and status lines are compared as plain
     * strings.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The last text given to the speech engine, as the shadow records it; Speaker.say flushes the
     * queue, so this is the latest utterance.
     */
    static String spoken() {
        return shadowOf(Speaker.instance.getTts()).getLastSpokenText();
    }

    /** Starts a session with Next and lets one card interval pass: the first card's front is up. */
    static MainActivity mainWithCardUp() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        main.findViewById(R.id.button_next).performClick();
        // One card interval is 3000 ms here: at 2900 the top block is still empty, at 3000 the
        // front is up.
        AppRun.idle(3000);
        return main;
    }

    /** What the screen speaks for a card's text: without its transcription and "(to) ". */
    static String speech(String text) {
        // For example "(to) go [g]" becomes "go ": the bracketed part goes, the trailing space
        // stays; the pattern is greedy, so it spans from the first "[" to the last "]".
        return text.replaceAll("\\[.*\\]", "").replace("(to) ", "");
    }

    /** A card shown long ago, so that Up is not held back by its snooze span. */
    static Term ready(Term card, int level) {
        // The level is set directly so each test controls whether Up keeps the card in its bucket
        // or moves it.
        card.level = level;
        card.lastShown = CalendarDate.now().plusDays(-1);
        return card;
    }

    @Test
    public void startStoresLanguageLoadsWordListAndIntroContinueStartsSession() throws Exception {
        // ActiveTermsKey 10 is stored before the start; the loaded deck then has 10 Frequent and
        // 30 Dictionary terms.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putInt("ActiveTermsKey", 10).commit();
        MainActivity main = AppRun.startMainWithSpeech().get();

        // The start stores lt as the chosen language and makes it the default locale.
        assertEquals("lt", main.getSharedPreferences("Preferences", 0).getString("ChoosenLanguageKey", ""));
        assertEquals("lt", Locale.getDefault().getLanguage());
        assertEquals(10, DictionaryManager.terms.listOf(CardBucket.Frequent).size());
        assertEquals(30, DictionaryManager.terms.listOf(CardBucket.Dictionary).size());

        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(intro.isShowing());
        // The main timer is checked only after the intro's positive button and an idle(0) that
        // lets posted work run.
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertTrue(main.mainTimer.isRunning());

        // a dictionary file that can't be read gives the word list, and Back finds a deck
        try (OutputStream out = main.openFileOutput("dictionary.xml", 0)) {
            // A truncated XML document, so the next start's read of dictionary.xml fails.
            out.write("<Dictionary><Frequent><Item>".getBytes());
        }
        MainActivity next = AppRun.startMainWithSpeech().get();
        next.findViewById(R.id.button_back).performClick();
        assertEquals(10, DictionaryManager.terms.listOf(CardBucket.Frequent).size());
    }

    @Test
    public void sessionStepsFrontThenBackThenNextCardEachInterval() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        // A tap on the center block starts the session as Next does.
        main.findViewById(R.id.block_center).performClick();
        AppRun.idle(2900);
        assertEquals("", text(main, R.id.block_top));

        AppRun.idle(100);
        Term first = main.currentCard;
        assertEquals(first.translation, text(main, R.id.block_top));
        assertEquals("", text(main, R.id.block_center));
        // The front is spoken as its translation through speech(), then "...", two line breaks and
        // the example.
        assertEquals(speech(first.translation) + "...\n\n" + first.example, spoken());
        // The status line counts cards reviewed and names the bucket the card came from.
        assertEquals("Reviewed: 1", text(main, R.id.text_status_counter));
        assertEquals(main.getString(R.string.BucketFrequent), text(main, R.id.text_status_source));

        // The next interval turns the same card over: transcription in the center, example at the
        // bottom.
        AppRun.idle(3000);
        assertSame(first, main.currentCard);
        assertEquals(first.transcription, text(main, R.id.block_center));
        assertEquals(first.example, text(main, R.id.block_bottom));

        // The third interval brings a new card and the counter to 2; FrontSideTask adds the main
        // timer's duration on each step, and at least 6000 ms of study time is expected by now.
        AppRun.idle(3000);
        assertNotSame(first, main.currentCard);
        assertEquals(main.currentCard.translation, text(main, R.id.block_top));
        assertEquals("", text(main, R.id.block_center));
        assertEquals("Reviewed: 2", text(main, R.id.text_status_counter));
        assertTrue(DictionaryManager.stats.studyTime.millis >= 6000);
    }

    @Test
    public void backBringsThePreviousCardAndPausesTheSession() {
        MainActivity main = mainWithCardUp();
        Term first = main.currentCard;
        AppRun.idle(6000);
        assertNotSame(first, main.currentCard);

        // Back returns the earlier card with its back showing, sets the counter back to 1 and
        // leaves both timers stopped.
        main.findViewById(R.id.button_back).performClick();
        assertSame(first, main.currentCard);
        assertEquals(first.transcription, text(main, R.id.block_center));
        assertEquals("Reviewed: 1", text(main, R.id.text_status_counter));
        assertFalse(main.mainTimer.isRunning());
        assertFalse(main.secondaryTimer.isRunning());
    }

    @Test
    public void upDownAndKnowChangeLevelsAndMoveCardsBetweenBuckets() {
        MainActivity main = mainWithCardUp();
        Term up = ready(main.currentCard, 2);
        // Up on a level 2 card raises it to 3 and keeps it in Frequent; the level bar shows one "|
        // " per level, three here.
        main.findViewById(R.id.button_up).performClick();
        assertEquals(3, up.level);
        assertEquals(CardBucket.Frequent, DictionaryManager.terms.groupOf(up));
        assertEquals("| | | ", text(main, R.id.text_status_level));
        assertEquals("Up/Down: 1/0", text(main, R.id.text_status_up_down));

        // the next card comes at once after Up
        AppRun.idle(0);
        Term graduate = ready(main.currentCard, 3);
        assertNotSame(up, graduate);
        // Up on a level 3 card moves it from Frequent to Middle and resets its level to 0.
        main.findViewById(R.id.button_up).performClick();
        assertEquals(CardBucket.Middle, DictionaryManager.terms.groupOf(graduate));
        assertEquals(0, graduate.level);

        AppRun.idle(0);
        Term down = main.currentCard;
        // Moved to Middle by hand so that Down has a bucket to drop it from.
        DictionaryManager.terms.moveTerm(down, CardBucket.Frequent, CardBucket.Middle);
        main.findViewById(R.id.button_down).performClick();
        assertEquals(CardBucket.Frequent, DictionaryManager.terms.groupOf(down));
        // Down back into Frequent leaves the level one below graduateLevel and counts one
        // rankedDown.
        assertEquals(down.graduateLevel - 1, down.level);
        assertEquals(1, DictionaryManager.stats.rankedDown);

        // Know sends the card straight to Archive with archivedAt set; after idle(0) a new card is
        // up and the main timer runs.
        main.findViewById(R.id.btnKnow).performClick();
        assertEquals(CardBucket.Archive, DictionaryManager.terms.groupOf(down));
        assertNotNull(down.archivedAt);
        AppRun.idle(0);
        assertNotSame(down, main.currentCard);
        assertTrue(main.mainTimer.isRunning());
    }

    @Test
    public void tapOnTopBlockRepeatsTheWordAndOnBottomTheExample() {
        MainActivity main = mainWithCardUp();
        Term card = main.currentCard;
        // The top block repeats the word and the bottom block the example; neither tap changes the
        // card.
        main.findViewById(R.id.block_top).performClick();
        assertEquals(speech(card.translation), spoken());
        main.findViewById(R.id.block_bottom).performClick();
        assertEquals(card.example, spoken());
        assertSame(card, main.currentCard);
    }

    @Test
    public void missingVoiceDataOffersTheInstall() {
        // a new process: no speaker yet
        Speaker.instance = null;
        MainActivity main = AppRun.startMain().get();
        // Answered here with the fail code the system gives when voice data is missing, in place
        // of the pass that startMainWithSpeech sends.
        AppRun.answerSpeechCheck(main, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.MsgInstallTTS), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button starts the install-data action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(main).getNextStartedActivity().getAction());

        // without voice data the cards are still shown, unspoken
        main.findViewById(R.id.button_next).performClick();
        AppRun.idle(3000);
        assertEquals(main.currentCard.translation, text(main, R.id.block_top));
    }

    @Test
    public void leavingSavesProgressAndTheNextStartReadsItBack() {
        ActivityController<MainActivity> controller = AppRun.startMainWithSpeech();
        controller.get().findViewById(R.id.button_next).performClick();
        AppRun.idle(3000);
        Term card = ready(controller.get().currentCard, 1);
        controller.get().findViewById(R.id.button_up).performClick();
        // pause then stop is the leave path, and dictionary.xml must exist afterwards.
        controller.pause().stop();
        assertTrue(controller.get().getFileStreamPath("dictionary.xml").exists());

        MainActivity next = AppRun.startMainWithSpeech().get();
        Term loaded = null;
        for (Term term : DictionaryManager.terms.listOf(CardBucket.Frequent)) {
            if (term.word.equals(card.word)) {
                loaded = term;
            }
        }
        // The next start reads the file into a new term object that has the raised level 2, and
        // restores the rankedUp count shown in the status line.
        assertNotSame(card, loaded);
        assertEquals(2, loaded.level);
        assertEquals(1, DictionaryManager.stats.rankedUp);
        assertEquals("Up/Down: 1/0", text(next, R.id.text_status_up_down));
    }

    @Test
    public void tenMinutesInTheBackgroundEndTheMainScreen() {
        ActivityController<MainActivity> controller = AppRun.startMainWithSpeech();
        // Ten minutes in the foreground do not end the screen; after stop the idle time is 600000
        // ms, so 599000 is not enough and one more second is.
        AppRun.idle(600000);
        assertFalse(controller.get().isFinishing());
        controller.pause().stop();
        AppRun.idle(599000);
        assertFalse(controller.get().isFinishing());
        AppRun.idle(1000);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void menuItemsOpenTheirScreensAndCancelClosesTheMenu() {
        // Set before the start; with it on, the test later expects menu button 6 to be hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putBoolean("UseMyDictionaryKey", true).commit();
        MainActivity main = AppRun.startMainWithSpeech().get();
        // Each row pairs a button's label with the screen class it opens or the intent action it
        // sends, in button order from index 0.
        Object[][] items = {
            {R.string.btnStatistics, StatsActivity.class},
            {R.string.PageGrammar, GrammarActivity.class},
            {R.string.btnDictionary, DictionaryActivity.class},
            {R.string.btnSettings, SettingsActivity.class},
            {R.string.btnRecommend, Intent.ACTION_CHOOSER},
            {R.string.btnRate, Intent.ACTION_VIEW},
        };
        for (int index = 0; index < items.length; index++) {
            main.showMenu(null);
            MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString((Integer) items[index][0]), menu.findButton(index).getText().toString());
            menu.findButton(index).performClick();
            // Each choice closes the menu before its intent is checked.
            assertFalse(menu.isShowing());
            Intent started = shadowOf(main).getNextStartedActivity();
            if (items[index][1] instanceof Class) {
                assertEquals(((Class<?>) items[index][1]).getName(), started.getComponent().getClassName());
            } else {
                assertEquals(items[index][1], started.getAction());
            }
        }

        // Started intents are cleared so that Cancel can be shown to start none.
        shadowOf(main).clearNextStartedActivities();
        main.showMenu(null);
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findButton(6).getVisibility());
        menu.findViewById(R.id.dialogButtonCancel).performClick();
        assertFalse(menu.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backKeyOffersStatisticsOrExit() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        // The back key asks first: the negative button is Exit, the positive opens statistics and
        // finishes the main screen.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ButtonExit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertEquals(StatsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void recommendSharesTheStoreLinkAndRateOpensTheStore() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        // Recommend sends ACTION_SEND inside a chooser, and the shared text ends with the app's id
        // query.
        main.shareApp(main);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=elmelio.dicteacher"));

        // btnReview_Click opens the app's store page through a market scheme URI.
        main.btnReview_Click(null);
        assertEquals("market://details?id=elmelio.dicteacher", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionResultForRequest1014IsRecorded() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        String[] permissions = {"android.permission.RECORD_AUDIO"};
        // Only request code 1014 updates PermissionState: a grant sets it, code 7 leaves it as it
        // was, and 1014 with an empty result array clears it.
        main.onRequestPermissionsResult(1014, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(PermissionState.granted);
        main.onRequestPermissionsResult(7, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(PermissionState.granted);
        main.onRequestPermissionsResult(1014, permissions, new int[0]);
        assertFalse(PermissionState.granted);
    }
}
