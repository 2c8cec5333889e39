package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.io.IOException;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * This class is used to construct the rawData array.
 */
public final class SQLiteWorkoutDataConverter {

    private SQLiteWorkoutDataConverter() {
    }

    /**
     * Returns the workout events as byte array
     * 
     * @see WorkoutEvent
     * @param data
     *            - list of WorkoutEvent
     * @return byte array
     * @throws DataAccessException
     *             - if fails to retrieve the workout events data as byte array
     */
    public static byte[] toRawData(List<WorkoutEvent> data) throws DataAccessException {
        byte[] rawData = null;
        try {
            // Events are written in the order the list gives them, so the caller decides the order
            // of the raw data. An empty list produces whatever endWriting returns for an empty
            // stream.
            MemoryWorkoutDataStore workoutDataStore = new MemoryWorkoutDataStore();

            for (WorkoutEvent we : data) {
                workoutDataStore.append(we);
            }

            // endWriting does not throw; it returns an empty array on failure. Only failures from
            // the constructor or from append turn into a DataAccessException here.
            rawData = workoutDataStore.endWriting();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Unable to convert to raw data.", e);
        } catch (IOException e) {
            throw new DataAccessException("Unable to convert to raw data", e);
        }
        return rawData;
    }
}
