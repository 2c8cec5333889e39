/*
 * Files zone time per interval and checks that incrementPerZoneEntries rewrites each grouping's
 * instant in the passed map, in place, to the start of its day, week, month or year. It also
 * checks that the increment is added to the single row kept for that start. A workout filed
 * afterwards through SQLiteTimeInZoneService, at the same instant, must land in the existing day
 * and week rows. The service and the workout service share one database, so the order of the calls
 * matters.
 */
package com.lorvidex.micoach.persistency.achievements;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteTimeInZoneService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The local history statistics file a workout's zone times under the starts of its day, week, month and year. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutHistoryStatsServiceTest {

    /**
     * clear() drops the current-time fields that getInstance filled in, so minutes, seconds and
     * milliseconds are zero and only the given local-time fields count; month is the zero-based
     * Calendar constant.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void filesZoneTimesUnderTheIntervalStarts() throws Exception {
        // Calendar.getInstance inside at() follows the default locale, and under Locale.US a week
        // starts on Sunday, which the weekly expectations below depend on.
        Locale.setDefault(Locale.US);
        WorkoutHistoryStatsService service = AppTestSupport.inject(WorkoutHistoryStatsService.class);
        PerZoneStatistics increment = new PerZoneStatistics();
        // Each call adds 600 of green zone time, so two calls that reach the same row sum to 1200.
        increment.setTimeInZoneGreen(600);
        // Saturday 14 March 2026, 19:00; weeks start on Sunday.
        Map<Grouping, Long> dates = new EnumMap<Grouping, Long>(Grouping.class);
        // All four groupings start at the same evening instant; after the call each entry holds
        // its interval start, as the assertions read back from this same map.
        for (Grouping g : new Grouping[] { Grouping.DAYS, Grouping.WEEKS, Grouping.MONTHS, Grouping.YEARS }) {
            dates.put(g, at(2026, Calendar.MARCH, 14, 19));
        }
        service.incrementPerZoneEntries(dates, increment);
        // Sunday 8 March 2026 stays in its own week.
        Map<Grouping, Long> sunday = new EnumMap<Grouping, Long>(Grouping.class);
        // Only the weekly grouping is given, so only a week row is touched by this second call.
        sunday.put(Grouping.WEEKS, at(2026, Calendar.MARCH, 8, 7));
        service.incrementPerZoneEntries(sunday, increment);

        // The hour of 19 is cut to midnight of the same day.
        assertEquals(at(2026, Calendar.MARCH, 14, 0), (long) dates.get(Grouping.DAYS));
        // A Saturday's week starts on the previous Sunday, which is also the Sunday filed above,
        // so both calls target one week row.
        assertEquals(at(2026, Calendar.MARCH, 8, 0), (long) dates.get(Grouping.WEEKS));
        assertEquals(at(2026, Calendar.MARCH, 1, 0), (long) dates.get(Grouping.MONTHS));
        assertEquals(at(2026, Calendar.JANUARY, 1, 0), (long) dates.get(Grouping.YEARS));
        assertEquals(at(2026, Calendar.MARCH, 8, 0), (long) sunday.get(Grouping.WEEKS));
        // One row with 600 + 600 = 1200 proves that the two increments were merged and not stored
        // as separate rows.
        assertEquals(1, service.getHistoryStatsData(Grouping.WEEKS).size());
        assertEquals(1200, service.getHistoryStatsData(Grouping.WEEKS).get(0).getPerZoneStatistics().getTimeInZoneGreen());

        // A workout of that Saturday, filed later, goes under the same day and week.
        CompletedWorkout workout = new CompletedWorkout();
        // The workout has the same instant as the first increment, with empty statistics, so only
        // its placement is under test.
        workout.setWorkoutTs(at(2026, Calendar.MARCH, 14, 19));
        workout.setStatistics(new WorkoutStatistics());
        AppTestSupport.inject(SQLiteTimeInZoneService.class).updateTimeInZoneStatistics(workout);
        // The counts stay at 1 because the later filing reuses the day and week rows created above
        // instead of adding new ones.
        assertEquals(1, service.getHistoryStatsData(Grouping.DAYS).size());
        assertEquals(1, service.getHistoryStatsData(Grouping.WEEKS).size());
    }
}
