package elmelio.dictionary.teacher.pages;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backup.CardBucket;
import app.dictionary.DictionaryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: does the host's part (launcher intent on SplashActivity, its delay,
 * the main screen it sends, the speech data check) and prints what the main screen shows.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        System.out.println("== " + main.getTitle() + " ==");
        print(main.getWindow().getDecorView());
        System.out.println("Words to learn: " + DictionaryManager.terms.listOf(CardBucket.Frequent).size()
                + ", in the dictionary: " + DictionaryManager.terms.listOf(CardBucket.Dictionary).size());
        // The latest dialog can be null or already dismissed, so it is printed only while it still
        // shows.
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        if (intro != null && intro.isShowing()) {
            System.out.println("== Dialog ==");
            print(intro.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A hidden view is left out together with all its children, since the walk stops before
        // recursing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text print nothing, but a group is still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                print(((ViewGroup) view).getChildAt(index));
            }
        }
    }
}
