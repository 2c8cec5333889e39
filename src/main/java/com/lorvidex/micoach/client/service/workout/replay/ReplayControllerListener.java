package com.lorvidex.micoach.client.service.workout.replay;

/**
 * Implements a simple listener interface for handling repeating sensor events from a historic workout.
 */
public interface ReplayControllerListener {

    /**
     * Callback for the replay start.
     */
    void onStartReplay();

    /**
     * Callback for the replay stop.
     */
    void onStopReplay();

    /**
     * Callback for the received replay event.
     * 
     * @param event
     *            the replay event.
     */
    void onEvent(ReplayEvent event);
}
