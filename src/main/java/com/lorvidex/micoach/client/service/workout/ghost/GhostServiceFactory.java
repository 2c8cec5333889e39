package com.lorvidex.micoach.client.service.workout.ghost;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostData;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.ghost.GhostDataService;
import com.lorvidex.micoach.persistency.workout.ghost.exception.InvalidGhostSourceException;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GhostServiceFactory
{

    private static final Logger LOGGER = LoggerFactory.getLogger(GhostServiceFactory.class);

    private static final String CAN_NOT_READ_MAP_DATA = "Can not read map data.";

    /**
     * Loads the ghost data; the persistence module binds it.
     */
    @Inject(optional = true)
    private GhostDataService dataService;

    /**
     * Creates a new GhostCalculationService based on a given workout.
     * 
     * @param completedWorkout
     *            the workout to create the service on.
     * @return the created GhostCalculationService.
     * @throws InvalidGhostSourceException
     *             if the workout is invalid.
     */
    public GhostCalculationService createGhostCalculationService(CompletedWorkout completedWorkout)
            throws InvalidGhostSourceException
    {
        GhostCalculationService retval;
        try
        {
            // Only DataAccessException from loading is converted; the log message and exception
            // text name map data even though ghost data is being read.
            GhostData ghostData = dataService.loadGhostData(completedWorkout);
            retval = new DefaultGhostCalculationService(completedWorkout, ghostData);
        } catch (DataAccessException e)
        {
            LOGGER.error(CAN_NOT_READ_MAP_DATA, e);
            // The cause is kept so callers see the underlying storage error.
            throw new InvalidGhostSourceException(CAN_NOT_READ_MAP_DATA, e);
        }

        return retval;
    }
}
