/*
 * Checks the month grid built by the calendar pager's inner adapter. The grid holds leading days
 * of the previous month back to Sunday, the month itself, and trailing days of the next month that
 * complete the last week. grid builds a pager with null for its two object arguments and the int
 * extremes for the rest, then an inner adapter for one month. cell renders an item as
 * year-month-day plus its type, so expectations read as plain strings.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorvidex.micoach.client.ui.planchooser.CalendarData;
import com.lorvidex.micoach.client.ui.planchooser.CalendarData.CalendarDayType;

/** The month grid of the plan calendar with the days of its neighbours, weeks from Sunday. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewPagerAdapterTest {

    private static String cell(CalendarViewPagerAdapter.CalendarGridAdapter grid, int index) {
        CalendarData d = (CalendarData) grid.getItem(index);
        // getMonth is zero-based, so one is added: month 4 prints as 5.
        return d.getYear() + "-" + (d.getMonth() + 1) + "-" + d.getDay() + " " + d.getType();
    }

    private static CalendarViewPagerAdapter.CalendarGridAdapter grid(int month, int year) {
        // The US default locale makes weeks start on Sunday, which every expected index here
        // assumes.
        Locale.setDefault(Locale.US);
        CalendarViewPagerAdapter pager = new CalendarViewPagerAdapter(RuntimeEnvironment.getApplication(), null, null,
                Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        return pager.new CalendarGridAdapter(month, year);
    }

    @Test
    public void fillsSixWeeksWhenTheMonthSpillsOver() {
        // May 2026 starts on a Friday: five April days, 31 May days, six June days.
        CalendarViewPagerAdapter.CalendarGridAdapter may = grid(4, 2026);
        // 42 cells is six full weeks, from 5 leading plus 31 plus 6 trailing days.
        assertEquals(42, may.getCount());
        assertEquals("2026-4-26 " + CalendarDayType.PREVIOUS_MONTH, cell(may, 0));
        assertEquals("2026-4-30 " + CalendarDayType.PREVIOUS_MONTH, cell(may, 4));
        assertEquals("2026-5-1 " + CalendarDayType.CURRENT_MONTH, cell(may, 5));
        // Index 41 is the last cell, so the grid ends on a Saturday.
        assertEquals("2026-6-6 " + CalendarDayType.NEXT_MONTH, cell(may, 41));
    }

    @Test
    public void wrapsIntoTheNeighbouringYears() {
        // January 2027 starts on a Friday: December 27-31 of 2026 lead; February 2027 days trail.
        CalendarViewPagerAdapter.CalendarGridAdapter january = grid(0, 2027);
        assertEquals("2026-12-27 " + CalendarDayType.PREVIOUS_MONTH, cell(january, 0));
        assertEquals("2026-12-31 " + CalendarDayType.PREVIOUS_MONTH, cell(january, 4));
        assertEquals("2027-2-6 " + CalendarDayType.NEXT_MONTH, cell(january, 41));
        // February 2026 starts on a Sunday and fills exactly four weeks plus one of March.
        CalendarViewPagerAdapter.CalendarGridAdapter february = grid(1, 2026);
        // A 28-day month starting on Sunday has no leading days, and 28 plus 7 trailing days gives
        // 35, so the grid length varies by month.
        assertEquals(35, february.getCount());
        assertEquals("2026-2-1 " + CalendarDayType.CURRENT_MONTH, cell(february, 0));
        assertEquals("2026-3-7 " + CalendarDayType.NEXT_MONTH, cell(february, 34));
    }
}
