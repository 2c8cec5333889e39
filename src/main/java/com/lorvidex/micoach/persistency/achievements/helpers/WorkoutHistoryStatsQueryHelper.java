package com.lorvidex.micoach.persistency.achievements.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Builds the queries of the workout history statistics. Each query takes its values as SQL
 * parameters.
 */
public class WorkoutHistoryStatsQueryHelper {

    /**
     * Sums the stored entries of a grouping from an interval start on, for the aggregate of all
     * activity types (activityTypeId null) or for one type; the last column counts the entries.
     */
    private static final String AGGREGATE_SQL = "SELECT SUM(" + WorkoutHistoryStatsData.DISTANCE_FIELD + "), SUM("
            + WorkoutHistoryStatsData.TIME_FIELD + "), SUM(" + WorkoutHistoryStatsData.CALORIES_FIELD + "), SUM("
            + WorkoutHistoryStatsData.WEIGHT_FIELD + "), SUM(" + WorkoutHistoryStatsData.NUM_WORKOUTS_FIELD
            + "), COUNT(*) FROM " + WorkoutHistoryStatsData.TABLE_NAME + " WHERE "
            + WorkoutHistoryStatsData.GROUPING_FIELD + " = ? AND " + WorkoutHistoryStatsData.INTERVAL_START + " >= ? AND "
            + WorkoutHistoryStatsData.ACTIVITY_TYPE_ID_FIELD;

    private static final DataType[] AGGREGATE_TYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ,
            DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ };

    private final MicoachOrmHelper ormHelper;

    /**
     * @param ormHelper ORM helper for data access
     */
    @Inject
    public WorkoutHistoryStatsQueryHelper(MicoachOrmHelper ormHelper) {
        this.ormHelper = ormHelper;
    }

    /**
     * @return a query that moves an instant to the start of a local calendar interval
     */
    public StartOfIntervalQuery createStartOfIntervalQuery() {
        return new StartOfIntervalQuery();
    }

    /**
     * @return a query for the all-types entry of an interval
     */
    public HistoryStatsEntryQuery createHistoryStatsEntryQuery() {
        return new HistoryStatsEntryQuery();
    }

    /**
     * @return a query for the totals of the entries of a grouping
     */
    public AggregatedHistoryStatsEntryQuery createAggregatedHistoryStatsEntryQuery() {
        return new AggregatedHistoryStatsEntryQuery();
    }

    /**
     * Stores an entry and its per zone statistics, creating or updating each.
     * 
     * @param data the entry
     * @throws SQLException if storing fails
     */
    public void insertOrUpdate(WorkoutHistoryStatsData data) throws SQLException {
        Dao<PerZoneStatistics, Integer> perZoneDao = ormHelper.getDao(PerZoneStatistics.class);
        perZoneDao.createOrUpdate(data.getPerZoneStatistics());
        Dao<WorkoutHistoryStatsData, Integer> dao = ormHelper.getDao(WorkoutHistoryStatsData.class);
        dao.createOrUpdate(data);
    }

    /**
     * Moves an instant with SQLite's date modifiers, read in local time.
     */
    public class StartOfIntervalQuery {

        /**
         * @param timestamp the instant, milliseconds
         * @param modifiers SQLite date modifiers applied in local time in turn, e.g. "start of month"
         * @return the instant reached, milliseconds
         * @throws SQLException if the query fails
         */
        public long execute(long timestamp, String... modifiers) throws SQLException {
            StringBuilder sql = new StringBuilder("SELECT CAST(strftime('%s', ?, 'unixepoch', 'localtime'");
            String[] args = new String[modifiers.length + 1];
            args[0] = String.valueOf(timestamp / 1000);
            for (int i = 0; i < modifiers.length; i++) {
                sql.append(", ?");
                args[i + 1] = modifiers[i];
            }
            sql.append(", 'utc') AS INTEGER)");
            Dao<WorkoutHistoryStatsData, Integer> dao = ormHelper.getDao(WorkoutHistoryStatsData.class);
            return dao.queryRawValue(sql.toString(), args) * 1000;
        }
    }

    /**
     * Finds the all-types entry of a grouping's interval.
     */
    public class HistoryStatsEntryQuery {

        /**
         * @param grouping the grouping
         * @param intervalStart the start of the interval
         * @return the entry, or null when none is stored
         * @throws SQLException if the query fails
         */
        public WorkoutHistoryStatsData execute(Grouping grouping, long intervalStart) throws SQLException {
            Dao<WorkoutHistoryStatsData, Integer> dao = ormHelper.getDao(WorkoutHistoryStatsData.class);
            return dao.queryBuilder().where().eq(WorkoutHistoryStatsData.GROUPING_FIELD, new SelectArg(grouping)).and()
                    .eq(WorkoutHistoryStatsData.INTERVAL_START, new SelectArg(intervalStart)).and()
                    .isNull(WorkoutHistoryStatsData.ACTIVITY_TYPE_ID_FIELD).queryForFirst();
        }
    }

    /**
     * Sums the entries of a grouping.
     */
    public class AggregatedHistoryStatsEntryQuery {

        /**
         * @param grouping the grouping
         * @param activityTypeId the activity type, null for the all-types entries
         * @param startTime the earliest interval start counted
         * @return an entry holding the totals of distance, time, calories, weight and workouts, or
         *         null when no entry matches
         * @throws SQLException if the query fails
         */
        public WorkoutHistoryStatsData execute(Grouping grouping, ActivityTypeId activityTypeId, long startTime)
                throws SQLException {
            Dao<WorkoutHistoryStatsData, Integer> dao = ormHelper.getDao(WorkoutHistoryStatsData.class);
            String[] args = { grouping.name(), String.valueOf(startTime) };
            String sql = AGGREGATE_SQL + " IS NULL";
            if (activityTypeId != null) {
                args = Arrays.copyOf(args, args.length + 1);
                args[args.length - 1] = activityTypeId.name();
                sql = AGGREGATE_SQL + " = ?";
            }
            GenericRawResults<Object[]> results = dao.queryRaw(sql, AGGREGATE_TYPES, args);
            try {
                Object[] row = results.getFirstResult();
                if (row == null || ((Long) row[5]).longValue() == 0) {
                    return null;
                }
                WorkoutHistoryStatsData data = new WorkoutHistoryStatsData();
                data.setGrouping(grouping);
                data.setActivityTypeId(activityTypeId);
                data.setIntervalStart(startTime);
                data.setDistance((Long) row[0]);
                data.setTime((Long) row[1]);
                data.setCalories((Long) row[2]);
                data.setWeight(((Long) row[3]).intValue());
                data.setNumWorkouts((Long) row[4]);
                return data;
            } finally {
                results.close();
            }
        }
    }
}
