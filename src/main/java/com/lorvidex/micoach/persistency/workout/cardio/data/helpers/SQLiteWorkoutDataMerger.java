/*
 * Produces one list of a workout's events from four tables, sorted by timestamp ascending. merge
 * builds a DAO and an ascending query per class in WORKOUT_EVENT_CLASSES and opens an iterator for
 * each. It then does a k-way merge, repeatedly peeking at every iterator's head and taking the
 * smallest. DAO and query lists are paired by position, so they must have the same length and
 * order. Iterators are closed when merging ends, and a failure during the merge empties the result
 * before the exception propagates.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *         This class is responsible for merging all of the events in a single
 *         array ordered by timestamp asc
 * 
 */
public class SQLiteWorkoutDataMerger {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteWorkoutDataMerger.class);

    /**
     * The array order also breaks ties: on equal timestamps the class listed first wins, so a
     * reading comes before a narration.
     */
    public static final Class<WorkoutEvent>[] WORKOUT_EVENT_CLASSES = new Class[] { ReadingEvent.class,
            NarrationEvent.class, LapMarker.class, SongStartEvent.class, };

    public <T extends WorkoutEvent> List<WorkoutEvent> merge(CompletedWorkout completedWorkout,
            MicoachOrmHelper ormHelper) throws SQLException {
        long workoutTs = completedWorkout.getWorkoutTs();

        // T is not bound by any caller here; each DAO is cast so that one list can hold all four
        // event types.
        List<Dao<T, ?>> daos = createDaos(ormHelper, WORKOUT_EVENT_CLASSES);
        List<PreparedQuery<T>> queries = prepareQueries(workoutTs, daos);
        return mergeQueryResult(daos, queries);
    }

    public <T extends WorkoutEvent> List<WorkoutEvent> mergeQueryResult(List<Dao<T, ?>> daos,
            List<PreparedQuery<T>> queries) throws SQLException {
        List<CloseableIterator<T>> iterators = createIterators(daos, queries);

        List<WorkoutEvent> retval = new ArrayList<WorkoutEvent>();
        try {
            doMerge(iterators, retval);
        } catch (SQLException e) {
            // The exception is logged, the partial list is cleared, and the exception is then
            // rethrown to the caller.
            LOGGER.warn("Exception while merging workout events", e);
            retval.clear();
            throw e;
        } finally {
            try {
                // A close failure ends this loop and is only logged, so it never replaces the
                // returned list or an exception from the merge.
                for (CloseableIterator<T> i : iterators) {
                    i.close();
                }
            } catch (Exception e) {
                LOGGER.warn("Exception while closing interators", e);
            }
        }
        return retval;
    }
    
    public <T extends WorkoutEvent> List<Dao<T, ?>> createDaos(MicoachOrmHelper ormHelper,
            Class<? extends WorkoutEvent>[] classes) throws SQLException {
        
        List<Dao<T, ?>> list = new ArrayList<Dao<T, ?>>();
        for (Class<? extends WorkoutEvent> eventClass : classes) {
            Dao<T, ?> readingDao = (Dao<T, ?>) ormHelper.getWorkoutEventDao(eventClass);
            list.add(readingDao);
        }
        return list;
    }

    
    /**
     * Unlike the private overload, this orders newest first and keeps timestamps from from through
     * to+1 inclusive, because between includes both ends; from 100 and to 200 keep 100 through
     * 201.
     */
    public <T extends WorkoutEvent> List<PreparedQuery<T>> prepareQueries(long workoutTs, List<Dao<T, ?>> daos, long from, long to) throws SQLException {            
        List<PreparedQuery<T>> retval = new ArrayList<PreparedQuery<T>>();
        for (Dao<T, ?> dao : daos) {
            PreparedQuery<T> query = 
                    dao.queryBuilder()
                        .orderBy("timestamp", false)
                        .where()
                        .eq("workoutTs", workoutTs).and()
                        .between("timestamp", from, 1L + to)
                        .prepare();
            retval.add(query);
        }
        return retval;            
    }

    

    private <T extends WorkoutEvent> List<PreparedQuery<T>> prepareQueries(long workoutTs,
            List<Dao<T, ?>> daos) throws SQLException {
        List<PreparedQuery<T>> retval = new ArrayList<PreparedQuery<T>>();
        for (Dao<T, ?> dao : daos) {
            // Ascending order per table is what doMerge depends on, because each iterator's head
            // is then that table's earliest remaining event.
            PreparedQuery<T> query = 
                    dao.queryBuilder()
                        .orderBy("timestamp", true)
                        .where()
                        .eq("workoutTs", workoutTs)
                        .prepare();
            retval.add(query);
        }
        return retval;
    }

    private <T extends WorkoutEvent> List<CloseableIterator<T>> createIterators(List<Dao<T, ?>> daos,
            List<PreparedQuery<T>> queries) throws SQLException {
        List<CloseableIterator<T>> retval = new ArrayList<CloseableIterator<T>>();
        for (int i = 0; i < daos.size(); i++) {
            // Query i runs on DAO i, so both lists must line up by index.
            CloseableIterator<T> iterator = daos.get(i).iterator(queries.get(i));
            retval.add(iterator);
        }
        return retval;
    }
    

    private <T extends WorkoutEvent> void doMerge(List<CloseableIterator<T>> iterators,
            List<WorkoutEvent> retval) throws SQLException {
        // Each round yields the index of the iterator whose head has the smallest timestamp, or -1
        // once every iterator is exhausted.
        int i = findNextEntry(iterators);
        while (i > -1) {
            // findNextEntry stepped this cursor back, so next() returns the same row it compared.
            T entry = iterators.get(i).next();

            if (entry != null) {
                retval.add(entry);
                i = findNextEntry(iterators);
            } else {
                // A null row ends the merge at once.
                i = -1;
            }
        }
    }

    private <T extends WorkoutEvent> int findNextEntry(List<CloseableIterator<T>> iterators) throws SQLException {
        int retval = -1;
        // Starting at Long.MAX_VALUE lets any head qualify, and strict < keeps the lowest index on
        // ties: heads reading 5, narration 5 and lap 3 give index 2, and without the lap they give
        // index 0.
        long currentMinimum = Long.MAX_VALUE;
        for (int i = 0; i < iterators.size(); i++) {
            CloseableIterator<T> iterator = iterators.get(i);
            if (iterator.hasNext()) {
                T next = iterator.next();
                if (next.getTimestamp() < currentMinimum) {
                    currentMinimum = next.getTimestamp();
                    retval = i;
                }
                // Reading the head advanced the cursor, so previous() steps it back and leaves the
                // row unconsumed for doMerge.
                iterator.previous();
            }
        }
        return retval;
    }    
}
