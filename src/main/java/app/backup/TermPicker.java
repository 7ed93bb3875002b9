/*
 * Chooses the next term to study and records each choice in recent, with recentIndex as a cursor
 * that pickPrev and pickNext move. When the cursor is at the end, pickNext rolls over the bucket
 * sizes weighted 20, 30, 50 and 120 per term, draws from the chosen list while trying to avoid
 * recent terms, applies the age filter, and appends the result.
 */
package app.backup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Picks the next term from bucket weights. */
public class TermPicker {
    public TermManager manager = null;
    public TermFilter filter = new TermFilter();
    public Random random = new Random();
    public List<Term> recent = new ArrayList(200);
    public int recentIndex = -1;

    public TermPicker(TermManager cards) throws Exception {
        if (cards == null) {
            throw new Exception("No dictionary manager");
        }
        manager = cards;
        // A failure while building the TermSampler over the Middle list is printed and does not
        // stop construction.
        try {
            new TermSampler(cards.listOf(CardBucket.Middle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reseed() {
        random = new Random();
    }

    public Term pickFrom(CardBucket group) {
        return pickUnique(manager.listOf(group));
    }

    public Term pickUnique(List<Term> list) {
        // An empty list gives null; a null list passes this check and fails inside pickRandom.
        if (list != null && list.size() <= 0) {
            return null;
        }
        Term term = pickRandom(list);

        int retries = 0;
        // Up to 10 redraws try to avoid any term in the history.
        while (retries < 10 && recent.contains(term)) {
            term = pickRandom(list);
            retries++;
        }

        // indexOf finds the first occurrence; with an empty history both sides are -1, so a new
        // unchecked draw is returned.
        if (recent.indexOf(term) == recent.size() - 1) {
            return pickRandom(list);
        }

        return term;
    }

    public final Term pickRandom(List<Term> list) {
        // Uniform index; an empty list makes nextInt throw.
        return list.get(random.nextInt(list.size()));
    }

    /** Steps the history cursor back; null when nothing was picked before the current term. */
    public Term pickPrev() {
        if (recentIndex <= 0) {
            return null;
        }
        recentIndex -= 1;
        return recent.get(recentIndex);
    }

    public Term pickNext() {
        int lastIndex = recent.size() - 1;
        // While the cursor is behind the newest entry, the history is replayed instead of drawing.
        if (lastIndex >= 0 && recentIndex < lastIndex) {
            recentIndex += 1;
            return recent.get(recentIndex);
        }

        Term term;
        // Example: 10 InFrequent, 5 Middle, 2 Frequent and 1 Expired give 200, 150, 100 and 120,
        // total 570; rolls 0-199 pick InFrequent, 200-349 Middle, 350-449 Frequent, 450-569
        // Expired.
        int infrequentWeight = manager.listOf(CardBucket.InFrequent).size() * 20;
        int middleWeight = manager.listOf(CardBucket.Middle).size() * 30;
        int frequentWeight = manager.listOf(CardBucket.Frequent).size() * 50;
        int expiredWeight = manager.listOf(CardBucket.Expired).size();
        if (expiredWeight > 0) {
            expiredWeight *= 120;
        }

        int total = infrequentWeight + middleWeight + frequentWeight + expiredWeight;
        // When all four lists are empty the total is 0 and nextInt throws.
        int roll = random.nextInt(total);

        if (roll < infrequentWeight) {
            term = pickFrom(CardBucket.InFrequent);
        } else if (roll < infrequentWeight + middleWeight) {
            term = pickFrom(CardBucket.Middle);
        } else if (roll < infrequentWeight + middleWeight + frequentWeight) {
            term = pickFrom(CardBucket.Frequent);
        } else {
            term = pickFrom(CardBucket.Expired);
        }

        // An empty chosen bucket falls back to Frequent, which may also yield null; the filter
        // accepts null, so null can be recorded.
        if (term == null) {
            term = pickFrom(CardBucket.Frequent);
        }

        if (!filter.accepts(term)) {
            // The fallback pool is every bucket except review.
            List<Term> filtered = manager.listOf(CardBucket.None);
            List<Term> accepted = new ArrayList(100);
            for (Term candidate : filtered) {
                if (filter.accepts(candidate)) {
                    accepted.add(candidate);
                }
            }
            if (accepted.size() == 0) {
                // The placeholder belongs to no list and has no observer, so reset only stamps
                // lastShown.
                term = new Term();
                term.translation = "Term of last days not found!";
                term.reset();
            } else {
                term = pickUnique(accepted);
            }
        }

        // Every new pick goes to the end of the history, and the cursor moves onto it.
        recent.add(term);
        recentIndex = recent.size() - 1;

        return term;
    }
}
