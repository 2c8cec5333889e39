package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEndMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.lorvidex.utils.UtilsMath;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for SQLite persistency service for lap statistics.
 */
public class SQLiteWorkoutLapService implements WorkoutLapService {

    /**
     * Counts only the rows that survive the where clause of calculateAverageValues, so this is the
     * number of heart rate readings in the interval, not of all readings.
     */
    private static final String COUNT_TOTAL_READING = "COUNT(id)";

    private static final String SUM_HRM_FIELD = "SUM(hrm)";

    /**
     * Converts between kilometres and metres; readings store distance in metres, statistics in
     * kilometres.
     */
    private static final float KILOMETER = 1000.0F;

    /**
     * A lap marker with a timestamp of this value represents the end of the
     * workout.
     */
    private static final long WORKOUT_END_MARKER = Long.MAX_VALUE;

    /**
     * Converts seconds to milliseconds for the total workout duration.
     */
    private static final int TO_MILLIS = 1000;

    /**
     * Factor to convert from units of 10 ms to ms.
     */
    private static final int TEN_MILLISEC_QUOTIENT = 10;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(SQLiteWorkoutLapService.class);

    /**
     * Column types for the raw SUM/COUNT query, in the order given to selectRaw.
     */
    private static final DataType[] AVG_TYPES = new DataType[] { DataType.INTEGER,
            DataType.INTEGER };
    private WorkoutDataService workoutDataService;
    private MicoachOrmHelper ormHelper;

    /**
     * Holds getLapCount(true), so it already includes the artificial end lap. With 3 stored auto
     * laps it is 4, and canAddAutoLap then compares 4 with the limit.
     */
    private long cachedAutoLapCount;
    private int maxAutoLapCount;

    private CompletedWorkout workout;

    /**
     * Constructor
     *
     * @param workoutDataService - the workout data service instance used to add lap markers
     * @param workout            - the workout for which the laps are calculated.
     */
    public SQLiteWorkoutLapService(WorkoutDataService workoutDataService,
                                   CompletedWorkout workout,
                                   MicoachOrmHelper ormHelper) {

        this.workoutDataService = workoutDataService;
        this.ormHelper = ormHelper;
        this.workout = workout;

        // Must run after ormHelper and workout are set, because the count query uses both. If the
        // count fails, the field stays 0.
        cacheAutoLapCount();
    }

    @Override
    public WorkoutStatistics calculateLapStatistics(
            int lapIndex,
            boolean autoLap,
            WorkoutStatistics latestWorkoutStatistics)
            throws DataAccessException {

        // Stays null when lapIndex is past the last lap, including the artificial end lap.
        WorkoutStatistics retval = null;

        final List<LapMarker> laps = getLaps(autoLap);

        // The list always ends with the artificial end marker, so an index equal to the number of
        // stored laps selects the running last lap.
        if (laps.size() > lapIndex) {
            LapMarker current = laps.get(lapIndex);

            // get the lap marker before this lap
            LapMarker previous = null;
            // The first lap has no predecessor. A null previous makes the interval start at the
            // workout start.
            if (lapIndex > 0) {
                previous = laps.get(lapIndex - 1);
            }

            retval = calculateLapStatistics(current, previous, latestWorkoutStatistics);
            retval.setCalibrationFactor(workout.getWorkoutDistanceCalibrationFactor());
        } else {
            // no such lap
            LOGGER.warn("No such lap. Lap count: {}, requested index: {}", laps.size(), lapIndex);
        }

        return retval;
    }

    @Override
    public List<LapMarker> getLaps(boolean autoLap) throws DataAccessException {

        Dao<LapMarker, Integer> dao = getLapMarkerDao();

        QueryBuilder<LapMarker, Integer> qb = dao.queryBuilder();

        List<LapMarker> lapMarkers;
        try {
            // Ascending timestamp order is required: lapIndex and lapIndex - 1 must be
            // neighbouring laps.
            lapMarkers = qb.orderBy("timestamp", true).where()
                    .eq("workoutTs", workout.getWorkoutTs()).and()
                    .eq("eventCode", getEventCode(autoLap)).query();

            // Appended after sorting so it is always the last element. The returned list therefore
            // is never empty.
            addWorkoutEndMarker(lapMarkers, autoLap);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }

        return lapMarkers;
    }

