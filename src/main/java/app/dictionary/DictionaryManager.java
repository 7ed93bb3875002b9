/*
 * Static holder for the shared TermManager, StatsBackup, Settings and Android contexts. saveAll
 * writes terms, then refreshes and writes stats; loadIfEnabled reads both only when a term backup
 * exists. Both swallow every exception, so a failure partway leaves the earlier steps done and
 * skips the later ones.
 */
package app.dictionary;

import android.content.Context;

import app.backup.StatsBackup;
import app.backup.TermManager;

import elmelio.dicteacher.R;

/** Global holder for dictionary, stats, and settings. */
public class DictionaryManager {

    public static int dictionaryRes = R.raw.dictionary_factory_new;
    public static String dictionaryFileName = "dictionary.xml";
    public static String statsFileName = "stats.xml";

    public static TermManager terms = new TermManager(dictionaryRes, dictionaryFileName);
    /**
     * stats takes terms, so it must be declared after terms for static initialization order.
     */
    public static StatsBackup stats = new StatsBackup(statsFileName, terms);
    public static Settings settings;

    public static Context context = null;
    public static Context appContext = null;

    public static boolean initialized = false;

    public static void saveAll() {
        try {
            terms.saveToFile(terms.backupFileName);
            stats.updateToday();
            stats.save(stats.fileName);
        } catch (Exception e) {
            // ignore save errors
        }
    }

    public static boolean loadIfEnabled() {
        try {
            if (terms.backupExists()) {
                if (terms.backupExists()) {
                    terms.loadFile(terms.backupFileName);
                }
                stats.load(stats.fileName);
                // True only when a backup exists and both loads finish; false otherwise.
                return true;
            }
        } catch (Exception e) {
            // ignore load errors
        }
        return false;
    }
}
