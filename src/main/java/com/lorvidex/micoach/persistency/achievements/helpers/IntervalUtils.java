package com.lorvidex.micoach.persistency.achievements.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Interval starts of the workout history statistics, in local time.
 */
public final class IntervalUtils {

    private IntervalUtils() {
    }

    /**
     * Finds the start of the interval of a grouping that holds an instant: its day, its week from
     * the locale's first day of the week, its month or its year. The lifetime grouping, NONE, has
     * the one interval starting at 0.
     * 
     * @param query the query that moves instants
     * @param grouping the grouping
     * @param timestamp the instant, milliseconds
     * @return the start of the interval, milliseconds
     * @throws SQLException if the query fails
     */
    public static long getStartOfInterval(WorkoutHistoryStatsQueryHelper.StartOfIntervalQuery query, Grouping grouping,
            long timestamp) throws SQLException {
        switch (grouping) {
            case DAYS:
                return query.execute(timestamp, "start of day");
            case WEEKS:
                // Back six days, then forward to the first day of the week: e.g. with weeks from
                // Monday (SQLite weekday 1), a Monday stays and a Sunday goes back to its Monday.
                return query.execute(timestamp, "start of day", "-6 days", "weekday "
                        + (Calendar.getInstance().getFirstDayOfWeek() - 1));
            case MONTHS:
                return query.execute(timestamp, "start of month");
            case YEARS:
                return query.execute(timestamp, "start of year");
            default:
                return 0L;
        }
    }

    /**
     * @param days the number of calendar days, today included
     * @param timestamp now, milliseconds
     * @return the local midnight starting the first of those days; e.g. 7 days on a Sunday start on
     *         the Monday before
     */
    public static long getDayStart(int days, long timestamp) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(timestamp);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DAY_OF_MONTH, 1 - days);
        return start.getTimeInMillis();
    }
}
