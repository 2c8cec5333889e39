/*
 * Converts between Date and a year/month/day value, formats such values, and computes whole-unit
 * differences between them. CalendarDate stores a 1-based month and builds a Calendar in the
 * default time zone whose time of day comes from the epoch. Two values therefore differ by whole
 * days apart from daylight-saving shifts, and the difference methods rely on that and round.
 */
package com.lorvidex.micoach.client.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Helper class that provides methods for formatting and converting dates.
 * 
 */
public final class DateUtils {
    /**
     * 86,400,000 ms per day; the product fits in int before it is widened to long.
     */
    private static final long MILLIS_TO_DAYS = 1000 * 60 * 60 * 24;
    private static final long MILLIS_TO_WEEKS = MILLIS_TO_DAYS * 7;

    private DateUtils() {
        // Do nothing
    }

    /**
     * Immutable; month runs from 1 to 12, unlike Calendar's 0 to 11.
     */
    public static final class CalendarDate {

        private final int year;
        private final int month;
        private final int day;

        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        @SuppressWarnings("deprecation")
        public Date toDate() {
            Calendar c = toCalendar();
            return c.getTime();
        }

        private Calendar toCalendar() {
            Calendar c = Calendar.getInstance();
            // Starting from the epoch gives every CalendarDate the same hours, minutes, seconds
            // and milliseconds, so subtracting two of them yields whole days except for
            // daylight-saving offsets.
            c.setTimeInMillis(0);
            // Calendar is lenient by default, so an out-of-range day rolls over: day 31 in a
            // 30-day month becomes the first day of the next month.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1 + 0);
            c.set(Calendar.DAY_OF_MONTH, day);
            return c;
        }

        public static CalendarDate fromDate(Date date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            int year = c.get(Calendar.YEAR);
            // Shifts Calendar's 0-based month back to 1-based.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new CalendarDate(year, month, day);
        }

        @SuppressWarnings("deprecation")
        public Date toFirstDayOfWeek() {
            Calendar c = toCalendar();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting it lands on the
            // Saturday before: a Wednesday (4) moves back four days, and a Saturday moves back a
            // full week.
            c.add(Calendar.DAY_OF_WEEK, -c.get(Calendar.DAY_OF_WEEK));
            return c.getTime();
        }

        @SuppressWarnings("deprecation")
        public boolean isOlderThan(CalendarDate otherDate) {
            // The comparison is strict, so equal dates return false.
            return this.toDate().before(otherDate.toDate());
        }

        @Override
        public String toString() {
            return "CalendarDate{year=" + year + ", month=" + month + ", day=" + day + '}';
        }
    }

    /**
     * Formats the given date as dd/MM/yyyy, or as MM/dd/yyyy for the "us" language code.
     * 
     * @param date the date to format
     * @param languageCode the language code selecting the day/month order
     * @return the formatted date
     */
    public static String format(Date date, String languageCode) {
        CalendarDate legacyDate = CalendarDate.fromDate(date);
        return legacyFormatter(languageCode, legacyDate.getYear(), legacyDate.getMonth(), legacyDate.getDay());
    }

    /**
     * Pads month and day to two digits but leaves the year as it is: month 3, day 7 gives "03/07/"
     * plus the year for "us" and "07/03/" otherwise. The match is exact and case-sensitive, and
     * null counts as non-US.
     */
    private static String legacyFormatter(String languageCode, int year, int month, int day) {
        String dateStr;
        String dd, mm;
        mm = Integer.toString(month);
        dd = Integer.toString(day);
        if (mm.length() < 2) {
            mm = "0" + mm;
        }
        if (dd.length() < 2) {
            dd = "0" + dd;
        }

        boolean isUSA = "us".equals(languageCode);

        if (isUSA) {
            dateStr = mm + "/" + dd;
        } else {
            dateStr = dd + "/" + mm;
        }
        dateStr += "/" + Integer.toString(year);
        return dateStr;
    }

    @SuppressWarnings("deprecation")
    public static int monthsBetween(CalendarDate d1, CalendarDate d2) throws IllegalArgumentException {

        // Throws only when d2 is before d1; equal dates pass and return 0.
        if ((d2.toDate().getTime() - d1.toDate().getTime()) < 0) {
            throw new IllegalArgumentException();
        } else {
            Calendar start = d1.toCalendar();
            Calendar end = d2.toCalendar();

            int months = 0;
            int endMonth = end.get(Calendar.MONTH);
            int endYear = end.get(Calendar.YEAR);
            int curYear = start.get(Calendar.YEAR);

            // Only year and month are compared, so the day of month is ignored: day 31 of one
            // month to day 1 of the next counts as 1.
            if (curYear == endYear && start.get(Calendar.MONTH) == endMonth) {
                return months;
            }

            // Steps start forward one month at a time until its year and month equal those of end:
            // from month 0 to month 2 of the same year this gives 2.
            while (curYear <= endYear) {
                start.add(Calendar.MONTH, 1);
                curYear = start.get(Calendar.YEAR);
                months++;
                if (curYear == endYear && start.get(Calendar.MONTH) == endMonth)
                    break;
            }

            return months;
        }
    }

    @SuppressWarnings("deprecation")
    public static int weeksBetween(CalendarDate d1, CalendarDate d2) {
        Date w1 = d1.toFirstDayOfWeek();
        Date w2 = d2.toFirstDayOfWeek();

        // Both dates were moved back to their week-start Saturday, so two dates in the same week
        // give 0.
        long time = w2.getTime() - w1.getTime();
        if (time < 0) {
            throw new IllegalArgumentException();
        }
        // Rounding absorbs a daylight-saving hour, so a span of 167 or 169 hours still counts as 1
        // week.
        return (int) Math.round((double) time / MILLIS_TO_WEEKS);
    }

    @SuppressWarnings("deprecation")
    public static int daysBetween(CalendarDate d1, CalendarDate d2) throws IllegalArgumentException {
        long time = d2.toDate().getTime() - d1.toDate().getTime();
        if ((time) < 0) {
            throw new IllegalArgumentException();
        } else {
            // Rounding turns a 23- or 25-hour gap across a daylight-saving change into 1 day.
            return (int) Math.round((double) time / MILLIS_TO_DAYS);
        }
    }

}
