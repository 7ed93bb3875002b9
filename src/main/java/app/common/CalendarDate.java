package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/** A point in time in the local calendar; every operation returns a new date. */
public class CalendarDate implements Comparable<CalendarDate> {

    // the form saved in the dictionary and statistics files; parse reads it back
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Milliseconds since the epoch in UTC; the time zone applies only when formatting or doing
     * calendar steps.
     */
    private final long millis;

    public CalendarDate(long millis) {
        this.millis = millis;
    }

    /** month counts from 1; a day of 0 is the last day of the month before */
    public CalendarDate(int year, int month, int day) {
        // Calendar months count from 0, hence month - 1. The calendar is lenient, so (year, 3, 0)
        // gives the last day of February at local midnight.
        this(new GregorianCalendar(year, month - 1, day).getTimeInMillis());
    }

    public static CalendarDate now() {
        return new CalendarDate(System.currentTimeMillis());
    }

    public static CalendarDate today() {
        return now().startOfDay();
    }

    public static CalendarDate yesterday() {
        return today().plusDays(-1);
    }

    public static CalendarDate epoch() {
        return new CalendarDate(0L);
    }

    public static CalendarDate parse(String text) throws ParseException {
        // The saved text has no zone and is read in the device's current zone, so a file read
        // after a zone change gives shifted instants. A new format is made per call because
        // SimpleDateFormat is not thread-safe.
        return new CalendarDate(new SimpleDateFormat(FORMAT, Locale.US).parse(text).getTime());
    }

    public long toMillis() {
        return millis;
    }

    public long key() {
        return millis;
    }

    public CalendarDate startOfDay() {
        Calendar calendar = calendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new CalendarDate(calendar.getTimeInMillis());
    }

    public CalendarDate plusDays(int days) {
        Calendar calendar = calendar();
        // Adding calendar days keeps the local clock time, so across a daylight-saving change a
        // day can be 23 or 25 hours.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new CalendarDate(calendar.getTimeInMillis());
    }

    public CalendarDate plusHours(int hours) {
        // Adds exact hours with no calendar adjustment, unlike plusDays.
        return new CalendarDate(millis + hours * 3600000L);
    }

    /** Hours from the start of the day; a negative count goes back from the day's end. */
    public CalendarDate withOffset(int hours) {
        // An offset of 3 gives 03:00 of this day, and -2 gives 22:00 of this same day.
        return hours < 0 ? startOfDay().plusDays(1).plusHours(hours) : startOfDay().plusHours(hours);
    }

    /** The later of this date and the other. */
    public CalendarDate extendTo(CalendarDate other) {
        return isBefore(other) ? other : this;
    }

    public boolean isBefore(CalendarDate other) {
        return millis < other.millis;
    }

    public boolean isAfter(CalendarDate other) {
        return millis > other.millis;
    }

    /** Days since the epoch in the local time zone. */
    public long dayNumber() {
        // floorDiv makes instants before the epoch round down to the previous day. The offset
        // includes daylight saving.
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), 86400000L);
    }

    public int compareDay(CalendarDate other) {
        return Long.compare(dayNumber(), other.dayNumber());
    }

    public boolean isToday() {
        return compareDay(now()) == 0;
    }

    @Override
    public int compareTo(CalendarDate other) {
        return Long.compare(millis, other.millis);
    }

    @Override
    public String toString() {
        // Writes the form that parse reads, in the device's current zone.
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(millis));
    }

    private Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
