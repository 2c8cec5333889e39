/*
 * Derives pixel sizes for the calendar pages from display metrics. The grid width is the screen
 * width minus the horizontal margin on both sides, each of the seven columns gets an equal integer
 * share of it, and a page's height stacks a month title, a day-name row and the requested number
 * of day rows.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.lorvidex.micoach.R;

public class CalendarViewDimensions {
    public static final int DAYS_OF_WEEK = 7;

    /**
     * Five rows of seven cells; the pager adapter adds a sixth row when a month needs more than
     * this.
     */
    public static final int FULL_ITEMS_COUNT = 5 * DAYS_OF_WEEK;

    public static int getItemSize(final Resources res) {
        int gridWidth = res.getDisplayMetrics().widthPixels - res.getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
        return gridWidth / DAYS_OF_WEEK;
    }

    public static int getItemSize(final int gridWidth) {
        return gridWidth / DAYS_OF_WEEK;
    }

    public static int getGridWidth(final Resources res) {
        return res.getDisplayMetrics().widthPixels - res.getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
    }

    /**
     * Day cells are square, so each row is as tall as a cell is wide. For example, a 1080 px grid
     * gives 154 px per row, and six rows add 924 px before the title and day-name heights.
     */
    public static int getCalendarViewHeight(final Context context, final int numberOfRows) {
        int height = 0;
        Resources res = context.getResources();

        // days names row
        int dayGrid = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, res.getDisplayMetrics());
        dayGrid += (res.getDimensionPixelSize(R.dimen.planchooser_calendar_padding) * 2);

        // day cells rows
        height += getItemSize(res) * numberOfRows;

        // month name
        int title = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, res.getDisplayMetrics());
        title += res.getDimensionPixelSize(R.dimen.planchooser_small_side_margin);

        height = height + title + dayGrid;

        return height;
    }
}
