/*
 * Stores a single calendar grid cell as unchanging values: the date split into year, zero-based
 * month and day, the text to display, and a CalendarDayType telling how the cell relates to the
 * shown month and today. Nothing is validated or derived; whoever creates the cell decides all
 * five values.
 */
package com.lorvidex.micoach.client.ui.planchooser;

/**
 * One cell of the plan chooser calendar grid: a day with its zero-based month, the text shown for
 * it and whether it belongs to the shown month, a neighbouring month or is today.
 */
public class CalendarData {

    /**
     * Where a day of the grid lies relative to the shown month and today.
     */
    public enum CalendarDayType {
        /** Today, inside the shown month. */
        CURRENT_DAY,
        /** A day of the shown month. */
        CURRENT_MONTH,
        /** A trailing day of the month before. */
        PREVIOUS_MONTH,
        /** A leading day of the month after. */
        NEXT_MONTH,
        /** Today, shown among the days of a neighbouring month. */
        CURRENT_DAY_IN_PREV_NEXT_MONTH
    }

    private final int year;

    /**
     * Zero-based: January is 0 and December is 11, so a month number for display is month + 1.
     */
    private final int month;

    private final int day;

    /**
     * Kept apart from day, so the shown text need not be the number; the two are never checked
     * against each other.
     */
    private final String dayName;

    /**
     * Two constants mark today, so today stays recognisable even when it falls in a leading or
     * trailing cell of a neighbouring month.
     */
    private final CalendarDayType type;

    /**
     * Creates a calendar cell.
     * 
     * @param year the year
     * @param month the zero-based month, as in {@link java.util.Calendar}
     * @param day the day of the month
     * @param dayName the text shown in the cell
     * @param type where the day lies relative to the shown month
     */
    public CalendarData(int year, int month, int day, String dayName, CalendarDayType type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayName = dayName;
        this.type = type;
    }

    /**
     * @return the year
     */
    public int getYear() {
        return year;
    }

    /**
     * @return the zero-based month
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

    /**
     * @return the text shown in the cell
     */
    public String getDayName() {
        return dayName;
    }

    /**
     * @return where the day lies relative to the shown month
     */
    public CalendarDayType getType() {
        return type;
    }
}
