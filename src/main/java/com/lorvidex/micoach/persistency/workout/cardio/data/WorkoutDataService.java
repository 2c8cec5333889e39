package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Persistence for the raw event stream of one workout: readings, lap markers, narration, song and
 * status events. Writers append events through the add methods; readers get them as a list, an
 * iterator filtered by event type, or raw streams (whole or paged). flush makes pending writes
 * visible. SQLiteWorkoutLapService stores lap markers through addLapMarker but reads them directly
 * from the database, so lap queries see a marker only once this service has written it.
 * getLapService returns the lap service bound to this service's workout. All failures surface as
 * DataAccessException, including those of the underlying storage. The time argument of addReading
 * and addReadings is the elapsed workout time. getFirstNarrationTimestamp returns the lowest
 * narration timestamp; getEventCount and hasData describe the stored events, and getDataSize
 * reports their size in bytes.
 */
public interface WorkoutDataService extends ResetableEntityService {

    /**
     * @return the raw data of all workout events.
     * @throws DataAccessException
     */
    InputStream getRawData() throws DataAccessException;

    /**
     * Queries the raw records from database
     *
     * @param page     the page of data to query
     * @param pageSize the page size to query
     * @return An inputStream with the queried data
     * @throws DataAccessException
     */
    InputStream getPagedRawData(int page, int pageSize)
            throws DataAccessException;

    /**
     * @return the number of stored workout events.
     * @throws DataAccessException
     */
    int getEventCount() throws DataAccessException;

    /**
     * @param types the desired types
     * @return {@link Iterator} over workout stats.
     * @throws DataAccessException
     */
    Iterator<? extends ReadingEvent> getReadingEventsIterator(Set<Byte> types)
            throws DataAccessException;

    /**
     * @return an instance of the workout lap service associated to this workout
     * service
     * @throws DataAccessException
     */
    WorkoutLapService getLapService() throws DataAccessException;

    /**
     * @return all known data for the workout
     * @throws DataAccessException
     */
    List<WorkoutEvent> getData() throws DataAccessException;

    /**
     * @return true if there is at least one stored workout event
     * @throws DataAccessException
     */
    boolean hasData() throws DataAccessException;

    /**
     * Adds a workout event to the workout service
     *
     * @param event the event to add
     * @throws DataAccessException
     */
    <T extends WorkoutEvent> void addEvent(T event)
            throws DataAccessException;

    /**
     * Adds a list of workout events to the service.
     *
     * @param events the events that should be added.
     * @throws DataAccessException
     */
    void addEvents(List<WorkoutEvent> events) throws DataAccessException;

    /**
     * Adds a song start event to the workout service
     *
     * @param songID       the id of the song just started
     * @throws com.lorvidex.micoach.persistency.exception.DataAccessException Any problems with the data access layer
     */
    void addSongStartEvent(String songID) throws DataAccessException;

    /**
     * Adds a number of readings to the workout service
     *
     * @param rows The readings
     * @param time The elapsed workout time
     * @throws DataAccessException
     */
    void addReadings(List<ReadingRow> rows, int time)
            throws DataAccessException;

    /**
     * Adds a reading to the workout service
     *
     * @param row  The reading
     * @param time The elapsed workout time
     * @throws DataAccessException
     */
    void addReading(ReadingRow row, int time) throws DataAccessException;

    /**
     * Adds a lap marker to the workout service
     *
     * @param lapMarker the lap marker
     * @throws DataAccessException
     */
    void addLapMarker(LapMarker lapMarker) throws DataAccessException;

    /**
     * Adds a narration event to the workout service
     *
     * @throws DataAccessException
     */
    void addNarrationEvent(long baseTimestamp, int min, int max, int avg,
                           int cal) throws DataAccessException;



    /**
     * Adds a status event to the workout service
     *
     * @param gpsReading
     * @param statistics
     * @throws DataAccessException
     */
    void addStatusEvent(GpsReading gpsReading, WorkoutStatistics statistics) throws DataAccessException;

    /**
     * @return the data size in bytes
     * @throws DataAccessException
     */
    long getDataSize() throws DataAccessException;

    /**
     * @return the timestamp of the narration event's lowest timestamp
     */
    long getFirstNarrationTimestamp() throws DataAccessException;

    /**
     * Flush service
     *
     * @throws DataAccessException
     */
    void flush() throws DataAccessException;
}
