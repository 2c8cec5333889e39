package com.lorvidex.micoach.client.service.workout.replay;

/**
 * Interface which needs to be implemented in order to get control over the way in which the sensor data is replayed
 * from historic workouts.
 */
public interface ReplayController {

    /**
     * Prepares the controller to replay the given workout.
     * 
     * @param workoutTs
     *            workout timestamp
     */
    void setReplaySource(long workoutTs);

    /**
     * Returns true if the data source has been set. Otherwise false.
     * 
     * @return {@code true} if a workout can be replayed. It means that a valid workout replay source has been set.
     */
    boolean hasReplaySource();

    /**
     * Starts the workout.
     * 
     * @param hrm
     *            if replaying HR data
     * @param gps
     *            if replaying GPS data
     * @return true if one of the events it started correctly.
     */
    boolean startWorkout(boolean hrm, boolean gps);

    /**
     * Stops the workout.
     */
    void stopWorkout();

    /**
     * Checks if the controller is already on.
     * 
     * @return {@code true} if it has been already started. {@code false} otherwise
     */
    boolean isOn();

    /**
     * Registers a listener to this class. Once a listener is registered it will reveice workout values.
     * 
     * @param listener
     *            sensor listener
     */
    void registerListener(ReplayControllerListener listener);

    /**
     * Unregisters a listener from this class.
     * 
     * @param listener
     *            sensor listener
     */
    void unregisterListener(ReplayControllerListener listener);

    /**
     * Runs the scheduler and fires events if necessary. The scheduler checks the current workout timings from the
     * historic workout and, if it's the current tick, runs it and fires the listeners.
     * 
     * @param startTs
     *            the REPLAY specific start time for this workout. Not necessarily the same amount that comes from data
     *            base.
     */
    void scheduleEvents(long startTs);

}
