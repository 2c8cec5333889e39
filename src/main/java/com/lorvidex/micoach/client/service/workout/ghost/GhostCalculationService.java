package com.lorvidex.micoach.client.service.workout.ghost;

import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostRunStatistics;

/**
 * This is the interface of a GhostCalculationService.
 * 
 */
public interface GhostCalculationService
{

    /**
     * Updates the service.
     * 
     * @param elapsedTime
     *            the time elapsed
     * @param distance
     *            the distance covered
     * @return a GhostRunStatistics containing the current state of the run.
     */
    GhostRunStatistics update(long elapsedTime, float distance);

    /**
     * Returns the current statistics
     * 
     * @return a GhostRunStatistics containing the last calculated statistics.
     */
    GhostRunStatistics getStatistics();
}