    private byte getEventCode(boolean autoLap) {
        // Auto laps are stored with code 30 and manual laps with 31. The same mapping is used for
        // counting, querying and deleting.
        return autoLap ? WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE : WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE;
    }

    private void addWorkoutEndMarker(List<LapMarker> laps, boolean autoLap) {
        // Add an artificial lap marker that represents the workout end. This
        // just simplifies the procedures
        // that calculate the lap values.
        LapMarker workoutEndMarker = new WorkoutEndMarker(WORKOUT_END_MARKER, autoLap);
        laps.add(workoutEndMarker);
    }

    @Override
    public WorkoutStatistics calculateLapStatistics(LapMarker lapMarker)
            throws DataAccessException {
        try {
            // Null when this is the first lap of its type, which makes the lap start at the
            // workout start.
            LapMarker previousLapMarker = queryLapMarkerBefore(lapMarker);

            return calculateLapStatistics(lapMarker, previousLapMarker, null);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    private WorkoutStatistics calculateLapStatistics(
            LapMarker currentLapMarker,
            LapMarker previousLapMarker, WorkoutStatistics latestWorkoutStatistics)
            throws DataAccessException {
        WorkoutStatistics statistics = new WorkoutStatistics();

        try {
            // A value of 0 tells findIntervalStartEvent to use the workout start instead of a
            // reading.
            long previousLapTimestamp =
                    previousLapMarker == null ? 0 : previousLapMarker.getTimestamp();
            final long intervalEndTimestamp = currentLapMarker.getTimestamp();
            final long pauseTimeInBetween =
                    calculatePauseTime(previousLapMarker, currentLapMarker);

            List<ReadingEvent> statusEvents = new ArrayList<ReadingEvent>();

            // get events
            final long intervalStartTimestamp =
                    findIntervalStartEvent(previousLapTimestamp, statusEvents);
            findIntervalEndEvent(intervalEndTimestamp, statusEvents);

            // and calculate
            calculateIntervalValues(statistics, intervalStartTimestamp,
                    intervalEndTimestamp, statusEvents, pauseTimeInBetween, latestWorkoutStatistics);
            calculateAverageValues(statistics, intervalStartTimestamp, intervalEndTimestamp);

            return statistics;

        } catch (Exception e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public long calculateLapTime(LapMarker lapStart, LapMarker lapEnd) {

        // With a null lapEnd the result is 0. The result is also clamped to 0 so that clock skew
        // never gives a negative time.
        long retval = 0;
        if (lapEnd != null) {
            long start;
            if (lapStart == null) {
                // No previous lap yet, use the workout start time
                start = workout.getWorkoutTs();
            } else {
                // Example: a marker timestamp of 12345 becomes 123450 ms.
                start = lapStart.getTimestamp() * TEN_MILLISEC_QUOTIENT;
            }

            long pauseInBetween = calculatePauseTime(lapStart, lapEnd);

            if (lapEnd.getTimestamp() == WORKOUT_END_MARKER) {
                // The running last lap is derived from the workout's total duration.
                retval = workout.getStatistics().getTotalWorkoutDurationSecs() * TO_MILLIS
                        - (start - pauseInBetween - workout.getWorkoutTs());
            } else {
                // The timestamp is stored in units of 10 ms, but we want it in
                // thousandth of a second
                long end = lapEnd.getTimestamp() * TEN_MILLISEC_QUOTIENT;

                // Example: start 100000 ms, end 160000 ms and 5000 ms of pause give a lap time of
                // 55000 ms.
                retval = end - start - pauseInBetween;
            }
        }

        return Math.max(retval, 0);
    }


    /**
     * Calculates the pause time between two lap markers
     *
     * @param lapStart the lap marker to start
     * @param lapEnd   the lap marker to end
     * @return the pause time in between the laps
     */
    private long calculatePauseTime(LapMarker lapStart,
                                    LapMarker lapEnd) {
        long pauseTime;
        // Cumulative pause values are stored in 10 ms units. The long cast before multiplying
        // avoids int overflow.
        long cumulativePauseTimeStart = lapStart == null ? 0 : lapStart.getCumulativePause()
                * TEN_MILLISEC_QUOTIENT;
        long cumulativePauseTimeEnd = lapEnd.getCumulativePause() * TEN_MILLISEC_QUOTIENT;

        if (lapEnd.getTimestamp() == WORKOUT_END_MARKER) {
            // The artificial workout end marker carries no pause total of its
            // own, so the cumulative pause at the lap start is used; the
            // duration of the last lap is derived from the workout total.
            pauseTime = cumulativePauseTimeStart;
        } else {
            // Clamped to 0 so that a lower cumulative pause at the end cannot add time to a lap.
            pauseTime = Math.max(0, cumulativePauseTimeEnd - cumulativePauseTimeStart);
        }
        return pauseTime;
    }

    private long findIntervalStartEvent(
            final long intervalStartTimestamp,
            final List<ReadingEvent> status)
            throws SQLException {
        // find the start event (if this is the first lap marker,
        // generate an artificial event. Otherwise find
        // the latest status event of the previous lap
        long retval = intervalStartTimestamp;

        // A timestamp of 0 means "no previous lap".
        if (intervalStartTimestamp > 0) {
            // May find nothing. In that case only the end reading is collected, and
            // calculateIntervalValues skips calories and distance.
            ReadingEvent e = queryLastReadingBefore(intervalStartTimestamp);
            if (e != null) {
                status.add(e);
            }
        } else {
            // A blank reading stands for the workout start: its calories and distance are used as
            // the baseline for the first lap.
            ReadingEvent statusEvent = new ReadingEvent();
            status.add(statusEvent);
            // set the timestamp artificially. If a pause happened between the
            // workout start and the first lap,
            // this time would be removed from the workout length.
            retval = workout.getWorkoutTs() / TEN_MILLISEC_QUOTIENT;
        }

        return retval;
    }

    private void findIntervalEndEvent(final long intervalEndTimestamp,
                                      final List<ReadingEvent> status)
            throws SQLException {
        // find the status event of the last lap marker
        ReadingEvent e = queryLastReadingBefore(intervalEndTimestamp);

        if (e != null) {
            status.add(e);
        }

        // For the end marker the query returns the newest stored reading. That reading's values
        // are replaced in memory with the workout totals, which can be more recent than the
        // database.
        if (intervalEndTimestamp == WORKOUT_END_MARKER && e != null) {
            // artificial last lap (workout end)
            // in this case, our timestamp is the latest recorded value of the DB.
            // SO we get the caloric and distance value directly from the
            // workoutstatistics.
            // this might not have been saved to the DB yet, at this time.
            e.setCalories(this.workout.getStatistics().getTotalCaloriesInt());
            // Total distance is in kilometres; readings hold metres. Example: 5.2 km is stored as
            // 5200.
            e.setDistance((int) (this.workout.getStatistics().getTotalDistance(true) * KILOMETER));
        }
    }

    private void calculateIntervalValues(
            WorkoutStatistics statistics,
            final long intervalStartTimestamp,
            final long intervalEndTimestamp,
            final List<ReadingEvent> events,
            final long pauseTimeInbetween,
            WorkoutStatistics latestWorkoutStatistics)
            throws SQLException {

        calculateDuration(statistics, intervalStartTimestamp, intervalEndTimestamp,
                pauseTimeInbetween);

        // Both a start and an end reading are needed. With fewer, only the duration is set, and
        // heart rate, calories and distance keep their defaults.
        if (events.size() > 1) {
            ReadingEvent previous = events.get(0);
            ReadingEvent current = events.get(events.size() - 1);

            // The heart rate is taken from the start reading of the interval.
            statistics.setCurrentHeartRate(previous.getHrm());

            // Clamped to 0 in case the end reading reports fewer calories than the start reading.
            statistics.setTotalCalories(Math.max(current.getCalories()
                    - previous.getCalories(), 0));

            calculateDistance(statistics, previous, current,
                    intervalEndTimestamp == WORKOUT_END_MARKER ? latestWorkoutStatistics : null);
        }
    }

    private void calculateDuration(WorkoutStatistics statistics,
                                   final long intervalStartTimestamp,
                                   final long intervalEndTimestamp,
                                   final long pauseTimeInbetween) {

        long duration; // in milliseconds; db timestamps are in units of 10 ms
        // The last lap runs from the previous marker to "now", so it is derived from the workout's
        // total duration.
        if (intervalEndTimestamp == WORKOUT_END_MARKER) {
            // artificial last lap (workout end)
            // in this case, our timestamp is the latest recorded value of the DB.
            // SO any time that has passed since this last sample is considered
            // now
            long totalDurationAtLastMarker =
                    (intervalStartTimestamp * TEN_MILLISEC_QUOTIENT) - pauseTimeInbetween
                            - workout.getWorkoutTs();
            // Example, continuing: a total duration of 600 s gives 600000 - 290000 = 310000 ms for
            // the last lap.
            duration = workout.getStatistics().getTotalWorkoutDurationSecs()
                    * TO_MILLIS
                    - totalDurationAtLastMarker;
        } else {
            // Example: markers 30000 and 36000 with a 5000 ms pause give 60000 - 5000 = 55000 ms.
            duration =
                    ((intervalEndTimestamp - intervalStartTimestamp)
                            * TEN_MILLISEC_QUOTIENT) - pauseTimeInbetween;
        }

        statistics.setTotalWorkoutDuration(Math.max(duration, 0L));
    }

    private void calculateDistance(WorkoutStatistics statistics,
                                   ReadingEvent lastLapReading,
                                   ReadingEvent lapReading, WorkoutStatistics latestWorkoutStatistics) {

        // Calculate distance in meters
        int lapDistance = lapReading.getDistance();

        // Get the last available distance measurement in meters
        int dbTotalDistance = 0;
        // The caller's latest statistics can be ahead of the database. Without them, only the
        // stored reading is used.
        if (latestWorkoutStatistics != null) {
            dbTotalDistance = (int) (latestWorkoutStatistics.getTotalDistance(true) * KILOMETER);
        }
        // Uses the larger of the two distances, so neither a stale database nor stale statistics
        // can shorten the lap.
        int totalDistance = Math.max(dbTotalDistance, lapDistance);

        // convert to miles
        float lapDistInMiles = UtilsMath.kmToMiles(totalDistance / KILOMETER);
        float lastLapReadingDistanceInMiles =
                UtilsMath.kmToMiles(lastLapReading.getDistance() / KILOMETER);

        // The result is in miles, clamped to 0 when the end distance is below the start distance.
        statistics.setTotalDistance(Math.max(lapDistInMiles - lastLapReadingDistanceInMiles, 0));
    }

    private void calculateAverageValues(WorkoutStatistics statistics,
                                        final long start,
                                        final long end) throws SQLException {
        final Dao<ReadingEvent, Integer> dao =
                ormHelper.getWorkoutEventDao(ReadingEvent.class);

        // The interval is half-open, [start, end), so a reading exactly on a marker counts for the
        // following lap. Negative hrm values are excluded from the sum and the count.
        PreparedQuery<ReadingEvent> query = dao.queryBuilder()
                .selectRaw(SUM_HRM_FIELD, COUNT_TOTAL_READING)
                .where()
                .eq("workoutTs", workout.getWorkoutTs())
                .and()
                .ge("timestamp", start)
                .and()
                .lt("timestamp", end)
                .and()
                .gt("hrm", -1)
                .prepare();

        GenericRawResults<Object[]> rawResults = dao.queryRaw(query.getStatement(), AVG_TYPES);

        Object[] values = rawResults.getFirstResult();

        // The casts depend on AVG_TYPES returning Integer for both columns.
        statistics.setTotalHeartRate((Integer) values[0]);
        statistics.setHeartRateReadingCount((Integer) values[1]);

        rawResults.close();
    }

    private LapMarker queryLapMarkerBefore(LapMarker lapMarker) throws SQLException,
            DataAccessException {
        final Dao<LapMarker, Integer> lapMarkerDao = getLapMarkerDao();

        // Finds the nearest earlier marker of the same auto/manual type. Markers of the other type
        // are ignored.
        final PreparedQuery<LapMarker> preparedQuery =
                lapMarkerDao.queryBuilder()
                        .orderBy("timestamp", false).where()
                        .eq("workoutTs", workout.getWorkoutTs())
                        .and()
                        .lt("timestamp", lapMarker.getTimestamp())
                        .and()
                        .eq("eventCode", getEventCode(lapMarker.isAuto()))
                        .prepare();

        return lapMarkerDao.queryForFirst(preparedQuery);
    }

    private ReadingEvent queryLastReadingBefore(final long timestamp)
            throws SQLException {
        final Dao<ReadingEvent, Integer> dao =
                ormHelper.getWorkoutEventDao(ReadingEvent.class);

        // Try direct match first
        ReadingEvent retval =
                dao.queryForFirst(dao.queryBuilder().where()
                        .eq("timestamp", timestamp).prepare());

        // If that fails, return last matching statusevent
        if (retval == null) {
            LOGGER.debug(
                    "Querying matching reading failed for timestamp {}. Fallback to full list search",
                    timestamp);
            // Descending order with queryForFirst gives the newest reading at or before the
            // timestamp, or null if there is none.
            final PreparedQuery<ReadingEvent> preparedQuery =
                    dao.queryBuilder()
                            .orderBy("timestamp", false).where()
                            .eq("workoutTs", workout.getWorkoutTs())
                            .and()
                            .le("timestamp", timestamp).prepare();
            retval = dao.queryForFirst(preparedQuery);
        }

        return retval;
    }

    @Override
    public long getLapCount(boolean autoLap) throws DataAccessException {

        try {
            Dao<LapMarker, Integer> dao = getLapMarkerDao();

            PreparedQuery<LapMarker> query = dao.queryBuilder()
                    .setCountOf(true)
                    .where()
                    .eq("workoutTs", workout.getWorkoutTs())
                    .and()
                    .eq("eventCode", getEventCode(autoLap))
                    .prepare();

            // The +1 counts the artificial end lap that getLaps appends. With no stored markers
            // the result is 1.
            return dao.countOf(query) + 1;
        } catch (SQLException e) {
            throw new DataAccessException("Can not have workout dao.", e);
        }
    }

    private Dao<LapMarker, Integer> getLapMarkerDao() throws DataAccessException {
        Dao<LapMarker, Integer> dao;
        try {
            dao = ormHelper.getWorkoutEventDao(LapMarker.class);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return dao;
    }

    @Override
    public void removeCachedAutoLapMarkers() throws DataAccessException {

        // The delete runs only while the cache is positive. The cache is 0 when the constructor's
        // count failed, or after a delete that has already run.
        if (this.cachedAutoLapCount > 0) {
            try {
                final Dao<LapMarker, Integer> lapMarkerDao = getLapMarkerDao();

                final DeleteBuilder<LapMarker, Integer> deleteBuilder =
                        lapMarkerDao.deleteBuilder();
                // Deletes every auto lap marker of this workout, not only those added through this
                // instance.
                deleteBuilder
                        .where()
                        .eq("workoutTs",
                                workout.getWorkoutTs())
                        .and()
                        .eq("eventCode",
                                (byte) 30);
                deleteBuilder.delete();

                // After the delete the cache is 0, even though getLapCount would now return 1, so
                // canAddAutoLap allows one more lap than after construction.
                this.cachedAutoLapCount = 0;
            } catch (SQLException e) {
                LOGGER.error("Can not delete auto lap markers", e);
                throw new DataAccessException(e);
            }
        }
    }

    /**
     * @param maxAutoLapCount the maxAutoLapCount to set
     */
    public void setMaxAutoLapCount(int maxAutoLapCount) {
        this.maxAutoLapCount = maxAutoLapCount;
    }

    /**
     * @return the maxAutoLapCount
     */
    public int getMaxAutoLapCount() {
        return maxAutoLapCount;
    }

    @Override
    public boolean canAddAutoLap() {
        // Because the cached count includes the end lap, at most maxAutoLapCount - 1 real auto
        // laps fit. maxAutoLapCount defaults to 0, so nothing fits until the setter is called.
        return this.cachedAutoLapCount < maxAutoLapCount;
    }

    @Override
    public void addAutoLapMarker(LapMarker event) throws DataAccessException {

        // The limit is checked before storing, so a rejected marker is never written.
        if (!canAddAutoLap()) {
            throw new DataAccessException("Autolap limit reached.");
        }
        addLapMarker(event);

        // The counter is incremented only after addLapMarker returns, so a failed write does not
        // use up a slot.
        this.cachedAutoLapCount++;
    }

    @Override
    public void addManualLapMarker(LapMarker event) throws DataAccessException {
        addLapMarker(event);
    }

    private void addLapMarker(LapMarker event) throws DataAccessException {
        workoutDataService.addLapMarker(event);
    }

    private void cacheAutoLapCount() {
        try {
            // A failure is only logged, so construction never fails. The cached count then stays
            // 0.
            this.cachedAutoLapCount = getLapCount(true);
        } catch (DataAccessException e) {
            LOGGER.error("Unable to get lap count", e);
        }
    }
}
