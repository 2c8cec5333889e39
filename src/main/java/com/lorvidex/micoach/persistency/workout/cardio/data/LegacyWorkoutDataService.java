/*
 * Adapts a legacy WorkoutDataStore to the WorkoutDataService interface for writing one workout's
 * event stream. Each add method builds or takes a workout event, sets a timestamp where needed,
 * and appends it to the shared store. The store's IOException and RecordStoreException are turned
 * into DataAccessException. Reading is limited to the whole store as one byte stream plus its
 * size, and resetDatabase deletes the backing file. Nine interface operations are not offered and
 * throw IllegalAccessError instead.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.service.util.FilePathUtils;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEventFactory;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.client.store.legacy.WorkoutDataStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.utils.UtilsMath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.microedition.rms.RecordStoreException;

public class LegacyWorkoutDataService implements WorkoutDataService {

    /**
     * Message for the IllegalAccessError thrown by the operations this service does not offer.
     * Being an Error, it passes straight through code that only catches DataAccessException.
     */
    private static final String NOT_IMPLEMENTED = "Not implemented";

    /**
     * Single backing store used by every read and write here. This class never opens or closes it.
     */
    private WorkoutDataStore store;

    /**
     * Clock read by addLapMarker and addSongStartEvent. Its value goes through
     * UtilsMath.longToFactor10 with -1 before it is stored.
     */
    private TimeProvider timeProvider;

    private ReadingEventFactory readingEventFactory;

    public LegacyWorkoutDataService(WorkoutDataStore store, TimeProvider timeProvider) {
        this.store = store;
        this.timeProvider = timeProvider;
        // One factory per service instance. It turns a GPS reading plus statistics into a
        // ReadingEvent, or into null, which addStatusEvent checks for.
        this.readingEventFactory = new ReadingEventFactory();
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        String storeFilePath = store.getStoreFilePath();
        // The store's path is mapped through FilePathUtils to a real filesystem path before
        // java.io.File is given it.
        File file = new File(FilePathUtils.convertToRealPath(storeFilePath));
        // A missing file counts as already reset and raises no error. Only a failed delete of an
        // existing file throws.
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                throw new DataAccessException("Can not delete data store file.");
            }
        }
    }

    @Override
    public void addStatusEvent(GpsReading gpsReading, WorkoutStatistics statistics) throws DataAccessException {
        try {
            ReadingEvent readingEvent = readingEventFactory.create(gpsReading, statistics);
            // When the factory yields null, the reading is dropped silently: nothing is appended
            // and no exception is raised.
            if (readingEvent != null) {
                store.append(readingEvent);
            }
        } catch (IOException e) {
            throw new DataAccessException("Can not write data", e);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not write data", e);
        }
    }

    @Override
    public void addLapMarker(LapMarker marker) throws DataAccessException {
        try {
            // Overwrites any timestamp already on the caller's marker with the current clock
            // value, so the marker object is changed even if the append then fails.
            marker.setTimestamp(UtilsMath.longToFactor10(timeProvider.now(), -1));
            store.append(marker);
        } catch (IOException e) {
            throw new DataAccessException("Can not write data", e);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not write data", e);
        }
    }

    @Override
    public void addNarrationEvent(long timestamp, int trigger, int targetSpeed, int duration, int durationType)
            throws DataAccessException {
        try {
            NarrationEvent narrationEvent = new NarrationEvent(trigger, targetSpeed, duration, durationType);
            // The caller's timestamp is stored exactly as given, without the longToFactor10
            // conversion that lap markers and song starts get from the clock.
            narrationEvent.setTimestamp(timestamp);
            store.append(narrationEvent);
        } catch (IOException e) {
            throw new DataAccessException("Can not write data", e);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not write data", e);
        }
    }

    @Override
    public void addSongStartEvent(String songInfo) throws DataAccessException {
        try {
            SongStartEvent songStartEvent = new SongStartEvent(songInfo);
            // The song start time is the clock value at the moment of this call, converted the
            // same way as for lap markers.
            songStartEvent.setTimestamp(UtilsMath.longToFactor10(timeProvider.now(), -1));
            store.append(songStartEvent);
        } catch (IOException e) {
            throw new DataAccessException("Can not write data", e);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not write data", e);
        }

    }

    @Override
    public void flush() throws DataAccessException {
        try {
            store.flush();
        } catch (IOException e) {
            throw new DataAccessException("Can not write data", e);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not write data", e);
        }
    }

    @Override
    public InputStream getRawData() throws DataAccessException {
        InputStream inputStream;
        try {
            long dataSize;
            dataSize = store.getStoreDataSize();
            // Reads everything from offset 0 into one in-memory array, with the long size narrowed
            // to int for the read.
            byte[] data = store.readData(0, (int) dataSize);
            inputStream = new ByteArrayInputStream(data);
        } catch (IOException e) {
            throw new DataAccessException("Can not write data", e);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not write data", e);
        }
        return inputStream;
    }

    @Override
    public long getDataSize() throws DataAccessException {
        try {
            return store.getStoreDataSize();
        } catch (IOException e) {
            throw new DataAccessException("Can not get data size", e);
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not get data size", e);
        }
    }

    @Override
    public List<WorkoutEvent> getData() throws DataAccessException {
        // Unlike the unsupported operations below, this reports a checked DataAccessException,
        // which callers can handle like any other data access failure.
        throw new DataAccessException("Not supported in LegacyWorkoutDataService.");
    }

    @Override
    public <T extends WorkoutEvent> void addEvent(T event) throws DataAccessException {
        try {
            // Appends the event exactly as given and sets no timestamp here, so any timestamp must
            // already be on the event.
            store.append(event);
        } catch (IOException e) {
            throw new DataAccessException(e);
        } catch (RecordStoreException e) {
            throw new DataAccessException(e);
        }
    }

    @Override
    public void addEvents(List<WorkoutEvent> list) throws DataAccessException {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public InputStream getPagedRawData(int from, int count) throws DataAccessException {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public boolean hasData() {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public long getFirstNarrationTimestamp() throws DataAccessException {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public Iterator<? extends ReadingEvent> getReadingEventsIterator(Set<Byte> filter) throws DataAccessException {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public WorkoutLapService getLapService() {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public int getEventCount() {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public void addReading(ReadingRow row, int intervalOrderNumber) throws DataAccessException {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

    @Override
    public void addReadings(List<ReadingRow> rows, int intervalOrderNumber) throws DataAccessException {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

}
