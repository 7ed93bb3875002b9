package app.backup;

import app.common.CalendarDate;
import app.common.Timestamp;

/** Statistics container. */
public class TermStatistics {
    public int streak;
    public int correctCount;
    public int wrongCount;
    public int showCount;
    public int hits;
    public int misses;
    public int skips;
    public int repeats;
    public float weight;
    /**
     * firstSeen defaults to the creation time, while lastSeen starts at the epoch.
     */
    public CalendarDate firstSeen = new CalendarDate(CalendarDate.now().toMillis());
    public Timestamp lastSeen = new Timestamp(0L);
}
