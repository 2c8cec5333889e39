/*
 * Stores and reads back the timed events of one workout in SQLite through ORMLite, with every row
 * keyed by the parent workout's workoutTs. Each add path builds or receives an event and stamps it
 * with that key through setUpEntity. Some paths then drop GPS readings without coordinates, and
 * readings stamped before the workout start, before handing the event to the create helper. Reads
 * go through the merger, the query helper and the converter. Raw data and its size are rebuilt
 * from a full load on every call. Lap handling goes to a lap service built on first use, which is
 * given this instance, the parent and the ORM helper.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEventFactory;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataConverter;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataCreateHelper;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataDeleteHelper;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataMerger;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.SQLiteWorkoutDataQueryHelper;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLite based workout data service.
 */
public class SQLiteWorkoutDataService implements WorkoutDataService {

    /**
     * Event timestamps are kept in units of 10 ms, so millisecond values are divided by this to
     * store them and multiplied by it to compare them, e.g. 12345 ms is stored as 1234.
     */
    private static final long MILLIS_TO_HUNDREDS = 10L;

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteWorkoutDataService.class);

    @Inject
    private ReadingEventFactory readingEventFactory;

    /**
     * Entity classes whose rows getEventCount sums; each one is counted through its own DAO.
     */
    private Class<? extends WorkoutEvent>[] entities = new Class[] {ReadingEvent.class, NarrationEvent.class,
        LapMarker.class, SongStartEvent.class};

    /**
     * Workout whose workoutTs keys every row written, read, counted or deleted here; it is set
     * only by the constructor.
     */
    private CompletedWorkout parent;

    @Inject private SQLiteWorkoutDataMerger merger;

    @Inject private TimeProvider timeProvider;

    @Inject private MicoachOrmHelper ormHelper;

    private WorkoutLapService lapService;

    /**
     * The default of 99 holds unless the named binding is injected; it is passed to the lap
     * service once, when that service is first built.
     */
    @Inject(optional = true)
    @Named("com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService.MAX_AUTOLAP_COUNT")
    private int maxAutoLapCount = 99;

    /**
     * Instantiates a new SQLite workout data service.
     * 
     * @param completedWorkout
     *            the completed workout
     */
    public SQLiteWorkoutDataService(CompletedWorkout completedWorkout) {
        parent = completedWorkout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetDatabase() throws DataAccessException {
        // A null parent or a failed delete is only logged, so callers get no exception from this
        // method.
        if (null != parent) {
            try {
                SQLiteWorkoutDataDeleteHelper.delete(ormHelper, parent);
            } catch (Exception e) {
                LOGGER.warn("Unable to delete records for WO: {}", Long.valueOf(parent.getWorkoutTs()));
            }
        } else {
            LOGGER.warn("Called reset database with no workout given.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addReading(ReadingRow reading, int intervalOrderNumber) throws DataAccessException {

        // A null result means the reading was filtered out, and then nothing is written.
        ReadingEvent newEvent = createAndValidateReadingEvent(reading, intervalOrderNumber);
        if (newEvent != null) {
            SQLiteWorkoutDataCreateHelper.addEvent(newEvent, ormHelper);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addReadings(List<ReadingRow> readings, int intervalOrderNumber) throws DataAccessException {

        // Filtered rows are dropped and the rest go to the helper in a single batch call; if every
        // row is filtered, no write happens at all.
        List<ReadingEvent> events = new ArrayList<ReadingEvent>();
        for (ReadingRow row : readings) {
            ReadingEvent newEvent = createAndValidateReadingEvent(row, intervalOrderNumber);
            if (newEvent != null) {
                events.add(newEvent);
            }
        }
        if (events.size() > 0) {
            SQLiteWorkoutDataCreateHelper.addEvents(events, ormHelper);
        }

    }

    private ReadingEvent createAndValidateReadingEvent(ReadingRow reading, int intervalOrderNumber) throws DataAccessException {
        // The time offset in milliseconds is passed to the factory and is then also added to the
        // created timestamp after division by 10, e.g. an offset of 2500 ms adds 250.
        ReadingEvent newEvent = readingEventFactory.create(reading, intervalOrderNumber, timeProvider.getOffset());
        ReadingEvent retval = null;
        // The coordinate check runs before the timestamp adjustment, so GPS rows without a fix are
        // rejected whatever their time.
        if (checkNullGpsReading(newEvent)) {
            setUpEntity(newEvent);
            newEvent.setTimestamp(newEvent.getTimestamp() + (timeProvider.getOffset() / MILLIS_TO_HUNDREDS));
            // Example: with workoutTs 1000000, an adjusted timestamp of 99999 gives 999990 ms,
            // which is less than 1000000, so the event is rejected.
            if (checkEventTimestamp(newEvent)) {
                retval = newEvent;
            }
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addStatusEvent(GpsReading reading, WorkoutStatistics workoutStatistics) throws DataAccessException {
        checkPreConditions(reading);
        // Status code 0 marks an ordinary reading, and it is refused here with an unchecked
        // exception rather than a DataAccessException.
        if (reading.getStatusCode() == 0) {
            throw new IllegalArgumentException("Not a valid status event.");
        }
        ReadingEvent newEvent = readingEventFactory.create(reading, workoutStatistics);
        setUpEntity(newEvent);
        newEvent.setTimestamp(newEvent.getTimestamp() + (timeProvider.getOffset() / MILLIS_TO_HUNDREDS));
        if (checkEventTimestamp(newEvent)) {
            SQLiteWorkoutDataCreateHelper.addEvent(newEvent, ormHelper);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addLapMarker(LapMarker lapEvent) throws DataAccessException {
        // Lap markers are stored as given, with no coordinate or timestamp check and no offset.
        checkPreConditions(lapEvent);
        setUpEntity(lapEvent);
        SQLiteWorkoutDataCreateHelper.addEvent(lapEvent, ormHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addNarrationEvent(long timestamp, int trigger, int targetSpeed, int duration, int durationType) throws DataAccessException {
        checkPreConditions(trigger);
        NarrationEvent newEvent = new NarrationEvent(trigger, targetSpeed, duration, durationType);
        // the event is created with a timestamp in millis. We convert it to hundred bases.
        newEvent.setTimestamp(timestamp / MILLIS_TO_HUNDREDS);
        // The workout key is set after the timestamp; either order gives the same result because
        // setUpEntity touches only workoutTs.
        setUpEntity(newEvent);
        SQLiteWorkoutDataCreateHelper.addEvent(newEvent, ormHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSongStartEvent(String songStartEventData) throws DataAccessException {
        checkPreConditions(songStartEventData);
        SongStartEvent newEvent = new SongStartEvent(songStartEventData);
        // The timestamp comes from the current time, passed through UtilsMath.longToFactor10 with
        // exponent -1, not from a caller value as narration events use.
        newEvent.setTimestamp(UtilsMath.longToFactor10(timeProvider.now(), -1));
        setUpEntity(newEvent);
        SQLiteWorkoutDataCreateHelper.addEvent(newEvent, ormHelper);
    }

    /**
     * Adds the event.
     * 
     * @param <T>
     *            the generic type
     * @param event
     *            the workout event
     * @throws DataAccessException
     *             the data access exception
     */
    @Override
    public <T extends WorkoutEvent> void addEvent(T event) throws DataAccessException {
        // The generic path applies only the GPS coordinate filter: it adds no offset and does no
        // timestamp check against the workout start.
        checkPreConditions(event);
        if (checkNullGpsReading(event)) {
            event.setWorkoutTs(parent.getWorkoutTs());
            SQLiteWorkoutDataCreateHelper.addEvent(event, ormHelper);
        }
    }

    /**
     * Both exceptions are unchecked. The read methods pass 0, a boxed non-null value, so only the
     * parent check has effect for them.
     */
    private void checkPreConditions(Object input) {
        if (null == input) {
            throw new IllegalArgumentException("Unable to add null entity.");
        }
        if (null == parent) {
            throw new IllegalStateException("Workout must be set first.");
        }
    }

    /**
     * Only GPS-coded events that carry a reading are checked; they fail when either coordinate is
     * exactly 0.0, and every other event passes.
     */
    private boolean checkNullGpsReading(WorkoutEvent event) {
        boolean retval = true;
        if (event.hasReading() && event.getEventCode() == WorkoutEventConstants.GPS_EVENT) {
            ReadingEvent reading = (ReadingEvent) event;
            if (reading.getLatitude() == 0D || reading.getLongitude() == 0D) {
                retval = false;
            }
        }
        return retval;
    }

    private boolean checkEventTimestamp(WorkoutEvent event) {
        // The stored timestamp is scaled back to milliseconds so that it can be compared with
        // workoutTs, and an event exactly at the start passes.
        return event.getTimestamp() * MILLIS_TO_HUNDREDS >= this.parent.getWorkoutTs();
    }

    private void setUpEntity(WorkoutEvent event) {
        event.setWorkoutTs(parent.getWorkoutTs());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush() throws DataAccessException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<WorkoutEvent> getData() throws DataAccessException {
        List<WorkoutEvent> retval = new ArrayList<WorkoutEvent>();
        checkPreConditions(0);
        try {
            // The empty list set above is always replaced or abandoned, because a failure throws
            // instead of returning it.
            retval = merger.merge(parent, ormHelper);
        } catch (Exception e) {
            LOGGER.warn("Error while loading workout data", e);
            // On failure the error is rethrown, so callers can tell an error from a workout with no
            // data.
            throw new DataAccessException(e);
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<? extends ReadingEvent> getReadingEventsIterator(Set<Byte> eventCodeFilter) throws DataAccessException {
        checkPreConditions(0);
        Iterator<? extends ReadingEvent> result;
        try {
            result = SQLiteWorkoutDataQueryHelper.queryReadingEvents(ormHelper, parent, eventCodeFilter);
        } catch (Exception e) {
            LOGGER.warn("Error while loading workout data", e);
            throw new DataAccessException(e);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getRawData() throws DataAccessException {
        // Every call loads all events and serializes them again; nothing is cached between calls.
        byte[] data = getRawByteArray();
        return new ByteArrayInputStream(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getDataSize() throws DataAccessException {
        // The size is found by fully serializing the data, so calling this and then getRawData
        // does the whole load twice.
        byte[] data = getRawByteArray();
        return data.length;
    }

    private byte[] getRawByteArray() throws DataAccessException {
        return SQLiteWorkoutDataConverter.toRawData(getData());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WorkoutLapService getLapService() throws DataAccessException {
        // The service is created on the first call and reused afterward; the maxAutoLapCount value
        // at that moment is the one it keeps.
        if (lapService == null) {
            SQLiteWorkoutLapService service = new SQLiteWorkoutLapService(this, parent, ormHelper);
            service.setMaxAutoLapCount(maxAutoLapCount);
            this.lapService = service;
        }
        return lapService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasData() throws DataAccessException {
        try {
            // Any count above zero means the workout has stored data.
            return SQLiteWorkoutDataQueryHelper.hasAnyData(ormHelper, parent) > 0;
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * Gets the timestamp of the first narration event.
     */
    @Override
    public long getFirstNarrationTimestamp() throws DataAccessException {
        try {
            return SQLiteWorkoutDataQueryHelper.queryFirstNarrationEventTimestamp(ormHelper, parent);
        } catch (Exception e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addEvents(List<WorkoutEvent> events) throws DataAccessException {

        // All events are written inside one transaction. If any addEvent throws, for example on a
        // null parent, setTransactionSuccessful is skipped and endTransaction rolls back every
        // event written so far.
        SQLiteDatabase db = ormHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            LOGGER.debug("Write {} events.", Integer.valueOf(events.size()));
            for (WorkoutEvent event : events) {
                addEvent(event);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getPagedRawData(int start, int amount) throws DataAccessException {

        List<WorkoutEvent> events = getData();
        // The end is clamped to the list size, e.g. with 10 events, start 8 and amount 5 give
        // events 8 and 9. A start beyond the size makes subList throw, and all events are still
        // loaded for each page.
        List<WorkoutEvent> eventPage = events.subList(start, Math.min(start + amount, events.size()));

        return new ByteArrayInputStream(SQLiteWorkoutDataConverter.toRawData(eventPage));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getEventCount() throws DataAccessException {
        int count = 0;
        // Runs one count query for each listed entity class and sums the results; the first SQL
        // failure aborts the whole count.
        for (Class<? extends WorkoutEvent> entity : entities) {
            try {
                count += getCount(entity);
            } catch (SQLException e) {
                throw new DataAccessException(e);
            }
        }

        return count;
    }

    private <T extends WorkoutEvent> int getCount(Class<T> entity) throws SQLException {
        Dao<T, Integer> dao = ormHelper.getWorkoutEventDao(entity);
        // Counts rows whose workoutTs equals the parent's key; the long count is narrowed to int.
        PreparedQuery<T> query =
            dao.queryBuilder().setCountOf(true).where().eq("workoutTs", parent.getWorkoutTs()).prepare();
        return (int) dao.countOf(query);
    }

}
