/*
 * Robolectric tests of the term store: saving and reloading the dictionary file, gathering terms
 * due for review, merging the built-in word lists, moving terms between buckets after answers, the
 * statistics file, and the picker's history and age filter. Each test gets a new TermManager from
 * setUp, and the add helper builds terms with generated texts and a last-shown date some days
 * back. Files are written and read by name, so a save followed by a load in one test round-trips
 * the data through the file.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.common.CalendarDate;
import app.common.Timestamp;
import app.dictionary.DictionaryManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elmelio.dicteacher.R;

/**
 * Robolectric supplies the Android runtime, resources and file storage that the store's calls
 * need.
 */
@RunWith(RobolectricTestRunner.class)
public class TermStoreTest {

    private TermManager store;

    @Before
    public void setUp() {
        // These static fields are set before the store is built on the next line; code such as
        // Strings.get reads DictionaryManager.context.
        DictionaryManager.context = RuntimeEnvironment.getApplication();
        DictionaryManager.appContext = RuntimeEnvironment.getApplication();
        // Built from the raw resource dictionary_factory_new and the file name terms.xml; the
        // reload test builds a second store with 0 in place of the resource.
        store = new TermManager(R.raw.dictionary_factory_new, "terms.xml");
    }

    /**
     * The word is the id and the other texts derive from it: id "3" gives translation "word3 [w]"
     * and example "Example 3."; lastShown is now minus daysAgo days, and the term goes into the
     * given bucket.
     */
    private Term add(String id, CardBucket bucket, int level, int daysAgo) {
        Term term = new Term();
        term.word = id;
        term.translation = "word" + id + " [w]";
        term.transcription = "žodis" + id;
        term.example = "Example " + id + ".";
        term.level = level;
        term.lastShown = CalendarDate.now().plusDays(-daysAgo);
        store.addEntry(term, bucket);
        return term;
    }

    /**
     * Linear search by word; null when nothing matches, which the tests use to check presence or
     * absence.
     */
    private static Term find(List<Term> terms, String id) {
        for (Term term : terms) {
            if (term.word.equals(id)) {
                return term;
            }
        }
        return null;
    }

    /**
     * Saves one term in each stored bucket, then reads the file into a second store and checks
     * every field of the archived term and the word or level of the rest.
     */
    @Test
    public void savedDictionaryLoadsBackWithWordsLevelsBucketsAndDates() throws Exception {
        Term archived = add("1", CardBucket.Archive, 2, 1);
        archived.archivedAt = CalendarDate.now().plusDays(-40);
        archived.wrongCount = 3;
        // A fixed created date, not derived from now, checks that an arbitrary date survives the
        // file.
        archived.created = new CalendarDate(2024, 3, 5);
        add("2", CardBucket.InFrequent, 1, 0);
        add("3", CardBucket.Middle, 2, 0);
        add("4", CardBucket.Frequent, 3, 0);
        add("5", CardBucket.Dictionary, 0, 0);
        add("6", CardBucket.PreArchive, 1, 0);
        store.saveToFile("terms.xml");

        TermManager loaded = new TermManager(0, "terms.xml");
        loaded.frequentLimit = 1;
        loaded.loadFile("terms.xml");
        Term back = loaded.listOf(CardBucket.Archive).get(0);
        assertEquals("1", back.word);
        assertEquals("word1 [w]", back.translation);
        assertEquals("žodis1", back.transcription);
        assertEquals("Example 1.", back.example);
        assertEquals(2, back.level);
        assertEquals(3, back.wrongCount);
        // Dates are compared in milliseconds; the saved text form includes milliseconds, so the
        // round trip is exact.
        assertEquals(archived.created.toMillis(), back.created.toMillis());
        assertEquals(archived.lastShown.toMillis(), back.lastShown.toMillis());
        assertEquals(archived.archivedAt.toMillis(), back.archivedAt.toMillis());
        assertEquals("2", loaded.listOf(CardBucket.InFrequent).get(0).word);
        assertEquals(2, loaded.listOf(CardBucket.Middle).get(0).level);
        assertEquals(3, loaded.listOf(CardBucket.Frequent).get(0).level);
        assertEquals("5", loaded.listOf(CardBucket.Dictionary).get(0).word);
        assertEquals("6", loaded.listOf(CardBucket.PreArchive).get(0).word);
        // The loaded term is tied to the store that loaded it: its observer is a
        // TermStore.TermStoreListener whose owner is that store, not the one that saved it.
        assertSame(loaded, ((TermStore.TermStoreListener) back.observer).owner);
    }

