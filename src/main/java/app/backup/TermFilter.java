/*
 * Rejects terms created more than maxAgeDays calendar days ago, counting the creation day as day
 * 1, so maxAgeDays 1 passes only today's terms; 0 or less, or a null term, passes.
 */
package app.backup;

import app.common.CalendarDate;

public class TermFilter {
    public int maxAgeDays = 0;

    public boolean accepts(Term term) {
        if (term == null) return true;
        if (maxAgeDays > 0) {
            CalendarDate today = CalendarDate.today();
            CalendarDate created = term.created.startOfDay();
            long diff = today.toMillis() - created.toMillis();
            int days = (int)(diff / 86400000L) + 1;
            if (days > maxAgeDays) return false;
        }
        return true;
    }
}
