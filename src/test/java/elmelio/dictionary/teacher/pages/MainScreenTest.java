package elmelio.dictionary.teacher.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import app.backup.CardBucket;
import app.dictionary.DictionaryManager;
import app.dictionary.tts.Speaker;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import elmelio.dicteacher.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void startStoresLanguageLoadsWordListAndIntroContinueStartsSession() {
        MainActivity main = AppRun.startMainWithSpeech().get();

        assertEquals("lt", main.getSharedPreferences("Preferences", 0).getString("ChoosenLanguageKey", ""));
        assertEquals("lt", Locale.getDefault().getLanguage());
        assertEquals(40, DictionaryManager.terms.listOf(CardBucket.Frequent).size());

        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(intro.isShowing());
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertTrue(main.mainTimer.isRunning());

        AppRun.idle(3000);
        String front = text(main, R.id.block_top);
        assertEquals(main.currentCard.translation, front);
        assertTrue(shadowOf(Speaker.instance.getTts()).getLastSpokenText().startsWith(front.substring(0, front.indexOf('['))));
        assertEquals("", text(main, R.id.block_center));
        assertEquals("Reviewed: 1", text(main, R.id.text_status_counter));
    }
}
