package app.backup;

import app.common.CalendarDate;
import app.common.Timestamp;

/** Statistics container. */
public class TermStatistics {
    public int frequentUpdated;
    public int infrequentUpdated;
    public int middleUpdated;
    public int archiveUpdated;
    public int rankedUp;
    public int rankedDown;
    public int reviewed;
    public int archived;
    public float dayRate;
    /**
     * date defaults to the creation time, while studyTime starts at the epoch.
     */
    public CalendarDate date = new CalendarDate(CalendarDate.now().toMillis());
    public Timestamp studyTime = new Timestamp(0L);
}
