package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Set;

/**
 * 
 *         This class is responsible for filtered fetching of the
 *         workout events
 * 
 */
public final class SQLiteWorkoutDataQueryHelper {

    /**
     * All event classes for current workout. Used for determining if any
     * workout data is available.
     */
    public static final Class<WorkoutEvent>[] EVENT_CLASSES = new Class[] { ReadingEvent.class, NarrationEvent.class,
            LapMarker.class, SongStartEvent.class, };

    private SQLiteWorkoutDataQueryHelper() {
    }

    /**
     * Checks if there is a GPS Reading for workout
     * 
     * @param ormHelper
     *            ORM helper.
     * @param parent
     *            workout to check readings for.
     * @return true if at least one GPS reading exists.
     * @throws SQLException
     *             if fails.
     */
    public static boolean hasGpsReading(MicoachOrmHelper ormHelper, CompletedWorkout parent) throws SQLException {
        Dao<ReadingEvent, Integer> dao = ormHelper.getWorkoutEventDao(ReadingEvent.class);
        // Counts the readings of this workout whose eventCode is 0; a count above zero is taken to
        // mean a GPS reading exists.
        PreparedQuery<ReadingEvent> q = dao.queryBuilder().setCountOf(true).where()
                .eq("eventCode", WorkoutEventConstants.GPS_EVENT).and().eq("workoutTs", parent.getWorkoutTs()).prepare();
        return dao.countOf(q) > 0;
    }

    /**
     * Checks whether the specified workout has any of various event types
     * recorded.
     * 
     * @param helper
     *            ORM helper.
     * @param workout
     *            workout entity to check events for.
     * @return amount of rows in event tables.
     * @throws SQLException
     *             if fails.
     */
    public static long hasAnyData(MicoachOrmHelper helper, CompletedWorkout workout) throws SQLException {
        // The name reads like a yes/no check, but the result is the total row count across all
        // four event tables. A caller should test the result with > 0.
        long count = 0;
        for (Class<WorkoutEvent> clazz : EVENT_CLASSES) {
            Dao<WorkoutEvent, Integer> workoutEventDao = helper.getWorkoutEventDao(clazz);
            PreparedQuery<WorkoutEvent> prepare = workoutEventDao.queryBuilder().setCountOf(true).where()
                    .eq("workoutTs", workout.getWorkoutTs()).prepare();
            count = count + workoutEventDao.countOf(prepare);
        }
        return count;
    }

    /**
     * Creates an iterator to walk through reading events that belong to the
     * specified workout and match the event code filter.
     * 
     * @param helper
     *            ORM helper.
     * @param workout
     *            workout to fetch reading events for.
     * @param eventCodeFilter
     *            event code filter. If the filter is empty, readings with any
     *            event codes will be returned.
     * @return closeable iterator.
     * @throws SQLException
     *             if fails.
     */
    public static CloseableIterator<? extends ReadingEvent> queryReadingEvents(MicoachOrmHelper helper,
            CompletedWorkout workout, Set<Byte> eventCodeFilter) throws SQLException {

        Dao<ReadingEvent, Integer> readingEventDao = helper.getWorkoutEventDao(ReadingEvent.class);

        Where<ReadingEvent, Integer> preparedWhere = readingEventDao.queryBuilder().orderBy("timestamp", true).where()
                .eq("workoutTs", workout.getWorkoutTs());

        // An empty filter adds no condition, so readings of every event code are returned. The
        // caller must close the iterator it receives.
        if (eventCodeFilter.size() > 0) {
            preparedWhere = preparedWhere.and().in("eventCode", eventCodeFilter);
        }

        return readingEventDao.iterator(preparedWhere.prepare());
    }

    /**
     * Gets the timestamp of the first narration event that occurred during the
     * specified workout.
     * 
     * @param helper
     *            ORM helper.
     * @param workout
     *            workout to fetch narration events for.
     * @return timestamp of the first narration event.
     * @throws SQLException
     *             if fails.
     */
    public static long queryFirstNarrationEventTimestamp(MicoachOrmHelper helper, CompletedWorkout workout)
            throws SQLException {

        Dao<NarrationEvent, Integer> narrationEventDao = helper.getWorkoutEventDao(NarrationEvent.class);

        PreparedQuery<NarrationEvent> prepare = narrationEventDao.queryBuilder().orderBy("timestamp", true).where()
                .eq("workoutTs", workout.getWorkoutTs()).prepare();

        NarrationEvent first = narrationEventDao.queryForFirst(prepare);
        // A workout with no narration events is reported as an SQLException, not as a sentinel
        // value.
        if (first == null) {
            throw new SQLException("No data.");
        }
        return first.getTimestamp();
    }

}
