package app.common;

/** A span of time in milliseconds. */
public class Timestamp {
    public final long millis;

    public Timestamp(long millis) {
        this.millis = millis;
    }

    /** The minutes within the last started hour: 2 h 15 min gives 15. */
    public int getMinuteOfHour() {
        // Whole hours are dropped by the remainder; a negative span gives a negative result.
        return (int) (millis / 60000L % 60);
    }

    public String format() {
        return millis + " ms";
    }
}
