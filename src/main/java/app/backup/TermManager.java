/*
 * Maps review buckets onto the lists inherited from TermStore and moves terms between them as
 * answers change their level. onAnswered compares the level with the term's thresholds, finds its
 * current bucket with groupOf, and calls moveTerm, which zeroes the level, takes the term out of
 * the source list, and appends it to the target. Each move sets the inherited dirty flag.
 */
package app.backup;

import java.util.ArrayList;
import java.util.List;

import app.common.CalendarDate;

/** Holds the in-memory dictionary and review state. */
public class TermManager extends TermStore {

    /**
     * When term is not in from's list, nothing moves and only dirty is set.
     */
    public void moveTerm(Term term, CardBucket from, CardBucket to) {
        List<Term> source = listOf(from);
        List<Term> target = listOf(to);
        List<Term> expired = listOf(CardBucket.Expired);

        if (source.contains(term)) {
            term.level = 0;
            // This reset stamps lastShown and, when an observer is set, already drops the term
            // from review.
            term.reset();
            source.remove(term);

            // reset has already dropped a term with an observer from review; one without leaves
            // it only when it moves to Archive.
            if (expired.contains(term) && to == CardBucket.Archive) {
                expired.remove(term);
            }

            if (to == CardBucket.Archive) {
                // Only the first archiving sets archivedAt, so a term archived again keeps its
                // original archive time.
                if (term.archivedAt == null) {
                    term.archivedAt = CalendarDate.now();
                }
                term.lastShown = CalendarDate.now();
                // The observer is cast to TermStoreListener, so any other TermObserver here
                // throws.
                if (term.observer != null) {
                    ((TermStoreListener) term.observer).onArchived(term);
                }
            } else {
                // Non-archive moves reset a second time, stamping lastShown again.
                term.reset();
            }

            // Skipping terms already present keeps from == to, or a repeated move, from adding
            // duplicates.
            if (!target.contains(term)) {
                target.add(term);
            }
        }

        dirty = true;
    }

    public void onAnswered(Term term) {
        CardBucket from;

        // This check runs before the negative-level branch, so with the default thresholds a level
        // of -5 archives while -1 to -4 demotes. A term in no bucket gets None, whose fresh
        // combined list never contains it, so nothing moves.
        if (term.level == term.archiveLevel) {
            moveTerm(term, groupOf(term), CardBucket.Archive);
        } else if (term.level >= term.graduateLevel) {
            from = groupOf(term);
            // Promotion goes one step, Frequent to Middle to InFrequent to Archive; other buckets
            // fall through without moving but dirty is still set.
            switch (from) {
                case InFrequent:
                    moveTerm(term, from, CardBucket.Archive);
                    break;
                case Middle:
                    moveTerm(term, from, CardBucket.InFrequent);
                    break;
                case Frequent:
                    moveTerm(term, from, CardBucket.Middle);
                    break;
            }
        } else if (term.level < 0) {
            from = groupOf(term);
            boolean moved = true;
            // Demotion goes one step the other way; PreArchive, Dictionary, Frequent and None
            // return without touching dirty.
            switch (from) {
                case Archive:
                    moveTerm(term, from, CardBucket.InFrequent);
                    break;
                case InFrequent:
                    moveTerm(term, from, CardBucket.Middle);
                    break;
                case Middle:
                    moveTerm(term, from, CardBucket.Frequent);
                    break;
                default:
                    moved = false;
            }
            if (!moved) {
                return;
            }
            // A demoted term restarts one below graduation, level 3 with the default graduateLevel
            // of 4.
            term.level = term.graduateLevel - 1;
            term.reset();
        } else {
            // Levels from 0 up to graduateLevel - 1 change nothing.
            return;
        }

        dirty = true;
    }

    public TermManager(int fileresId, String filename) {
        super(fileresId, filename);
    }

    public List<Term> listOf(CardBucket table) {
        switch (table) {
            // Expired is the review list.
            case Expired:
                return review;
            case Dictionary:
                return dictionary;
            case Archive:
                return archive;
            case PreArchive:
                return prearchive;
            case InFrequent:
                return infrequent;
            case Middle:
                return middle;
            case Frequent:
                return frequent;
            case None:
            default:
                // None builds a new list on every call, so editing it changes no bucket; it leaves
                // out review, and the 100 is only the starting capacity.
                List<Term> all = new ArrayList(100);
                all.addAll(archive);
                all.addAll(prearchive);
                all.addAll(infrequent);
                all.addAll(middle);
                all.addAll(frequent);
                all.addAll(dictionary);
                return all;
        }
    }

    /**
     * The first list that contains the term wins, checked in this order; review is never checked,
     * so Expired is never returned.
     */
    public CardBucket groupOf(Term term) {
        if (listOf(CardBucket.Archive).contains(term)) {
            return CardBucket.Archive;
        }
        if (listOf(CardBucket.PreArchive).contains(term)) {
            return CardBucket.PreArchive;
        }
        if (listOf(CardBucket.InFrequent).contains(term)) {
            return CardBucket.InFrequent;
        }
        if (listOf(CardBucket.Middle).contains(term)) {
            return CardBucket.Middle;
        }
        if (listOf(CardBucket.Frequent).contains(term)) {
            return CardBucket.Frequent;
        }
        if (listOf(CardBucket.Dictionary).contains(term)) {
            return CardBucket.Dictionary;
        }
        return CardBucket.None;
    }

    /**
     * None counts every bucket but prearchive and review; any other bucket counts its own list.
     */
    public int countGroup(CardBucket bucket) {
        int count = 0;
        // Unlike listOf(None), this total skips prearchive, so it can be smaller than that list's
        // size.
        if (bucket == CardBucket.None) {
            count += archive.size();
            count += infrequent.size();
            count += middle.size();
            count += frequent.size();
            count += dictionary.size();
        } else {
            count = listOf(bucket).size();
        }
        return count;
    }
}
