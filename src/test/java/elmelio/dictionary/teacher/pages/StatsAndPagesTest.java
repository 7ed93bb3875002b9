/*
 * Robolectric tests for the statistics, dictionary, grammar, about and description screens, each
 * opened from the main screen. open runs one of the main screen's start methods and builds the
 * activity it sent. archive and the stats fields set up known counts before the statistics screen
 * opens, and points and pointY read the charts. The dictionary test drives its list and
 * translation block by clicks and waits on the main looper for the search filter.
 */
package elmelio.dictionary.teacher.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.backup.CardBucket;
import app.backup.Term;
import app.backup.TermManager;
import app.backup.TermStatistics;
import app.common.CalendarDate;
import app.common.Timestamp;
import app.dictionary.DictionaryManager;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elmelio.dicteacher.R;

@RunWith(RobolectricTestRunner.class)
public class StatsAndPagesTest {

    /** Runs the screen-opening method of the main screen and starts the screen it sends. */
    static <T extends Activity> T open(MainActivity main, Class<T> screen, Runnable opener) {
        opener.run();
        // The intent is taken from the shadow, so the opener must have started exactly this screen
        // just before.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Always takes the first Frequent term, so repeated calls archive different terms. daysAgo 0
     * means archived today, and the call throws if Frequent is empty.
     */
    static Term archive(int daysAgo) {
        TermManager terms = DictionaryManager.terms;
        Term term = terms.listOf(CardBucket.Frequent).get(0);
        terms.moveTerm(term, CardBucket.Frequent, CardBucket.Archive);
        term.archivedAt = CalendarDate.now().plusDays(-daysAgo);
        return term;
    }

    /** The text of a page whose layout is a single text view. */
    static String pageText(Activity activity) {
        // The content frame's first child is the page layout's root, here a single text view.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** The chart's points, which lie at x = 1 to 7. */
    static List<DataPointInterface> points(GraphView graph) {
        // getValues limits the first series to x from 1 to 7. In this test's numbers, index 6 is
        // today and index 4 is two days back.
        Iterator<DataPointInterface> values = graph.getSeries().get(0).getValues(1, 7);
        List<DataPointInterface> points = new ArrayList<>();
        values.forEachRemaining(points::add);
        return points;
    }

    static double pointY(GraphView graph, int index) {
        return points(graph).get(index).getY();
    }

    @Test
    public void statisticsShowBucketsUpdatesAcquiredWordsAndChartsAndTheSecondHeaderTapResetsToday() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        TermManager terms = DictionaryManager.terms;
        // Five archived terms: two today, one yesterday, one three days and one eight days back.
        // That yields acquired counts of 2 today, 1 yesterday and 4 in the week, which leaves out
        // the eight-day one.
        archive(0);
        archive(0);
        archive(1).lastShown = CalendarDate.now().plusDays(-3);
        archive(3);
        archive(8);
        terms.moveTerm(terms.listOf(CardBucket.Frequent).get(0), CardBucket.Frequent, CardBucket.Middle);
        terms.moveTerm(terms.listOf(CardBucket.Frequent).get(0), CardBucket.Frequent, CardBucket.InFrequent);
        // 2 hours 15 minutes in milliseconds, which the minutes chart shows as 135 for today.
        DictionaryManager.stats.studyTime = new Timestamp((2 * 60 + 15) * 60000L);
        DictionaryManager.stats.rankedUp = 3;
        DictionaryManager.stats.rankedDown = 2;
        // Two days back: 30 minutes, with 4 ranked up and 1 ranked down, so that day's word point
        // is 4 + 1 = 5.
        TermStatistics before = DictionaryManager.stats.getOrCreateDay(CalendarDate.today().plusDays(-2));
        before.studyTime = new Timestamp(30 * 60000L);
        before.rankedUp = 4;
        before.rankedDown = 1;

        StatsActivity stats = open(main, StatsActivity.class, () -> main.startStatsActivity(null));
        assertEquals("40", text(stats, R.id.lbl_total_terms));
        // Percentages are truncated: 35 of 40 is 87.5, shown as 87, and 33 of the 35 active terms
        // is 94.3, shown as 94.
        assertEquals("35 (87%)", text(stats, R.id.lbl_active_terms));
        assertEquals("5 (12%)", text(stats, R.id.lbl_archived_terms));
        assertEquals("1 (2%)", text(stats, R.id.lbl_infrequent_terms));
        assertEquals("1 (2%)", text(stats, R.id.lbl_middle_terms));
        assertEquals("33 (94%)", text(stats, R.id.lbl_frequent_terms));
        assertEquals("0", text(stats, R.id.lbl_dic_terms));
        assertEquals("4 (80%)", text(stats, R.id.lbl_archived_updated));
        assertEquals("33 (100%)", text(stats, R.id.lbl_frequent_updated));
        assertEquals("2", text(stats, R.id.lbl_aquired_today));
        assertEquals("1", text(stats, R.id.lbl_aquired_yesterday));
        assertEquals("4", text(stats, R.id.lbl_aquired_week));

        GraphView minutes = (GraphView) stats.findViewById(R.id.graphTime);
        GraphView words = (GraphView) stats.findViewById(R.id.graphUpdated);
        assertEquals(7, points(minutes).size());
        assertEquals(135, pointY(minutes, 6), 0);
        assertEquals(30, pointY(minutes, 4), 0);
        // Yesterday has no statistics entry, so its point is 0.
        assertEquals(0, pointY(minutes, 5), 0);
        // Today's word point is rankedUp 3 plus rankedDown 2, giving 5.
        assertEquals(5, pointY(words, 6), 0);
        assertEquals(5, pointY(words, 4), 0);
        assertEquals(stats.getString(R.string.chartWords), words.getGridLabelRenderer().getVerticalAxisTitle());

        // The first header tap leaves the counters alone, and the second zeroes today's rankedUp,
        // rankedDown and study time.
        stats.findViewById(R.id.viewStatsHeader).performClick();
        assertEquals(3, DictionaryManager.stats.rankedUp);
        stats.findViewById(R.id.viewStatsHeader).performClick();
        assertEquals(0, DictionaryManager.stats.rankedUp);
        assertEquals(0, DictionaryManager.stats.rankedDown);
        assertEquals(0, DictionaryManager.stats.studyTime.millis);
    }

    @Test
    public void dictionaryListsSearchesShowsTranslationAndDoubleTapMovesATermIntoLearning() throws Exception {
        // With 10 active terms, item 10 of the 40 listed is still in the Dictionary bucket.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putInt("ActiveTermsKey", 10).commit();
        MainActivity main = AppRun.startMainWithSpeech().get();
        DictionaryActivity dictionary = open(main, DictionaryActivity.class, () -> main.startDictionaryActivity(null));
        ListView list = (ListView) dictionary.findViewById(R.id.listBoxItems);
        assertEquals(40, list.getAdapter().getCount());

        Term term = (Term) list.getAdapter().getItem(10);
        assertEquals(CardBucket.Dictionary, DictionaryManager.terms.groupOf(term));
        // Selecting an item fills the translation block with its transcription, word, bucket name
        // and lastShown.
        list.performItemClick(null, 10, 10);
        assertEquals(term.transcription + "\n[" + term.word + ". " + dictionary.getString(R.string.BucketDictionary)
                + "," + term.lastShown + "]", text(dictionary, R.id.BlockTrans));

        // A single tap leaves the term in place and a second moves it to Frequent, raising the
        // count to 11. Further taps change nothing.
        dictionary.findViewById(R.id.BlockTrans).performClick();
        assertEquals(CardBucket.Dictionary, DictionaryManager.terms.groupOf(term));
        dictionary.findViewById(R.id.BlockTrans).performClick();
        assertEquals(CardBucket.Frequent, DictionaryManager.terms.groupOf(term));
        assertEquals(11, DictionaryManager.terms.listOf(CardBucket.Frequent).size());
        dictionary.findViewById(R.id.BlockTrans).performClick();
        dictionary.findViewById(R.id.BlockTrans).performClick();
        assertEquals(11, DictionaryManager.terms.listOf(CardBucket.Frequent).size());

        // a single tap, then another term: its double tap still counts
        list.performItemClick(null, 12, 12);
        dictionary.findViewById(R.id.BlockTrans).performClick();
        Term other = (Term) list.getAdapter().getItem(13);
        list.performItemClick(null, 13, 13);
        dictionary.findViewById(R.id.BlockTrans).performClick();
        dictionary.findViewById(R.id.BlockTrans).performClick();
        assertEquals(CardBucket.Frequent, DictionaryManager.terms.groupOf(other));

        ((EditText) dictionary.findViewById(R.id.text_search)).setText("cat");
        // Filtering finishes off the test thread, so this polls up to 100 × 20 ms, idling the main
        // looper each time, until one item is left.
        for (int wait = 0; wait < 100 && list.getAdapter().getCount() != 1; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("cat [kæt]", list.getAdapter().getItem(0).toString());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void grammarAboutAndDescriptionPagesOpen() {
        MainActivity main = AppRun.startMainWithSpeech().get();
        // The grammar page stays open until its close button finishes it.
        GrammarActivity grammar = open(main, GrammarActivity.class, () -> main.startGrammarActivity(null));
        assertTrue(text(grammar, R.id.page_grammar_text).startsWith("Anglų kalbos laikai"));
        assertFalse(grammar.isFinishing());
        grammar.findViewById(R.id.btn_close).performClick();
        assertTrue(grammar.isFinishing());

        AboutActivity about = open(main, AboutActivity.class, () -> main.startAboutActivity(null));
        // Both pages show only their string resource.
        assertEquals(about.getString(R.string.TextAbout), pageText(about));
        DescriptionActivity description = open(main, DescriptionActivity.class, () -> main.startDescriptionActivity(null));
        assertEquals(description.getString(R.string.TextDescription), pageText(description));
    }
}
