package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

/**
 * Interface of the workout event logger.
 *
 */
public interface WorkoutEventLogger {

    /**
     * Method used for logging system events.
     *
     * @param type event type
     * @throws Exception
     *             thrown when event cannot be stored
     */
    void logEvent(byte type) throws Exception;

    /**
     * Logs the start of playing a narration event to the data store.
     *
     * @param phrase a phrase played
     * @param category narration category
     * @param rep repetition in phrase
     * @param slot interval index
     */
    void logNarrationEvent(SteveIndex phrase, int category, int rep, int slot);

    /**
     * Logs the start of playing a narration event to the data store.
     *
     * @param  eventTimestamp timestamp of the event.
     * @param phrase a phrase played
     * @param category narration category
     * @param rep repetition in phrase
     * @param slot interval index
     */
    void logNarrationEventWithTS(SteveIndex phrase, long eventTimestamp, int category, int rep, int slot);
}
