/*
 * Holds one study entry: its word, transcription, translation and example text, a signed level
 * with graduate, demote and archive thresholds, a wrong-answer count, and creation, last-shown and
 * archive times. reset marks the term as shown now and, through an attached observer, removes it
 * from its store's review list.
 */
package app.backup;

import app.common.CalendarDate;

public class Term {
    public String word;
    public String transcription;
    public String translation;
    public String example;
    public int graduateLevel = 4;
    public int demoteLevel = -1;
    public int archiveLevel = -5;
    public int level = 0;
    public int wrongCount = 0;
    public TermObserver observer = null;
    public CalendarDate created;
    public CalendarDate lastShown;
    public CalendarDate archivedAt;

    public Term() {
        // one day
        long idleMillis = 86400000L;
        // lastShown starts 24 hours before now, so isSnoozed(1, 0) is already false for a new
        // term.
        lastShown = new CalendarDate(CalendarDate.now().toMillis() - idleMillis);
        created = CalendarDate.now();
        archivedAt = null;
    }

    public void reset() {
        lastShown = CalendarDate.now();
        if (observer != null) {
            // The observer must be a TermStore.TermStoreListener, or the cast throws; its owner
            // leads back to the store that holds review.
            TermStore manager = ((TermStore.TermStoreListener) observer).owner;
            manager.review.remove(this);
            manager.dirty = true;
        }
    }

    public boolean isDueToday() {
        CalendarDate today = CalendarDate.today();
        return lastShown.startOfDay().compareTo(today) == 0;
    }

    public boolean isSnoozed(int days, int hours) {
        return lastShown.plusDays(days).plusHours(hours).compareTo(CalendarDate.now()) > 0;
    }

    @Override
    public String toString() {
        return translation;
    }
}
