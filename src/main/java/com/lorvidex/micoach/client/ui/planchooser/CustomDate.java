/*
 * Turns an instant into its calendar day in a chosen time zone and offers two static helpers that
 * work on Calendar objects: one resets the time of day to midnight, the other orders two calendars
 * by day alone. The three fields are read once in the constructor and never change, so an instance
 * is a fixed snapshot of the day.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The calendar day (year, zero-based month, day) of an instant, read in a given time zone.
 */
public class CustomDate {

    private final int year;

    private final int month;

    private final int day;

    /**
     * Splits an instant into its calendar day in the given time zone.
     * 
     * @param timeInMillis the instant
     * @param timeZone the time zone the day is read in
     */
    public CustomDate(long timeInMillis, TimeZone timeZone) {
        // The zone decides the day: an instant at 23:30 UTC reads as the following day in a zone
        // one hour ahead.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so this stays in 0 to 11.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sets the time of day of the calendar to midnight, in the calendar's own time zone.
     * 
     * @param calendar the calendar to change
     */
    public static void clearTimeInCalendar(Calendar calendar) {
        // Only the time fields change; year, month and day stay, so the calendar then holds the
        // start of the same day. Calendar recomputes its instant from these fields on the next
        // read.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares the calendar days of two calendars, each read in its own time zone.
     * 
     * @param date the day to check
     * @param reference the day to compare with
     * @return true when the day of date is the day of reference or a later one
     */
    public static boolean isDateAfter(Calendar date, Calendar reference) {
        int[] a = { date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) };
        int[] b = { reference.get(Calendar.YEAR), reference.get(Calendar.MONTH), reference.get(Calendar.DAY_OF_MONTH) };
        // Fields are compared in the order year, month, day, and the first that differs decides:
        // with equal years, month 4 against 3 returns true without looking at the days.
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] > b[i];
            }
        }
        // Reached only when year, month and day all match.
        return true;
    }

    /**
     * @return the year
     */
    public int getYear() {
        return year;
    }

    /**
     * @return the zero-based month, as in {@link Calendar#MONTH}
     */
    public int getMonth() {
        return month;
    }

    /**
     * @return the day of the month
     */
    public int getDay() {
        return day;
    }
}
