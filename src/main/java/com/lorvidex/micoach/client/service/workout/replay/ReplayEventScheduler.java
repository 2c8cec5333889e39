package com.lorvidex.micoach.client.service.workout.replay;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import android.location.Location;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class implements a scheduler used for firing the replay timed events from a historic workout.
 */
public class ReplayEventScheduler {

    /**
     * Value used to convert between reading internal timestamp and milis.
     */
    private static final int TO_MILLIS = 10;

    /**
     * Logger for current class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultReplayController.class);

    /**
     * EventReader used for getting the GPS and HR events.
     */
    @Inject
    private EventReader eventReader;

    /**
     * Start timestamp of the historic workout in millis, or -1 if not started.
     */
    private long historicStartTs = -1;

    @Inject
    private TimeProvider timeProvider;

    /**
     * The factory for retrieving the data.
     */
    @Inject
    private Provider<WorkoutDataFactory> workoutDataFactoryProvider;

    /**
     * Callback for the start workout event. Loads the source workout and prepares its HRM and GPS events for
     * reading.
     * 
     * @return {@code true} if any of the GPS or HR events were found. False otherwise.
     */
    public boolean onStart(long sourceWorkoutTs) {
        boolean retval = false;
        try {
            CompletedWorkout cw = new CompletedWorkout();
            cw.setWorkoutTs(sourceWorkoutTs);
            WorkoutDataService workoutDataService = workoutDataFactoryProvider.get().loadDataService(cw);
            // Stored timestamps are in tenths of a millisecond units of 10 ms; e.g. a first
            // narration at 150 becomes 1500 ms, the replay's time zero.
            this.historicStartTs = workoutDataService.getFirstNarrationTimestamp() * TO_MILLIS;
            retval = eventReader.init(workoutDataService);
            // An empty workout closes the reader at once, so no cursor is left open when start
            // fails.
            if (!retval) {
                onStop();
            }
        } catch (Exception e) {
            LOGGER.debug("Unable to retrieve WO events", e);
        }
        return retval;
    }

    /**
     * Callback for stop workout.
     */
    public void onStop() {
        this.historicStartTs = -1;
        eventReader.close();
    }

    /**
     * Cheks if there are events scheduled.
     * 
     * @param startTs
     *            the current workout start.
     * @param listeners
     *            the list of listeners.
     */
    public void onSchedule(long startTs, Set<ReplayControllerListener> listeners) {
        // Drains every event whose time has been reached in this tick, so a late tick delivers all
        // overdue events at once.
        ReadingEvent candidate = eventReader.pop();
        for (; checkSchedulable(startTs, candidate); candidate =
                eventReader
                        .pop()) {
            doSchedule(candidate, listeners);
        }

        // The first event not yet due is held for the next tick instead of being lost.
        if (candidate != null) {
            eventReader.pushBack(candidate);
        }
    }

    /**
     * Verifies if the candidate event can be scheduled next.
     * 
     * @param startTs
     *            the workout start timestamp
     * @param candidate
     *            the candidate event
     * @return {@code true} if the candidate event is schedulable, {@code false} otherwise.
     */
    private boolean checkSchedulable(long startTs, ReadingEvent candidate) {
        boolean retval = false;
        if (candidate != null) {
            // Elapsed replay time is mapped onto the historic timeline; e.g. historic start 1500
            // ms and 2000 ms elapsed make events up to 3500 ms (stored 350) due.
            long currentWorkoutDelta = timeProvider.now() - startTs;
            long sourceReachedTimestamp = historicStartTs + currentWorkoutDelta;
            if (candidate.getTimestamp() * TO_MILLIS <= sourceReachedTimestamp) {
                retval = true;
            } else {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Creates an event based on the candidate and sends it to all the listeners.
     * 
     * @param candidate
     *            the candidate event
     * @param listeners
     *            the listeners.
     */
    private void doSchedule(ReadingEvent candidate, Set<ReplayControllerListener> listeners) {
        ReplayEvent event = createEvent(candidate);
        // Codes outside both sets yield no event and are silently consumed.
        if (event != null) {
            for (ReplayControllerListener rcl : listeners) {
                rcl.onEvent(event);
            }
        }
    }

    /**
     * @param candidate
     *            the candidate reading event
     * @return creates the replay event extracted from reading event
     */
    private ReplayEvent createEvent(ReadingEvent candidate) {
        SensorServiceEvent eventType = getEventType(candidate);

        ReplayEvent retval = null;
        if (EventReader.GPS_EVENT_CODES.contains(candidate.getEventCode())) {
            retval = createGpsEvent(candidate, eventType);
        } else if (EventReader.HRM_EVENT_CODES.contains(candidate.getEventCode())) {
            retval = createHrmEvent(candidate, eventType);
        }

        return retval;
    }

    /**
     * Creates the HRM event from the event candidate.
     * 
     * @param candidate
     *            the candidate event
     * @return the hr replay event created from the candidate
     */
    private ReplayEvent createHrmEvent(ReadingEvent candidate, SensorServiceEvent eventType) {
        // Lost and found events carry -1 as HR value, since only data events hold a reading.
        int hrm = -1;
        if (eventType == SensorServiceEvent.SENSOR_DATA) {
            hrm = candidate.getHrm();
        }
        return new SimpleReplayHrEvent(eventType, hrm);
    }

    /**
     * Creates the GPS event from the event candidate.
     * 
     * @param candidate
     *            the candidate event
     * @return the gps replay event created from the candidate
     */
    private ReplayEvent createGpsEvent(ReadingEvent candidate, SensorServiceEvent eventType) {
        Location location = null;
        // Lost and found GPS events carry a null location; listeners must check the type before
        // reading it.
        if (eventType == SensorServiceEvent.SENSOR_DATA) {
            // The provider name is left null since the location does not come from a real
            // provider.
            location = new Location((String) null);
            location.setLatitude(candidate.getLatitude());
            location.setAltitude(candidate.getAltitude());
            location.setLongitude(candidate.getLongitude());
            location.setAccuracy(candidate.getLatLonAccuracy());
        }

        return new SimpleReplayGpsEvent(eventType, location);
    }

    /**
     * Get the SensorEvent from the given reading event.
     * 
     * @param candidate
     *            the candidate event
     * @return the new sensor event created for the replay
     */
    private SensorServiceEvent getEventType(ReadingEvent candidate) {
        SensorServiceEvent retval;
        switch (candidate.getEventCode()) {
        case WorkoutEventConstants.GPS_LOST_EVENT:
        case WorkoutEventConstants.HRM_LOST_EVENT:
            retval = SensorServiceEvent.SENSOR_LOST;
            break;
        case WorkoutEventConstants.GPS_FOUND_EVENT:
        case WorkoutEventConstants.HRM_FOUND_EVENT:
            retval = SensorServiceEvent.SENSOR_FOUND;
            break;
        // Both HR data (13) and GPS data (0) fall through here as data events.
        default:
            retval = SensorServiceEvent.SENSOR_DATA;
            break;
        }

        return retval;
    }
}
