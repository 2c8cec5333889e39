package com.lorvidex.micoach.client.service.workout.replay;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.j256.ormlite.dao.CloseableIterator;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for reading the HRM and GPS events from the historic workout.
 */
public class EventReader {

    /**
     * Logger for current class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EventReader.class);

    /**
     * Set of event codes related to HR device events.
     */
    public static final Set<Byte> HRM_EVENT_CODES = new HashSet<Byte>();

    /**
     * Set of event codes related to Gps events.
     */
    public static final Set<Byte> GPS_EVENT_CODES;

    /**
     * Common set for all event codes.
     */
    public static final Set<Byte> EVENT_CODES;

    static {
        // HR data, HR lost and HR found
        HRM_EVENT_CODES.add(WorkoutEventConstants.HRM_SDM_EVENT);
        // Byte values 13 to 15 here and 0, 6, 7 below must match the switch in
        // ReplayEventScheduler.getEventType, which maps 6 and 15 to lost and 7 and 14 to found.
        HRM_EVENT_CODES.add(WorkoutEventConstants.HRM_LOST_EVENT);
        HRM_EVENT_CODES.add(WorkoutEventConstants.HRM_FOUND_EVENT);

        GPS_EVENT_CODES = new HashSet<Byte>();
        // GPS data, GPS found and GPS lost
        GPS_EVENT_CODES.add(WorkoutEventConstants.GPS_EVENT);
        GPS_EVENT_CODES.add(WorkoutEventConstants.GPS_FOUND_EVENT);
        GPS_EVENT_CODES.add(WorkoutEventConstants.GPS_LOST_EVENT);

        // Union of both sets, used as the filter for the database query so only HR and GPS
        // readings are iterated.
        EVENT_CODES = new HashSet<Byte>();
        EVENT_CODES.addAll(HRM_EVENT_CODES);
        EVENT_CODES.addAll(GPS_EVENT_CODES);
    }

    /**
     * The iterator for which it will read the data.
     */
    private CloseableIterator<? extends ReadingEvent> iterator;

    /**
     * Cached event if pushed back.
     */
    private ReadingEvent cachedEvent;

    /**
     * Initializes the internal iterator for reading historical workout events.
     * 
     * @return {@code true} if there is at least one event to read.
     * @throws DataAccessException
     *             if a DB exception occurs.
     */
    public boolean init(WorkoutDataService service) throws DataAccessException {
        // The iterator stays open until close(); callers must call close() or onStop to release
        // the database cursor.
        this.iterator = (CloseableIterator) service.getReadingEventsIterator(EVENT_CODES);
        return iterator.hasNext();
    }

    /**
     * Closes the internal iterator and nulls out any locally cached value.
     */
    public void close() {
        closeIterator();
        this.cachedEvent = null;
    }

    /**
     * Closes the internal iterator.
     */
    private void closeIterator() {
        if (iterator != null) {
            try {
                iterator.close();
            } catch (SQLException e) {
                LOGGER.warn("Exception while closing iterator.", e);
            }
            iterator = null;
        }
    }

    /**
     * Pops the next reading event.
     * 
     * @return the next reading event
     */
    public ReadingEvent pop() {
        ReadingEvent retval;
        // A pushed-back event is returned before reading further, keeping the original order.
        if (this.cachedEvent == null) {
            retval = readNext();
        } else {
            retval = this.cachedEvent;
            this.cachedEvent = null;
        }
        return retval;
    }

    /**
     * Pushes a reading event.
     * 
     * @param readingEvent
     *            the reading event that needs pushing
     */
    public void pushBack(ReadingEvent readingEvent) {
        // Only one event of lookahead is held; a second pushBack before a pop would overwrite and
        // lose an event.
        if (this.cachedEvent != null) {
            throw new IllegalStateException("Pushback not allowed for multiple events.");
        }
        this.cachedEvent = readingEvent;
    }

    /**
     * Reads the next reading event from the iterator.
     * 
     * @return the next reading event or {@code null}.
     */
    private ReadingEvent readNext() {
        ReadingEvent retval = null;
        // Returns null both before init and after the iterator is exhausted or closed, which ends
        // the scheduling loop.
        if (iterator != null && iterator.hasNext()) {
            retval = iterator.next();
        }
        return retval;
    }
}