    /**
     * The cases bracket the review intervals: level 0 archive terms are due at 16 days but not 14,
     * a level 1 one at 31 days, a level 7 one not even at 400; InFrequent is due at 6 days but not
     * 4, Middle at 4, Frequent at 3 but not 1.
     */
    @Test
    public void reviewTakesTermsWhoseIntervalHasPassed() throws Exception {
        add("a0", CardBucket.Archive, 0, 16);
        add("a1", CardBucket.Archive, 0, 14);
        add("a2", CardBucket.Archive, 1, 31);
        add("a7", CardBucket.Archive, 7, 400);
        add("i6", CardBucket.InFrequent, 0, 6);
        add("i4", CardBucket.InFrequent, 0, 4);
        add("m4", CardBucket.Middle, 0, 4);
        add("f3", CardBucket.Frequent, 0, 3);
        add("f1", CardBucket.Frequent, 0, 1);
        store.saveToFile("terms.xml");

        // Expired is checked after loadFile, which is where the test expects the due terms to be
        // gathered.
        store.loadFile("terms.xml");
        List<Term> review = store.listOf(CardBucket.Expired);
        assertEquals(5, review.size());
        for (String id : new String[] {"a0", "a2", "i6", "m4", "f3"}) {
            assertTrue(id, find(review, id) != null);
        }

        // the short range halves the archive intervals
        store.shortRange = true;
        // a1, shown 14 days ago and not due in the first load, is due after reloading with
        // shortRange set.
        store.loadFile("terms.xml");
        assertTrue(find(store.listOf(CardBucket.Expired), "a1") != null);
    }

    /**
     * With no file to read, the store falls back to the built-in word list; the test expects 5
     * Frequent terms, following frequentLimit, and 35 in Dictionary.
     */
    @Test
    public void firstLoadAndUpdateMergeTheWordListById() throws Exception {
        store.frequentLimit = 5;
        store.loadFile("missing.xml");
        assertEquals(5, store.listOf(CardBucket.Frequent).size());
        assertEquals(35, store.listOf(CardBucket.Dictionary).size());

        Term cat = find(store.listOf(CardBucket.None), "1");
        store.moveTerm(cat, CardBucket.Frequent, CardBucket.Middle);
        cat.level = 2;
        cat.transcription = "old";
        Term dog = find(store.listOf(CardBucket.None), "2");
        // loadMyFactory merges by word id: the existing term keeps its level and bucket but takes
        // the list's transcription, and new ids such as 101 are added to Dictionary, bringing the
        // None count to 49.
        store.loadMyFactory();
        assertEquals("katinas", cat.transcription);
        assertEquals(2, cat.level);
        assertEquals(CardBucket.Middle, store.groupOf(cat));
        assertEquals("šuo", dog.transcription);
        assertEquals("kitchen [ˈkɪtʃɪn]", find(store.listOf(CardBucket.Dictionary), "101").translation);
        assertEquals(49, store.countGroup(CardBucket.None));

        // loadNewFactory merges the other list the same way: cat's transcription changes again,
        // the None count stays at 49, and the store is marked dirty.
        store.loadNewFactory();
        assertEquals("katė", cat.transcription);
        assertEquals(49, store.countGroup(CardBucket.None));
        assertTrue(store.dirty);
    }

    /**
     * Each row gives the start bucket and level and the expected ones after onAnswered: level 4
     * moves a term one bucket toward Archive with level 0, level -1 moves it one bucket back with
     * level 3, Frequent at -1 and Middle at 2 stay, and -5 sends a Frequent term straight to
     * Archive.
     */
    @Test
    public void answersMoveTermsOneBucketOrToTheArchive() {
        Object[][] cases = {
            // bucket, level, bucket after, level after
            {CardBucket.Frequent, 4, CardBucket.Middle, 0},
            {CardBucket.Middle, 4, CardBucket.InFrequent, 0},
            {CardBucket.InFrequent, 4, CardBucket.Archive, 0},
            {CardBucket.Archive, -1, CardBucket.InFrequent, 3},
            {CardBucket.InFrequent, -1, CardBucket.Middle, 3},
            {CardBucket.Middle, -1, CardBucket.Frequent, 3},
            {CardBucket.Frequent, -1, CardBucket.Frequent, -1},
            {CardBucket.Middle, 2, CardBucket.Middle, 2},
            {CardBucket.Frequent, -5, CardBucket.Archive, 0},
        };
        for (Object[] c : cases) {
            // Cleared for each row, so the check below sees only this answer: a move must set
            // dirty, a stay must not.
            store.dirty = false;
            Term term = add("t", (CardBucket) c[0], (Integer) c[1], 1);
            store.onAnswered(term);
            String name = c[0] + " at " + c[1];
            assertEquals(name, c[2], store.groupOf(term));
            assertEquals(name, c[3], term.level);
            assertEquals(name, c[0] != c[2], store.dirty);
            // archivedAt is expected only when a term enters Archive from another bucket; the
            // Archive row leaves for InFrequent and so expects none.
            assertEquals(name, c[2] == CardBucket.Archive && c[0] != CardBucket.Archive, term.archivedAt != null);
            // Every row reuses the word "t", so the term is taken out of its bucket before the
            // next row adds a new one.
            store.listOf(store.groupOf(term)).remove(term);
        }
    }

