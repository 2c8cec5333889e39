package com.lorvidex.micoach.client.service.workout.ghost;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostData;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostDataPoint;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostRunStatistics;
import com.lorvidex.micoach.persistency.workout.ghost.exception.InvalidGhostSourceException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Compares the current run with a recorded ghost run and keeps the last known distance and time
 * gap between them.
 */
public class DefaultGhostCalculationService implements GhostCalculationService
{

    private GhostData ghostData;

    private Float distanceBehind;

    private Long timeBehind;

    private CompletedWorkout ghostSource;

    /**
     * Creates and initializes a GhostCalculationService.
     * 
     * @param workout
     *            the original workout to compare with.
     * @param ghostData
     *            the GhostData of the original workout.
     * @throws InvalidGhostSourceException
     *             if the source is invalid.
     */
    public DefaultGhostCalculationService(CompletedWorkout workout, GhostData ghostData)
            throws InvalidGhostSourceException
    {
        this.ghostData = ghostData;
        this.ghostSource = workout;
    }

    @Override
    public GhostRunStatistics update(long totalTime, float totalDistance)
    {

        GhostDataPoint distancePoint = null;
        GhostDataPoint timePoint = null;
        // Beyond the ghost's total time no point is looked up, so the previous gaps are reported
        // unchanged.
        if (totalTime <= ghostData.getTotalTime())
        {
            distancePoint = getGhostPointAtTime(totalTime);
            // distancePoint is looked up by the runner's time, timePoint by the runner's distance.
            timePoint = getGhostPointAtDistance(totalDistance);
        }
        if (distancePoint != null)
        {
            // Positive means the runner is behind the ghost. Example: ghost at 1200 m, runner at
            // 1150 m, gives 50.
            distanceBehind = distancePoint.getCurrentDistance() - totalDistance;
        }
        if (timePoint != null)
        {
            timeBehind = timePoint.getElapsedTime() - totalTime;
        }

        // The statistics may hold nulls if no ghost point has matched yet; getStatistics returns
        // null in that case instead.
        return new GhostRunStatistics(distanceBehind, timeBehind);

    }

    @Override
    public GhostRunStatistics getStatistics()
    {
        GhostRunStatistics retval = null;
        if (timeBehind != null && distanceBehind != null)
        {
            retval = new GhostRunStatistics(distanceBehind, timeBehind);
        }
        return retval;
    }

    /**
     * Returns the first point whose elapsed time is at or after the given time. This assumes the
     * points are ordered by elapsed time; it returns null when none match.
     */
    private GhostDataPoint getGhostPointAtTime(long elapsedTime)
    {
        GhostDataPoint retval = null;
        Collection<GhostDataPoint> dataPoints = ghostData.getGhostData();
        Iterator<GhostDataPoint> iterator = dataPoints.iterator();

        while (retval == null && iterator.hasNext())
        {
            GhostDataPoint currentPoint = iterator.next();
            if (currentPoint.getElapsedTime() >= elapsedTime)
            {
                retval = currentPoint;
            }
        }
        return retval;
    }

    /**
     * Returns the first point whose distance is at or after the given distance. This assumes the
     * points are ordered by distance; it returns null when none match.
     */
    private GhostDataPoint getGhostPointAtDistance(float distance)
    {
        GhostDataPoint retval = null;
        Iterator<GhostDataPoint> iterator = ghostData.getGhostData().iterator();

        while (retval == null && iterator.hasNext())
        {
            GhostDataPoint currentPoint = iterator.next();
            if (currentPoint.getCurrentDistance() >= distance)
            {
                retval = currentPoint;
            }
        }
        return retval;
    }

    public CompletedWorkout getGhostSource()
    {
        return ghostSource;
    }

}
