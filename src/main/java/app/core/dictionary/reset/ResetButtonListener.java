/*
 * On a click, reloads the shared term store with the use-my-dictionary setting, resets the shared
 * statistics and closes the hosting activity.
 */
package app.core.dictionary.reset;

import android.app.Activity;
import android.view.View;

import app.dictionary.DictionaryManager;

/** The settings screen's reset button: starts the dictionary afresh from its word list. */
public class ResetButtonListener implements View.OnClickListener {
    public final Activity activity;

    public ResetButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A failed reload is only printed; the statistics are still reset and the screen still
        // closes.
        try {
            DictionaryManager.terms.reload(DictionaryManager.settings.isUseMyDictionary());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DictionaryManager.stats.reset();
        activity.finish();
    }
}