    @Test
    public void statisticsFileKeepsRecentDaysAndRestoresTodaysCounters() throws Exception {
        StatsBackup stats = new StatsBackup("stats.xml", store);
        add("1", CardBucket.Frequent, 0, 0);
        add("2", CardBucket.Archive, 0, 0);
        stats.rankedUp = 3;
        stats.rankedDown = 1;
        stats.reviewed = 9;
        stats.studyTime = new Timestamp(90000L);
        // updateToday records today's entry, including counts from the store: the one Frequent and
        // one Archive term give frequentUpdated 1 and archived 1 after reloading.
        stats.updateToday();
        for (int daysAgo : new int[] {3, 12}) {
            TermStatistics day = stats.getOrCreateDay(CalendarDate.today().plusDays(-daysAgo));
            // withOffset(-2) is the day's start plus one day minus two hours, that is 22:00 on
            // that day, so the date still falls on the same calendar day as its key.
            day.date = CalendarDate.today().plusDays(-daysAgo).withOffset(-2);
            day.reviewed = daysAgo;
        }
        stats.save("stats.xml");

        StatsBackup loaded = new StatsBackup("stats.xml", store);
        loaded.load("stats.xml");
        assertEquals(3, loaded.rankedUp);
        assertEquals(1, loaded.rankedDown);
        assertEquals(9, loaded.reviewed);
        assertEquals(90000L, loaded.studyTime.millis);
        assertEquals(1, loaded.getOrCreateDay(CalendarDate.now()).frequentUpdated);
        assertEquals(1, loaded.getOrCreateDay(CalendarDate.now()).archived);
        assertEquals(3, loaded.days.get(CalendarDate.today().plusDays(-3).key()).reviewed);
        // The 3-day-old entry comes back and the 12-day-old one does not, leaving two days: today
        // and day 3.
        assertFalse(loaded.days.containsKey(CalendarDate.today().plusDays(-12).key()));
        assertEquals(2, loaded.days.size());
    }

    /**
     * Picks three terms, then steps back: second, first, then null at the start of the history; a
     * fresh picker's pickPrev is null too. pickNext then replays second and third before picking a
     * new term, leaving four in recent.
     */
    @Test
    public void pickerReplaysItsHistoryBackAndForward() throws Exception {
        for (int index = 0; index < 20; index++) {
            add("" + index, CardBucket.Frequent, 0, 0);
        }
        TermPicker picker = new TermPicker(store);
        Term first = picker.pickNext();
        Term second = picker.pickNext();
        Term third = picker.pickNext();
        assertNull(new TermPicker(store).pickPrev());

        assertSame(second, picker.pickPrev());
        assertSame(first, picker.pickPrev());
        assertNull(picker.pickPrev());
        assertSame(second, picker.pickNext());
        assertSame(third, picker.pickNext());
        picker.pickNext();
        assertEquals(4, picker.recent.size());
    }

    /**
     * With maxAgeDays 3, a term created 25 days ago is refused and, with nothing else in the deck,
     * pickNext returns a term carrying the not-found message as its translation.
     */
    @Test
    public void lastDaysFilterKeepsTheDeckToRecentTerms() throws Exception {
        Term old = add("old", CardBucket.Frequent, 0, 0);
        old.created = CalendarDate.now().plusDays(-25);
        TermPicker picker = new TermPicker(store);
        picker.filter.maxAgeDays = 3;
        assertFalse(picker.filter.accepts(old));
        assertEquals("Term of last days not found!", picker.pickNext().translation);

        // A term created 2 days ago passes the filter and is picked even from Dictionary; with
        // maxAgeDays 0 the 25-day-old term is picked again.
        Term recent = add("recent", CardBucket.Dictionary, 0, 0);
        recent.created = CalendarDate.now().plusDays(-2);
        assertSame(recent, picker.pickNext());
        picker.filter.maxAgeDays = 0;
        assertSame(old, picker.pickNext());
    }
}
